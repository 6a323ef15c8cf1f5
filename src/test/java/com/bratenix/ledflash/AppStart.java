/*
 * Runs the app end to end in one test. AppHost.start creates the Application, then the launcher
 * intent builds LauncherActivity, and the paused clock moves past 2.5 s so it can start the next
 * activity, which next() builds. Each tab of that activity is clicked in turn and drawn, and then
 * the tours run in a fixed order on the same activity. All of them share the one Application, its
 * preferences and the theme list fetched at start.
 */
package com.bratenix.ledflash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratenix.ledflash.flashlight.LauncherActivity;
import com.bratenix.ledflash.flashlight.R;
import com.bratenix.ledflash.tour.AdsTour;
import com.bratenix.ledflash.tour.CallsTour;
import com.bratenix.ledflash.tour.FlashlightTour;
import com.bratenix.ledflash.tour.RatingTour;
import com.bratenix.ledflash.tour.SettingsTour;
import com.bratenix.ledflash.tour.ThemesTour;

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
 * MainActivity is shown through its tab bar; then the tours drive each job as a user would, with
 * the host's part (theme server stand-in, call broadcasts, permission answers). Every screen is
 * printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostSleep.class)
public class AppStart {

    /**
     * Prints the class name and file path so the log shows which screen each image holds.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("[start] screen: " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
    }

    @Test
    public void start() throws Exception {
        Application app = AppHost.start();
        // The same intent a launcher sends for the package's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        show(launcher, "launcher");
        // 2600 ms is 100 ms past the 2.5 s the launcher waits.
        AppHost.advance(2600);
        // The activity the launcher asked for, built and set up as the host would.
        Activity main = AppHost.next();
        String[] pages = {"flashlight", "themes", "settings"};
        // Parallel to pages: tab i is clicked and saved under page name i.
        int[] tabs = {R.id.rl_image_phone, R.id.rl_image_light, R.id.rl_image_setting};
        show(main, "main");
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // One simulated second lets posted page changes and animations finish before the
            // screen is drawn.
            AppHost.advance(1000);
            show(main, "main-" + i + "-" + pages[i]);
        }
        // The tours run in sequence on one activity and one set of preferences, so each starts
        // from the state the previous one left.
        FlashlightTour.run(main);
        ThemesTour.run(main);
        RatingTour.run(main);
        CallsTour.run(main);
        AdsTour.run(main);
        SettingsTour.run(main);
    }
}
