/*
 * Robolectric test of AdConfigStore's percentage switches. It stores fixed, non-numeric and
 * missing keys, then samples isEnabled 400 times for each one.
 */
package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenix.ledflash.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A stored value is a percentage: isEnabled is true with that chance; unset or not a number is 0. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdConfigStoreTest {

    @Test
    public void valueIsTheChanceInPercent() throws Exception {
        Application app = AppHost.start();
        AdConfigStore store = AdConfigStore.getInstance();
        // 100 and 0 must hold on every one of the 400 rolls, not merely most of them.
        store.putString(app, "all", "100");
        store.putString(app, "half", "50");
        store.putString(app, "none", "0");
        store.putString(app, "word", "yes");
        int half = 0;
        // 400 rolls at 50 % average 200 with a standard deviation of 10. The 120–280 window is
        // therefore eight deviations wide on each side and practically never fails by chance.
        for (int i = 0; i < 400; i++) {
            assertTrue(store.isEnabled(app, "all"));
            assertFalse(store.isEnabled(app, "none"));
            assertFalse(store.isEnabled(app, "word"));
            assertFalse(store.isEnabled(app, "unset"));
            half += store.isEnabled(app, "half") ? 1 : 0;
        }
        assertTrue("about half: " + half, half > 120 && half < 280);
    }
}
