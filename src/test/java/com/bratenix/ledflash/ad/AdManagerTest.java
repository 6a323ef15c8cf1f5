/*
 * Tests AdManager's cascade of ad levels through the InterstitialAd counters and the log of slot
 * loads. Each test first resets the AdManager and InterstitialAdManager singletons by reflection,
 * so they rebuild with the current Application. Loads are read back from ShadowLog. The paused
 * clock is moved forward to run each step: failures, timeouts, resolving a placement to a level,
 * and showing an ad.
 */
package com.bratenix.ledflash.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AdConfigStore;

/** Job 17: the level cascade (failures, timeouts), placement resolution and showing an ad. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdManagerTest {
    private Application app;

    /**
     * A new process: the ad singletons start empty, as on a real launch (under Robolectric they would
     * keep an earlier test's context), and the ad stand-in serves nothing.
     */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {AdManager.class, InterstitialAdManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // With both counters at 0 every load fails at once; a positive value fills or leaves
        // unanswered that many of the next loads.
        InterstitialAd.fillNextLoads = 0;
        InterstitialAd.unansweredNextLoads = 0;
    }

    /** The slots InterstitialAdManager started a load for, in order. */
    private static List<String> loads() {
        List<String> slots = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("loadInterstitialAd___")) {
            if (item.msg.startsWith("load ")) {
                // Each "load <slot> ..." message gives the word between the fifth character and
                // the next space. A message with no second space would throw.
                slots.add(item.msg.substring(5, item.msg.indexOf(' ', 5)));
            }
        }
        return slots;
    }

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        newProcess();
        // Turned on before loads are started, and off again in tearDown.
        AdManager.debug = true;
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        AdManager.debug = false;
        newProcess();
    }

    @Test
    public void failuresCascadeFromLevel1ToLevel3AndCancelTheTimeouts() {
        AdManager.getInstance(app).preloadAds(null);
        AppHost.advance(10);
        // Each failure starts the next level in order. level_all is started alongside level1,
        // before level2.
        assertEquals(Arrays.asList("level1", "level_all", "level2", "level3"), loads());
        // A minute more with no further loads shows that each failure also removed that level's
        // pending timeout.
        AppHost.advance(60_000);
        assertEquals("a failure removed the pending timeout", 4, loads().size());
    }

    @Test
    public void timeoutSecondsLoadsTheNextLevelWhenNoAnswerComes() {
        // Five seconds without an answer counts as a failed level.
        AdConfigStore.getInstance().putString(app, "timeout_seconds", "5");
        // level1, level_all and level2 go unanswered, so only timeouts move the cascade on.
        InterstitialAd.unansweredNextLoads = 3;
        AdManager.getInstance(app).preloadAds(null);
        AppHost.advance(4_900);
        assertEquals(Arrays.asList("level1", "level_all"), loads());
        // level1 times out at 5 s, so level2 starts between 4.9 s and 5.1 s. level2 then times out
        // 5 s later, which starts level3.
        AppHost.advance(200);
        assertEquals(Arrays.asList("level1", "level_all", "level2"), loads());
        AppHost.advance(5_000);
        assertEquals(Arrays.asList("level1", "level_all", "level2", "level3"), loads());
    }

    @Test
    public void placementResolvesToTheFirstLoadedLevelAndShows() {
        InterstitialAdManager ads = InterstitialAdManager.getInstance(app);
        AdManager manager = AdManager.getInstance(app);
        // A lookup with nothing loaded returns null but starts the preload, as the next line
        // shows.
        assertNull("nothing loaded", ads.getSlot("detial_ad_show"));
        assertEquals("and the lookup starts the preload", Arrays.asList("level1", "level_all"), loads());
        AppHost.advance(10);

        // Exactly the next load is filled, so only the requested level gets an ad.
        InterstitialAd.fillNextLoads = 1;
        manager.loadFullAd("level_all");
        AppHost.advance(10);
        assertSame(ads.getSlot("level_all"), ads.getSlot("detial_ad_show"));
        InterstitialAd.fillNextLoads = 1;
        manager.loadFullAd("level2");
        AppHost.advance(10);
        // With both loaded, the placement now resolves to level2 instead of level_all, so levels
        // are tried in priority order.
        assertSame("level2 comes before level_all", ads.getSlot("level2"), ads.getSlot("detial_ad_show"));
        ads.loadAd("level2", null);
        AppHost.advance(10);
        assertTrue("loading a ready slot again keeps its ad", ads.isAdLoaded("level2"));

        final List<String> events = new ArrayList<>();
        // The ad is shown and closed before any clock advance, so the events are filled
        // synchronously.
        manager.requestAd("detial_ad_show", new AdListener() {
            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        assertEquals("is_show_loading unset: shown at once", Arrays.asList("closed"), events);
        // With is_show_loading unset no loading activity is started before the ad.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Showing uses up level2's ad; another placement still resolves to a loaded slot.
        assertFalse(ads.getSlot("level2").getInterstitial().isLoaded());
        assertTrue(ads.isAdLoaded("exit_ad_show"));
    }
}
