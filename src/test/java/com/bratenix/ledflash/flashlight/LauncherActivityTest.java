/*
 * Covers the launcher screen's agreement text and link, the bookkeeping for first, new-user and
 * old-user opens, and the launch interstitial. Each open's user events are read from the
 * "flashlog" log tag with events(), which clears the log after every read. The new-user time kept
 * in AppPrefs decides which events an open logs, and the test rewrites it between opens to steer
 * each case. The ad test raises the remote config values so that the launcher goes through the
 * ad-loading screen before the main screen.
 */
package com.bratenix.ledflash.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.activity.AdLoadingActivity;
import com.bratenix.ledflash.ad.AdManagerTest;
import com.bratenix.ledflash.tour.AdsTour;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.RateStore;
import app.config.AdConfigStore;
import app.theme.AppPrefs;

/** Job 2: agreement text, first-open and new/old-user bookkeeping, and the launch ad. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherActivityTest {

    /** The user events (log tag "flashlog") since the last call. */
    private static List<String> events() {
        // Messages are copied out before the clear because ShadowLog.clear drops every tag, not
        // just "flashlog".
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flashlog")) {
            events.add(item.msg);
        }
        ShadowLog.clear();
        return events;
    }

    @After
    public void tearDown() throws Exception {
        // Also run at the start of the launch-ad test, so ad state from one test does not carry
        // into the next.
        AdManagerTest.newProcess();
    }

    @Test
    public void firstOpenThenNewAndOldUserOpens() throws Exception {
        Application app = AppHost.start();
        AppPrefs.putString("bigquery_new_user_time", "");
        // Drops the start-up logs, so the first events() call holds only this launcher open.
        ShadowLog.clear();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView text = launcher.findViewById(R.id.text);
        Spanned agreement = (Spanned) text.getText();
        // The privacy link is a URLSpan inside the agreement text. Its span text is trimmed
        // because the spanned range may include surrounding spaces.
        URLSpan[] links = agreement.getSpans(0, agreement.length(), URLSpan.class);
        assertTrue(agreement.toString().startsWith("By using the functions of the app,you are agreeing"));
        assertEquals("http://policy.example/PrivacyPolicy/", links[0].getURL());
        assertEquals("Terms pf Service and Privacy Policy",
                agreement.subSequence(agreement.getSpanStart(links[0]), agreement.getSpanEnd(links[0])).toString().trim());
        // Without LinkMovementMethod the span would show but not respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        String firstTime = AppPrefs.getString("bigquery_new_user_time");
        // The first open stores the current time in epoch milliseconds as a decimal string; a
        // minute is allowed for clock drift during the test.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(firstTime)) < 60_000);
        assertNotNull(RateStore.getString(app, "first_open"));
        // Only the first open adds bigquery_first_active, and it comes before the new-user event.
        assertEquals(Arrays.asList("bigquery_all_active", "bigquery_inapp_active", "bigquery_first_active",
                "bigquery_newuser_active"), events());

        // A second open right after the first still counts as a new user but is no longer a first
        // open.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(Arrays.asList("bigquery_all_active", "bigquery_inapp_active", "bigquery_newuser_active"), events());
        assertEquals("kept from the first open", firstTime, AppPrefs.getString("bigquery_new_user_time"));

        // Moving the stored time back 25 hours turns the user into an old user.
        AppPrefs.putString("bigquery_new_user_time", (System.currentTimeMillis() - 25 * 3600_000L) + "");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(Arrays.asList("bigquery_all_active", "bigquery_inapp_active", "bigquery_olduser_active"), events());

        // An unparsable stored time logs the NumberFormatException message under "flashlog" in
        // place of the new/old-user event.
        AppPrefs.putString("bigquery_new_user_time", "not a time");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(Arrays.asList("bigquery_all_active", "bigquery_inapp_active", "For input string: \"not a time\""), events());
    }

    @Test
    public void withTheLaunchAdOnAndLoadedMainOpensFromTheAdsClose() throws Exception {
        Application app = AppHost.start();
        AdManagerTest.newProcess();
        // Both values are set to 100 so the launch ad and its loading screen are chosen.
        // fillNextLoads = 1 lets exactly one interstitial load succeed.
        AdConfigStore.getInstance().putString(app, "launch_ad_show", "100");
        AdConfigStore.getInstance().putString(app, "is_show_loading", "100");
        InterstitialAd.fillNextLoads = 1;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // After 2.6 s, past the launch delay, the ad-loading screen opens instead of the main
        // screen.
        AppHost.advance(2_600);
        Activity loading = AppHost.next();
        assertTrue(String.valueOf(loading), loading instanceof AdLoadingActivity);
        assertNull("main waits for the ad", shadowOf(app).peekNextStartedActivity());
        // Another second lets the ad show and close. Both the loading screen and the launcher
        // finish, and only then does the main screen open.
        AppHost.advance(1_000);
        assertTrue(loading.isFinishing());
        assertTrue(launcher.isFinishing());
        MainActivity main = AppHost.next();
        AdsTour.run(main);
    }
}
