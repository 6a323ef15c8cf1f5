/*
 * Runs the app under Robolectric, grants the network permissions and debug logging for the "FA"
 * tag, and then logs one event directly and one through an ad callback. It polls ShadowLog for
 * Firebase's "Logging event (FE)" lines to check how names, parameter keys and values were
 * rewritten.
 */
package com.bratenix.ledflash.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.util.Log;

import com.bratenix.ledflash.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** Jobs 17-18: events reach Firebase Analytics with names and values cut to its rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirebaseEventLoggerTest {

    /** Waits for Firebase's worker to log the event NAME; returns its log line. */
    private static String logged(String name) throws InterruptedException {
        // Polls up to 100 times with 50 ms of settling between tries, so it gives up after about 5
        // s.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
                // The trailing comma stops a shorter expected name from matching a longer logged
                // one.
                if (item.msg.startsWith("Logging event (FE): " + name + ",")) {
                    return item.msg;
                }
            }
            AppHost.settle(50);
        }
        throw new AssertionError("Firebase did not log " + name + ": " + ShadowLog.getLogsForTag("FA"));
    }

    private static String repeat(char c, int n) {
        // A new char array holds n '\0' characters, and replacing them gives n copies of c.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void namesGetALetterFirstAtMost40CharsAndUnderscoresAndValuesAtMost100Chars() throws Exception {
        Application app = AppHost.start();
        // the host's part: the normal permissions a device grants at install, and FA's debug log level
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowLog.setLoggable("FA", Log.DEBUG);
        AppHost.advance(1_100);

        FirebaseEventLogger.getInstance(app).logEvent("1 ad-close/" + repeat('x', 40), "ad type", repeat('v', 150));
        // Worked example: "1 ad-close/" plus 40 x's has its space, hyphen and slash turned to
        // underscores and gets a leading K because it starts with a digit. At 52 characters it is
        // then cut to 40, which leaves "K1_ad_close_" (12 characters) plus 28 x's.
        String line = logged("K1_ad_close_" + repeat('x', 28));
        // The key "ad type" comes out as ad_type, and the 150-character value is cut to 100.
        assertTrue(line, line.contains("ad_type=" + repeat('v', 100) + ","));

        // The wrapper is built with a null first argument. Opening the ad must still log
        // ad_firebase_category with ad_open set to the label it was given.
        new AdManager.AdCallbackWrapper(null, "level2").onAdOpened();
        assertTrue(logged("ad_firebase_category").contains("ad_open=level2"));
    }
}
