/*
 * Checks what the back key does on the main screen. The first press shows two prompts and nothing
 * else, and later presses open the exit page, whose buttons decide whether the main screen
 * finishes. exitPage hands the page's result back to the main screen by hand. The tour test runs
 * SettingsTour on a fixed 360×640 dp xhdpi screen with native graphics, and the tour ends with the
 * main screen finishing.
 */
package com.bratenix.ledflash.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.activity.PermissionGuideActivity;
import com.bratenix.ledflash.ad.AdCleanComponentTwo;
import com.bratenix.ledflash.tour.SettingsTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 4: leaving the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityBackTest {

    /** Back opens the exit page; the page's button gives its result to the main screen. */
    private static void exitPage(MainActivity main, int button) throws Exception {
        // Peeking leaves the intent queued, so AppHost.next can still build the exit page from it.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(AdCleanComponentTwo.class.getName(), started.intent.getComponent().getClassName());
        AdCleanComponentTwo page = AppHost.next();
        page.onBackPressed();
        assertFalse("back is ignored", page.isFinishing());
        page.findViewById(button).performClick();
        assertTrue(page.isFinishing());
        // Robolectric does not deliver activity results by itself. The page's result code is
        // passed to the main screen with no data intent, as the page returned none.
        shadowOf(main).receiveResult(started.intent, shadowOf(page).getResultCode(), null);
    }

    @Test
    public void backPromptsOnceThenTheExitPageDecides() throws Exception {
        Application app = AppHost.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The count is taken before the press so dialogs shown during setup are not counted.
        int before = dialogs.size();
        main.onBackPressed();
        assertEquals("permission and notification prompts", before + 2, dialogs.size());
        Intent last = shadowOf(app).getNextStartedActivity();
        // A start with no component may be queued, and that still means the exit page has not
        // opened.
        assertTrue("no exit page yet", last == null || last.getComponent() == null);

        // Closing the first prompt opens the app-details settings page. 200 ms later it also opens
        // the permission guide on top.
        dialogs.get(before).findViewById(R.id.btn_close).performClick();
        assertFalse(dialogs.get(before).isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        AppHost.advance(200);
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The prompts are shown only once, so the second press goes straight to the exit page.
        main.onBackPressed();
        assertEquals("each prompt once", before + 2, dialogs.size());
        exitPage(main, R.id.exit_back);
        // The exit_back button keeps the main screen open; exit_confirm, below, finishes it.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals(before + 2, dialogs.size());
        exitPage(main, R.id.exit_confirm);
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tour() throws Exception {
        AppHost.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.advance(1000);
        SettingsTour.run(main);
        assertTrue(main.isFinishing());
    }
}
