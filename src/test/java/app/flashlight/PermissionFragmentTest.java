/*
 * Drives the permission dialog opened from the settings page and checks its four rows against the
 * app's granted permissions. assertRows encodes the rule checked at every step: a granted row is
 * selected and disabled, and a missing one is unselected and tappable. The single test walks
 * through a grant, a denial that may be asked again, and a refusal that sends the user to the
 * app's system settings with a guide screen. It then covers permissions granted outside the app
 * and picked up on resume, and ends with the close button removing the fragment.
 */
package app.flashlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.activity.PermissionGuideActivity;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.bratenix.ledflash.flashlight.R;
import com.bratenix.ledflash.tour.SettingsTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 11: the permissions dialog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionFragmentTest {

    /**
     * The order matches the booleans passed to assertRows: call, storage, notification, camera.
     */
    private static final int[] ROWS = {R.id.call_row, R.id.storage_row, R.id.notification_row, R.id.camera_row};

    private static void assertRows(View dialog, boolean... granted) {
        for (int i = 0; i < ROWS.length; i++) {
            View row = dialog.findViewById(ROWS[i]);
            assertEquals("row " + i, granted[i], row.isSelected());
            assertEquals("row " + i + " tappable", !granted[i], row.isEnabled());
        }
    }

    @Test
    public void rowsFollowThePermissionStateAndRequestResults() throws Exception {
        Application app = AppHost.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SettingsTour.answerPermissions(main, false); // the storage request made on resume
        main.findViewById(R.id.rl_image_setting).performClick();
        AppHost.advance(1000);
        // Tapped twice without advancing the looper, to check that a quick double tap adds only
        // one dialog.
        main.findViewById(R.id.permission_layout).performClick();
        main.findViewById(R.id.permission_layout).performClick();
        AppHost.advance(100);
        PermissionFragment fragment = null;
        // Scans every fragment so that a second PermissionFragment would be found, and the null
        // check would then fail.
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            if (each instanceof PermissionFragment) {
                assertNull("one dialog for a quick second tap", fragment);
                fragment = (PermissionFragment) each;
            }
        }
        View dialog = fragment.getView();
        assertRows(dialog, false, false, false, false);

        dialog.findViewById(R.id.camera_row).performClick();
        // The camera row requests CAMERA alone, and granting it flips only the last row.
        assertArrayEquals(new String[] {"android.permission.CAMERA"}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        SettingsTour.answerPermissions(main, true);
        assertRows(dialog, false, false, false, true);

        // Marks storage as a permission whose rationale may be shown, so its denial must open no
        // settings screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        dialog.findViewById(R.id.storage_row).performClick();
        SettingsTour.answerPermissions(main, false);
        AppHost.advance(1000);
        // Drains every started intent. Only the permission request itself may appear among them.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals("a denial that may be asked again opens nothing", "android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        dialog.findViewById(R.id.call_row).performClick();
        // The call row asks for five permissions in one request.
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        SettingsTour.answerPermissions(main, false);
        // With no rationale flag set for these permissions, the refusal opens this app's details
        // page in system settings, addressed by a package: URI.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        AppHost.advance(500);
        Activity guide = AppHost.next();
        assertTrue(guide instanceof PermissionGuideActivity);
        // A single ACTION_DOWN at (10, 10) is enough to finish the guide.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("the guide closes on a touch", guide.isFinishing());
        // The refusal leaves the call row unselected, and camera stays granted.
        assertRows(dialog, false, false, false, true);

        // Four permissions are granted here, but the call row requested five, so at least one of
        // its permissions is still missing and that row stays unselected after the resume.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        // Notification access is granted through AppHost rather than as a runtime permission; the
        // pause and resume below make the dialog re-read all four states.
        AppHost.grantNotificationAccess(app);
        controller.pause().resume();
        AppHost.advance(100);
        assertRows(dialog, false, true, true, true);

        dialog.findViewById(R.id.permission_close).performClick();
        AppHost.advance(100);
        assertFalse(fragment.isAdded());
    }
}
