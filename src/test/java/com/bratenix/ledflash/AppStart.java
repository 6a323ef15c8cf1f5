package com.bratenix.ledflash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratenix.ledflash.flashlight.LauncherActivity;
import com.bratenix.ledflash.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start (README): runs the app in Robolectric as the Android host would. The launcher intent
 * starts BaseApplication and LauncherActivity, the clock runs past 2.5 s, and each page of
 * MainActivity is shown through its tab bar; every screen is printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("[start] screen: " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
    }

    @Test
    public void start() throws Exception {
        Application app = AppHost.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        show(launcher, "launcher");
        AppHost.advance(2600);
        Activity main = AppHost.next();
        String[] pages = {"flashlight", "themes", "settings"};
        int[] tabs = {R.id.rl_image_phone, R.id.rl_image_light, R.id.rl_image_setting};
        show(main, "main");
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHost.advance(1000);
            show(main, "main-" + i + "-" + pages[i]);
        }
    }
}
