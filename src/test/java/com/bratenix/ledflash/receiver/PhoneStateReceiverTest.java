/*
 * Drives the phone-state receiver with call-state broadcasts through CallsTour and checks the call
 * screen, torch blinking and the after-call screen. The Telecom shadow counts answer and hang-up
 * requests in static fields that start() resets, and the Contacts provider resolves one number to
 * a name. start() also writes the flash switch and the remote-config values that allow the
 * after-call screen for incoming calls but not outgoing ones. Durations on the after-call screen
 * are checked against wall-clock times taken around the broadcasts.
 */
package com.bratenix.ledflash.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.HostSleep;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.activity.BackActivity;
import com.bratenix.ledflash.activity.OverLayActivity;
import com.bratenix.ledflash.service.account.CallSyncService;
import com.bratenix.ledflash.tour.CallsTour;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelecomManager;

import app.config.AdConfigStore;

/** Jobs 12, 13 and 21: call states -> call screen with flash -> after-call screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {PhoneStateReceiverTest.Telecom.class, HostSleep.class})
public class PhoneStateReceiverTest {
    // The counters are static because Robolectric creates the shadow instance itself, so the test
    // cannot reach per-instance fields.
    static int accepted;
    static int ended;

    /** The telecom host, counting answer and hang-up requests. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        @Implementation
        protected void acceptRingingCall() {
            // Counts an answer request in place of the default shadow's handling.
            accepted++;
        }

        @Implementation
        public boolean endCall() {
            // Reports the hang-up as accepted every time.
            ended++;
            return true;
        }
    }

    /** The contacts host knowing one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has the requested columns. Any number other than 5550777 yields
            // zero rows, which the app shows as an unknown contact.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5550777")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Only the display-name column is filled; every other requested column is left
                    // null.
                    row[i] = ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i]) ? "Ada" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    // Resets the counters before each test, since static fields outlive the test.
    private static Application start(boolean flash) throws Exception {
        Application app = AppHost.start();
        accepted = 0;
        ended = 0;
        // What the settings page and the remote config leave in the app's preferences.
        app.getSharedPreferences("config", 0).edit().putBoolean("enable", flash).commit();
        // A value of 100 allows the after-call screen for incoming calls, while 0 blocks it for
        // outgoing calls.
        AdConfigStore.getInstance().putString(app, "incall_result_show", "100");
        AdConfigStore.getInstance().putString(app, "outcall_result_show", "0");
        return app;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long seconds(String detail, String word) {
        // Example: "Ring 3 seconds" with word "Ring" gives 3. If nothing matches, the assertion
        // fails and shows the whole detail text.
        Matcher m = Pattern.compile(word + " (\\d+) seconds").matcher(detail);
        assertTrue(detail, m.find());
        return Long.parseLong(m.group(1));
    }

    @Test
    public void declinedRingBlinksThenShowsMissedCallWithRingSeconds() throws Exception {
        Application app = start(true);
        boolean syncStarted = false;
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // looks for CallSyncService.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            syncStarted |= s.getComponent().getClassName().equals(CallSyncService.class.getName());
        }
        assertTrue("app start keeps call detection running", syncStarted);
        int receivers = 0;
        // Counts receivers that are PhoneStateReceiver instances, whatever they were registered
        // for.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            receivers += registered.broadcastReceiver instanceof PhoneStateReceiver ? 1 : 0;
        }
        assertEquals("the manifest's phone receiver and the one the app registers", 2, receivers);
        AtomicInteger[] torch = CallsTour.watchTorch(app);

        AudioManager audio = app.getSystemService(AudioManager.class);
        // The volume is set to a known value so the ringing screen can be shown not to change it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        long before = System.currentTimeMillis();
        // From Android 9 the first ringing broadcast has no number without READ_CALL_LOG.
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        // The times before and after the ringing broadcast mark the earliest and latest moments
        // the ring could have started.
        long rang = System.currentTimeMillis();
        OverLayActivity overlay = AppHost.next();
        assertEquals("Unknown contact", text(overlay, R.id.call_name));
        assertEquals("the ringing video leaves the media volume", 11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_RINGING, "5550123");
        // The second ringing broadcast updates the open call screen rather than starting a new
        // one.
        assertNull("one call screen", shadowOf(app).peekNextStartedActivity());
        assertEquals("5550123", text(overlay, R.id.call_number));
        // Waits 1.1 s of wall time before counting torch changes; both counters must reach 2.
        Thread.sleep(1100);
        assertTrue("torch blinks", torch[1].get() >= 2 && torch[0].get() >= 2);

        overlay.findViewById(R.id.decline_call_button).performClick();
        assertEquals(1, ended);
        long idle = System.currentTimeMillis();
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        long after = System.currentTimeMillis();
        AppHost.settle(300);
        // The 300 ms settle gives the idle broadcast time to close the call screen.
        assertTrue(overlay.isFinishing());
        // The torch on camera "0" must end up off, whatever phase the blinking was in.
        assertFalse("blinking stopped dark", shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));

        BackActivity back = AppHost.next();
        assertEquals("5550123", text(back, R.id.number));
        assertEquals("Missed call", text(back, R.id.state));
        long ring = seconds(text(back, R.id.detail), "Ring");
        // Worked example: if ringing to idle took 1.3 s and the window from before the first ring
        // to after idle was 1.6 s, both bounds are 1, so the screen must say "Ring 1 seconds".
        assertTrue(ring + " s", ring >= (idle - rang) / 1000 && ring <= (after - before) / 1000);
    }

    @Test
    public void answeredCallShowsAcceptedCallAndOutgoingFollowsItsOwnSetting() throws Exception {
        Application app = start(false);
        // Registers the fake provider under the contacts authority, so the number lookup for
        // 5550777 returns Ada.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AtomicInteger[] torch = CallsTour.watchTorch(app);

        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_RINGING, "5550777");
        OverLayActivity overlay = AppHost.next();
        assertEquals("Ada", text(overlay, R.id.call_name));
        overlay.findViewById(R.id.accept_call_button).performClick();
        assertEquals(1, accepted);
        // The off-hook broadcast, not the accept button itself, closes the call screen.
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_OFFHOOK, "5550777");
        assertTrue("answering closes the call screen", overlay.isFinishing());
        Thread.sleep(1100);
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // With "enable" false, the counter torch[1] stays at zero through the whole call.
        assertEquals("flash is off in settings", 0, torch[1].get());

        BackActivity back = AppHost.next();
        assertEquals("Accepted call", text(back, R.id.state));
        // The 1.1 s wait between off-hook and idle makes the call last at least a second.
        assertTrue(seconds(text(back, R.id.detail), "Calling") >= 1);
        ComponentName dialer = new ComponentName("dialer", "dialer.Dial");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL_BUTTON);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        back.findViewById(R.id.button).performClick();
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(back.isFinishing());

        // An outgoing call: no call screen, and no after-call screen while outcall_result_show is 0.
        Intent out = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550999");
        app.sendBroadcast(out);
        // With no ringing state first, the off-hook and idle states form an outgoing call.
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        CallsTour.phone(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
