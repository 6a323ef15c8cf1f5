/*
 * Walks the settings page and the exit path from the main screen. It flips the call-flash toggle,
 * shares, opens the privacy page and uses the permissions dialog. It then presses back through any
 * permission prompt and its guide to the exit page. answerPermissions stands in for the system
 * permission dialog by delivering the request's result to the activity. Before each tap whose
 * started intent is read, the application's started-activity queue is drained, so the read returns
 * that tap's intent. The exit page is visited twice, once per button, and its result is handed to
 * main with receiveResult because nothing else delivers it here.
 */
package com.bratenix.ledflash.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.flashlight.R;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.theme.AppPrefs;

/**
 * Jobs 4, 10, 11: the settings page (toggle, share, privacy page), the permissions dialog with a
 * request answered by the host, then back: the permission prompts, the exit page and its Exit
 * button, which finishes the main screen (so this tour goes last).
 */
public final class SettingsTour {

    /** The host's answer to the activity's last permission request (the system dialog). */
    public static void answerPermissions(Activity activity, boolean grant) {
        // Needs a pending request on the activity; with none, request is null and the next line
        // throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            // Only a grant changes the application's permission state; a denial is reported to the
            // activity alone.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The "who" prefix and extra names are the ones Activity reads when it routes a permission
        // result to onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppHost.advance(0);
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static String rows(View dialog) {
        // names and ids are parallel arrays and must stay in the same order.
        String[] names = {"call", "storage", "notification", "camera"};
        int[] ids = {R.id.call_row, R.id.storage_row, R.id.notification_row, R.id.camera_row};
        String text = "";
        for (int i = 0; i < ids.length; i++) {
            text += names[i] + (dialog.findViewById(ids[i]).isSelected() ? "=granted " : "=denied ");
        }
        // Trims the trailing space after the last row: "call=granted storage=denied …".
        return text.trim();
    }

    public static void run(Activity main) throws Exception {
        Application app = main.getApplication();
        main.findViewById(R.id.rl_image_setting).performClick();
        AppHost.advance(1000);
        ToggleButton toggle = main.findViewById(R.id.enable_toggle);
        say("settings: call flash toggle " + (toggle.isChecked() ? "on" : "off") + ", tap");
        toggle.performClick();
        AppHost.settle(300);
        say("settings: call flash toggle " + (toggle.isChecked() ? "on" : "off") + ", saved enable="
                + AppPrefs.getBoolean("enable"));
        System.out.println("[start] screen: settings page -> " + AppHost.screenshot(main, "settings-page"));

        // Empty body: pops started intents until none are left.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.share_layout).performClick();
        // The share tap starts a chooser; the shared text sits in the intent wrapped as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        say("share: " + chooser.getAction() + " text: "
                + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.privacy_policy_layout).performClick();
        Activity privacy = AppHost.next();
        say("screen: " + privacy.getClass().getSimpleName() + " loads "
                + shadowOf((WebView) privacy.findViewById(R.id.load_webpage)).getLastLoadedUrl()
                + " -> " + AppHost.screenshot(privacy, "settings-privacy"));
        privacy.finish();

        main.findViewById(R.id.permission_layout).performClick();
        // Tapped twice in a row; afterwards only the one fragment found under the tag is read.
        main.findViewById(R.id.permission_layout).performClick();
        AppHost.advance(100);
        DialogFragment permissions = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("app.flashlight.PermissionFragment");
        View dialog = permissions.getView();
        say("permissions dialog (two quick taps): " + rows(dialog) + " -> " + AppHost.screenshot(permissions.getDialog(), main, "settings-permissions"));
        // Only when camera is not yet granted.
        if (!dialog.findViewById(R.id.camera_row).isSelected()) {
            // Any pending request is first answered as denied, so the last request read next is
            // the one the camera row makes.
            if (shadowOf(main).getLastRequestedPermission() != null) {
                answerPermissions(main, false); // the storage request the main screen makes on resume
            }
            dialog.findViewById(R.id.camera_row).performClick();
            say("camera row tapped: the host asks for " + String.join(",", shadowOf(main).getLastRequestedPermission().requestedPermissions) + "; granted");
            answerPermissions(main, true);
            say("permissions dialog: " + rows(dialog));
        }
        dialog.findViewById(R.id.permission_close).performClick();
        AppHost.advance(100);
        say("close tapped: dialog " + (permissions.isAdded() ? "still shown" : "dismissed"));

        // Dialogs shown before back, so the difference counts only the new prompts and get(shown)
        // is the first of them.
        int shown = ShadowDialog.getShownDialogs().size();
        main.onBackPressed();
        AppHost.advance(100);
        say("back: " + (ShadowDialog.getShownDialogs().size() - shown) + " prompts shown");
        if (ShadowDialog.getShownDialogs().size() > shown) {
            Dialog prompt = ShadowDialog.getShownDialogs().get(shown);
            System.out.println("[start] screen: permission prompt -> " + AppHost.screenshot(prompt, main, "settings-exit-prompt"));
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            prompt.findViewById(R.id.btn_close).performClick();
            say("prompt button: " + shadowOf(app).getNextStartedActivity().getAction());
            AppHost.advance(300);
            Activity guide = AppHost.next();
            say("screen: " + guide.getClass().getSimpleName() + " -> " + AppHost.screenshot(guide, "settings-guide"));
            // A down event at (10, 10) is the only touch sent; the print reports whether that
            // closed the guide.
            guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            say("guide touched: " + (guide.isFinishing() ? "closed" : "open"));
            // Back again, now toward the exit page.
            main.onBackPressed();
        }
        // exit_back runs first and exit_confirm second; each pass takes a new exit page.
        for (int button : new int[] {R.id.exit_back, R.id.exit_confirm}) {
            // Peeked before the exit page is taken, so its intent is still at hand to match in
            // receiveResult.
            ShadowActivity.IntentForResult forResult = shadowOf(main).peekNextStartedActivityForResult();
            Activity exit = AppHost.next();
            exit.onBackPressed();
            say("back: screen " + exit.getClass().getSimpleName() + (exit.isFinishing() ? "" : " (ignores back)")
                    + (button == R.id.exit_back ? " -> " + AppHost.screenshot(exit, "settings-exit-page") : ""));
            exit.findViewById(button).performClick();
            shadowOf(main).receiveResult(forResult.intent, shadowOf(exit).getResultCode(), null);
            say("\"" + ((android.widget.Button) exit.findViewById(button)).getText() + "\" tapped: result " + shadowOf(exit).getResultCode()
                    + ", main screen " + (main.isFinishing() ? "finishing" : "stays"));
            if (!main.isFinishing()) {
                // Back again reopens the exit page for the next button.
                main.onBackPressed();
            }
        }
    }
}
