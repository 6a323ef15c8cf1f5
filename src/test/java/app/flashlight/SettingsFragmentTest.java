/*
 * Robolectric tests of the settings page reached from MainActivity's settings tab. The first
 * follows the enable toggle: its state is saved in AppPrefs under enable, switching it on blinks
 * the camera torch, and switching it on while the flashlight page is lit also sends a local
 * TURNOFF broadcast. A fresh MainActivity then shows the saved state again. The second test checks
 * the share chooser's store link and the page the privacy screen loads. Shared static state, the
 * torch manager, AppPrefs and VideoFlashFragment.isLightOn, is reset first.
 */
package app.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.activity.PrivacyPolicyActivity;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.bratenix.ledflash.flashlight.R;
import com.torreza.torch.FlashLightManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme.AppPrefs;

/** Job 10: the settings page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsFragmentTest {

    /**
     * Taps the settings tab, then advances 1000 ms so the page is in place before callers look up
     * its views.
     */
    private static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_image_setting).performClick();
        AppHost.advance(1000);
        return main;
    }

    @Test
    public void toggleSavesEnableBlinksTurnsTheLightOffAndIsRestored() throws Exception {
        Application app = AppHost.start();
        // Releasing the torch and clearing the static light flag keep an earlier test's torch
        // state out of this one.
        FlashLightManager.getInstance(app).release();
        // AppPrefs is set up for this app before its static putBoolean and getBoolean are used.
        AppPrefs.getInstance(app);
        AppPrefs.putBoolean("enable", false);
        VideoFlashFragment.isLightOn = false;
        MainActivity main = openSettings();
        ToggleButton toggle = main.findViewById(R.id.enable_toggle);
        assertFalse(toggle.isChecked());
        CameraManager camera = app.getSystemService(CameraManager.class);
        final List<Boolean> torch = new ArrayList<>();
        // Records every torch change the camera reports, so the blink pattern can be compared step
        // by step.
        camera.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                torch.add(on);
            }
        }, new Handler(Looper.getMainLooper()));
        final List<String> sent = new ArrayList<>();
        // Collects local TURNOFF broadcasts to tell whether the toggle switched the light off.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("TURNOFF"));

        toggle.performClick();
        AppHost.settle(300);
        assertTrue(AppPrefs.getBoolean("enable"));
        assertEquals("four blink steps, ending off", Arrays.asList(true, false, true, false), torch);
        assertTrue("the light was off", sent.isEmpty());
        toggle.performClick();
        AppHost.settle(300);
        assertFalse(AppPrefs.getBoolean("enable"));
        assertEquals("no blink when switched off", 4, torch.size());

        // Switches to the flashlight tab and lights it with the power button, so the next toggle
        // meets a lit light.
        main.findViewById(R.id.rl_image_phone).performClick();
        AppHost.advance(1000);
        main.findViewById(R.id.power_button).performClick();
        AppHost.settle(300);
        assertTrue(VideoFlashFragment.isLightOn);
        main.findViewById(R.id.rl_image_setting).performClick();
        AppHost.advance(1000);
        // Enabling now sends exactly one TURNOFF, clears isLightOn and leaves camera 0's torch
        // off.
        toggle.performClick();
        AppHost.settle(300);
        assertEquals(Arrays.asList("TURNOFF"), sent);
        assertFalse(VideoFlashFragment.isLightOn);
        assertFalse(shadowOf(camera).getTorchMode("0"));

        assertTrue("restored by the next main screen", ((ToggleButton) openSettings().findViewById(R.id.enable_toggle)).isChecked());
        AppHost.settle(300); // the blink that restoring runs
    }

    @Test
    public void shareSendsTheStoreLinkAndPrivacyLoadsThePolicy() throws Exception {
        Application app = AppHost.start();
        MainActivity main = openSettings();
        main.findViewById(R.id.share_layout).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the shared text is fixed: the store link for this package, after
        // whatever leading text the page adds.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        main.findViewById(R.id.privacy_policy_layout).performClick();
        PrivacyPolicyActivity privacy = AppHost.next();
        // The privacy screen's WebView must have loaded the policy page last.
        assertEquals("http://policy.example/PrivacyPolicy/", shadowOf((WebView) privacy.findViewById(R.id.load_webpage)).getLastLoadedUrl());
    }
}
