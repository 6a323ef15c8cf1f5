/*
 * Drives the call-flash path from start to finish. It switches call flash on through the settings
 * toggle and puts the remote-config key for the after-call screen. It then sends a numberless and
 * a numbered ringing broadcast, followed by an idle one, and prints what each screen and the torch
 * show. All phone state reaches the app only through phone(). watchTorch() is registered before
 * the first ringing broadcast, so its counts cover the whole ring. Screens are taken in the order
 * AppHost.next() hands them out: the call overlay, then the after-call screen, then whatever the
 * gift tap started.
 */
package com.bratenix.ledflash.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.atomic.AtomicInteger;

import app.config.RemoteConfigManager;
import app.theme.ThemeManager;
import app.theme.model.Material;

/**
 * Jobs 12-14: a call rings (host PHONE_STATE broadcasts), the call screen shows and blinks the
 * torch, the call ends unanswered and the after-call screen shows; its gift leads back into the app.
 */
public final class CallsTour {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CallsTour() {
    }

    /** The host's PHONE_STATE broadcast, as the telephony service sends it. */
    public static void phone(Application app, String state, String number) {
        // Both extras are always put, so a null number travels as an extra with a null value; run
        // relies on this for the first ringing broadcast.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        // Every broadcast ends with AppHost.advance(0), so no caller reads a screen straight after
        // sendBroadcast.
        AppHost.advance(0);
    }

    /** Counts torch switches (on and off) reported by the camera host. */
    public static AtomicInteger[] watchTorch(Application app) {
        // Index 0 counts switches to off and index 1 switches to on, picked by on ? 1 : 0; two
        // full blinks read torch[1] = 2 and torch[0] = 2. The array is final so the anonymous
        // callback can reach it.
        final AtomicInteger[] counts = {new AtomicInteger(), new AtomicInteger()};
        app.getSystemService(CameraManager.class).registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                counts[on ? 1 : 0].incrementAndGet();
            }
        }, null);
        return counts;
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns a null text into "null" instead of throwing; the id must still name
        // a TextView on that screen, or the cast or the call fails.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static void show(Activity activity, String name) throws Exception {
        // Prints the screen's simple class name next to whatever AppHost.screenshot returns for
        // it.
        System.out.println("[start] screen: " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
    }

    /**
     * Expects the main activity with the settings entry on it; every later screen is taken from
     * AppHost.next() in sequence, so an activity started earlier and not yet taken would shift
     * which screen each variable holds.
     */
    public static void run(Activity main) throws Exception {
        Application app = main.getApplication();
        // The user switches call flash on in settings; the config server allows the after-call screen.
        main.findViewById(R.id.rl_image_setting).performClick();
        AppHost.advance(1000);
        CompoundButton toggle = main.findViewById(R.id.enable_toggle);
        // Taps only when the toggle is off, so a run after another tour that left call flash on
        // does not switch it off.
        if (!toggle.isChecked()) {
            toggle.performClick();
            AppHost.settle(300);
        }
        System.out.println("[start] settings: call flash " + (toggle.isChecked() ? "on" : "off"));
        // The value is put into the server map before initAndFetch, so the fetch that follows
        // picks it up.
        FirebaseRemoteConfig.SERVER_VALUES.put("incall_result_show", "100");
        RemoteConfigManager.getInstance(main).initAndFetch(main);
        AppHost.advance(100);

        AtomicInteger[] torch = watchTorch(app);
        // From Android 9 the first ringing broadcast has no number; a later one brings it.
        phone(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        // The overlay is taken after the numberless broadcast; the numbered one is expected to
        // update this same screen, which is why the number and name are read from overlay.
        Activity overlay = AppHost.next();
        phone(app, TelephonyManager.EXTRA_STATE_RINGING, "5550123");
        // The torch counts printed below are read after this 1000 ms settle, so they cover only
        // the ring up to this point.
        AppHost.settle(1000);
        System.out.println("[start] ringing 5550123: number '" + text(overlay, R.id.call_number) + "', name '"
                + text(overlay, R.id.call_name) + "', video " + BaseApplication.getUriPath()
                + ", torch switched on " + torch[1].get() + " / off " + torch[0].get() + " times");
        show(overlay, "calls-overlay");

        phone(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        AppHost.settle(300);
        // The after-call screen is the next activity once idle has been sent; the 300 ms settle
        // above comes first.
        Activity back = AppHost.next();
        System.out.println("[start] idle: call screen closed " + overlay.isFinishing() + ", torch on "
                + shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        AppHost.settle(1500);
        System.out.println("[start] after call: '" + text(back, R.id.state) + "', '" + text(back, R.id.detail)
                + "', gift '" + text(back, R.id.tv_callback_gift_desc) + "' (online outside themes: "
                + ThemeManager.getInstance().getOutsideItems().size() + "), gift image "
                + ((ImageView) back.findViewById(R.id.iv_callback_gift)).getDrawable().getClass().getSimpleName());
        show(back, "calls-after");

        back.findViewById(R.id.gift_content).performClick();
        // peek leaves the intent queued. Cutting after the last '.' keeps the simple name:
        // "a.b.InAppLaunchActivity" becomes "InAppLaunchActivity", and a name with no dot stays
        // whole because -1 + 1 = 0.
        String opened = shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
        opened = opened.substring(opened.lastIndexOf('.') + 1);
        System.out.println("[start] gift tap opens " + opened);
        if (!opened.equals("InAppLaunchActivity")) {
            // Popping the intent keeps it from being read by a later step.
            shadowOf(app).getNextStartedActivity(); // the preset's launcher is not started again
        } else {
            show(AppHost.next(), "calls-inapp");
            // 6100 ms covers the six seconds the next print reports.
            AppHost.advance(6100);
            Activity again = AppHost.next();
            System.out.println("[start] after 6 s: " + again.getClass().getSimpleName());
            Activity preview = null;
            // Takes up to three screens and stops at the first non-null one; if all three are
            // null, no preview is shown or printed.
            for (int i = 0; i < 3 && preview == null; i++) {
                preview = AppHost.next(); // skips MainActivity's storage permission request
            }
            if (preview != null) {
                AppHost.settle(500);
                // The "theme" extra must hold a Material, or the cast throws.
                System.out.println("[start] it opens the preview of "
                        + ((Material) preview.getIntent().getSerializableExtra("theme")).getItem_name());
                show(preview, "calls-preview");
            }
        }
    }
}
