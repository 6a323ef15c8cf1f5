/*
 * Drives the after-call BackActivity and the path its gift takes. The first test starts from a
 * cached list with no outside theme, where the gift opens the launcher. It then fetches the server
 * list, where the gift opens InAppLaunchActivity, then MainActivity after 6 s, then a preview of
 * that theme. The second test starts with a failed fetch and expects the after-call screen's own
 * load, once the list URL is reachable, to bring the gift in. All state passes through AppPrefs
 * and the ThemeManager singleton.
 */
package com.bratenix.ledflash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.Calendar;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.LauncherActivity;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.bratenix.ledflash.tour.ThemesTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.theme.AppPrefs;
import app.theme.ThemeManager;
import app.theme.model.Material;
import pl.droidsonroids.gif.GifDrawable;
import themeserver.ThemeServer;

/** Jobs 13 and 14: the after-call gift leads through InAppLaunchActivity to a theme preview. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackActivityTest {
    /**
     * A well-formed list with one empty conf array, so it parses but holds no themes.
     */
    private static final String EMPTY_LIST = "{\"status\":1,\"data\":[{\"conf\":[]}]}";

    /** The after-call screen for a call that rang (or was answered) today at hour:minute and lasted 1 s. */
    private static BackActivity afterCall(boolean accepted, int hour, int minute) {
        // Today's date with the given hour and minute. Seconds and milliseconds remain those of
        // the current time, and they do not affect the printed minute.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // An answered call stores its start as the answer time, and a missed one as the first ring
        // time. The end time is 1000 ms later in both cases, giving the "1 seconds".
        Intent intent = new Intent().putExtra("phoneNum", "5550123").putExtra("isAcceptCall", accepted)
                .putExtra(accepted ? "mAnswerCallTime" : "mFirstCallTime", at.getTimeInMillis())
                .putExtra("mEndCallTime", at.getTimeInMillis() + 1000);
        return Robolectric.buildActivity(BackActivity.class, intent).setup().get();
    }

    private static String desc(BackActivity back) {
        return ((TextView) back.findViewById(R.id.tv_callback_gift_desc)).getText().toString();
    }

    /**
     * peek leaves the intent in the queue, unlike AppHost.next. It assumes the next intent names a
     * component.
     */
    private static String nextStarted(Application app) {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void giftOpensOutsideThemePreviewThroughInAppLaunchOrPresetOpensLauncher() throws Exception {
        Application app = AppHost.start();
        // A fresh cached list without outside themes: the preset gift opens the launcher.
        AppPrefs.putString("json_list", EMPTY_LIST);
        AppPrefs.putLong("last_theme_load_time", System.currentTimeMillis());
        ThemeManager.getInstance().refresh();
        BackActivity missed = afterCall(false, 8, 6);
        // A missed call at 8:06 prints as "8:06 AM" and "Ring", with the 1 s duration.
        assertEquals("8:06 AM,Ring 1 seconds", ((TextView) missed.findViewById(R.id.detail)).getText().toString());
        missed.findViewById(R.id.gift_content).performClick();
        assertEquals(LauncherActivity.class.getName(), nextStarted(app));
        // Cleared so that the checks below see only what the second gift starts.
        shadowOf(app).clearNextStartedActivities();

        // The theme server's list, fetched again, has an outside theme with a GIF.
        AppPrefs.putString(ThemeManager.listUrlKey, ThemeServer.start());
        // Time 0 expires the cache, so this refresh fetches from the server.
        AppPrefs.putLong("last_theme_load_time", 0);
        ThemesTour.refresh();
        BackActivity back = afterCall(false, 8, 6);
        // The gift is the outside item at the stored position. An unset position gives -1, and get
        // then throws.
        Material gift = ThemeManager.getInstance().getOutsideItems().get(AppPrefs.getInt(ThemeManager.lastDiversionPositionKey, -1));
        // Real time is needed for the description and the GIF to be loaded off the main thread.
        AppHost.settle(1500);
        assertEquals(gift.getDesc(), desc(back));
        assertTrue("gift GIF shows", back.ivCallbackGift.getDrawable() instanceof GifDrawable);

        back.findViewById(R.id.gift_content).performClick();
        InAppLaunchActivity launch = AppHost.next();
        // 5.9 s is just short of the 6 s delay and 6.1 s is just past it, so the delay is pinned
        // on both sides.
        AppHost.advance(5900);
        assertNull("not before 6 s", nextStarted(app));
        AppHost.advance(200);
        MainActivity main = AppHost.next();
        assertTrue(launch.isFinishing());
        Intent preview = shadowOf(app).getNextStartedActivity();
        // The queue can hold implicit intents, such as the permission request, before the preview,
        // so those are skipped.
        while (preview.getComponent() == null) { // MainActivity's storage permission request
            preview = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(gift.getItem_name(), ((Material) preview.getSerializableExtra("theme")).getItem_name());
    }

    @Test
    public void afterAnOfflineStartTheGiftComesOnceTheListIsBack() throws Exception {
        AppHost.start();
        // The list is unreachable and the cache holds no outside theme.
        AppPrefs.putString("json_list", EMPTY_LIST);
        // Nothing listens on port 1, so the fetch fails and the cache stays empty.
        AppPrefs.putString(ThemeManager.listUrlKey, "http://127.0.0.1:1/list");
        AppPrefs.putLong("last_theme_load_time", 0);
        ThemesTour.refresh();
        assertEquals(2, ThemeManager.getInstance().getLoadState());

        // The URL is made reachable but no fetch is started here. The load the test then waits for
        // has to come from the after-call screen.
        AppPrefs.putString(ThemeManager.listUrlKey, ThemeServer.start());
        BackActivity back = afterCall(true, 12, 18);
        // An answered call at 12:18 prints as "12:18 PM" and "Calling".
        assertEquals("12:18 PM,Calling 1 seconds", ((TextView) back.findViewById(R.id.detail)).getText().toString());
        // Waits up to 10 s for a load to succeed, then settles so the gift view is updated from
        // it.
        AppHost.waitFor(() -> ThemeManager.getInstance().getLoadState() == 1);
        AppHost.settle(300);
        assertEquals("Pink neon stripes", desc(back));
    }
}
