/*
 * Tests of the theme list on MainActivity's home screen and of opening a theme's preview from an
 * intent. ThemesTour.row renders a row as the theme name followed by its badge words, so rows can
 * be compared as plain strings before and after ThemesTour applies Aurora. The second test starts
 * MainActivity with a jump extra naming a theme and expects ThemePreviewActivity for result with
 * request code 28. It then feeds the preview's result back and checks that the list scrolls to
 * that theme's row.
 */
package app.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.activity.ThemePreviewActivity;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.bratenix.ledflash.tour.ThemesTour;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import app.theme.AppPrefs;
import app.theme.ThemeConstants;
import app.theme.ThemeFiles;
import app.theme.ThemeManager;
import app.theme.model.Material;

/** Jobs 8 and 5: the theme list from the server stand-in, and the jump to a theme's preview. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoListFragmentTest {

    @Test
    public void listShowsBuiltInAndServerThemesWithBadgesAndTheAppliedOnePlays() throws Exception {
        AppHost.start();
        // Starts with the default theme applied, so Bling's row is the one marked playing.
        BaseApplication.setUriPath(ThemeConstants.DEFAULT_THEME);
        // Resets a saved boolean for each server theme, so their rows start from a known state.
        for (String name : new String[] {"Aurora", "Melody", "Neon"}) {
            AppPrefs.putBoolean(name, false);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 300 ms lets the theme list load into the adapter before rows are read.
        AppHost.settle(300);
        RecyclerView list = main.findViewById(R.id.home_fragment_recycler_view);
        String[] rows = {"Bling star playing", "Star star", "Aurora hot", "Melody sound", "Neon"};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ThemesTour.row(list, i));
        }
        // the tour opens Aurora from its row, downloads and applies it, and comes back to the list
        ThemesTour.run(main);
        // After the tour, the applied path is Aurora's downloaded video file, and the playing
        // badge has moved from Bling's row to Aurora's.
        Material aurora = ThemeManager.getInstance().findItemByName("Aurora");
        assertEquals(ThemeFiles.getThemeFilePath(aurora.getVideo_url()), BaseApplication.getUriPath());
        assertEquals("Aurora hot star playing", ThemesTour.row(list, 2));
        assertEquals("Bling star", ThemesTour.row(list, 0));
    }

    /**
     * Skips other activities started for result until one addresses ThemePreviewActivity.
     * filterEquals ignores extras, and the method returns null when none is found.
     */
    private static ShadowActivity.IntentForResult previewAskedBy(MainActivity main) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null
                && !new Intent(main, ThemePreviewActivity.class).filterEquals(next.intent)) {
        }
        return next;
    }

    @Test
    public void jumpOpensThatThemesPreviewAndItsResultScrollsToIt() throws Exception {
        Application app = AppHost.start();
        Intent jump = new Intent(app, MainActivity.class).putExtra("new_intent_action", "jump_diversion_position");
        // A name that matches no theme starts no preview.
        assertNull(previewAskedBy(Robolectric.buildActivity(MainActivity.class, new Intent(jump).putExtra("position_diversion_jump_name", "Nope")).setup().get()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, jump.putExtra("position_diversion_jump_name", "Neon")).setup().get();
        ShadowActivity.IntentForResult started = previewAskedBy(main);
        assertEquals(28, started.requestCode);
        assertEquals("Neon", ((Material) started.intent.getSerializableExtra("theme")).getItem_name());
        AppHost.settle(300);
        LinearLayoutManager layout = (LinearLayoutManager) ((RecyclerView) main.findViewById(R.id.home_fragment_recycler_view)).getLayoutManager();
        // Before the result arrives, row 4, Neon, is not yet visible.
        assertTrue(layout.findLastVisibleItemPosition() < 4);

        // Creates an empty file where Neon's video is stored, so the preview finds the theme's
        // file present.
        File video = new File(ThemeFiles.getThemeFilePath(ThemeManager.getInstance().findItemByName("Neon").getVideo_url()));
        video.getParentFile().mkdirs();
        video.createNewFile();
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, started.intent).setup().get();
        ThemesTour.grantCallFlash(app);
        preview.findViewById(R.id.theme_button).performClick();
        // Hands the preview's result code to the main screen as the answer to its request. After
        // 300 ms the list shows rows up to index 4.
        shadowOf(main).receiveResult(started.intent, shadowOf(preview).getResultCode(), null);
        AppHost.advance(300);
        assertEquals(4, layout.findLastVisibleItemPosition());
    }
}
