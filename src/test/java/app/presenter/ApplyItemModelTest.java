/*
 * Checks ApplyItemModel's two button states against a real file and global state. isDownloaded
 * follows whether a file exists at the cache path ThemeFiles derives from the theme's video URL,
 * and is false for a theme with no video. isApplied needs both the static applying flag and
 * BaseApplication's URI path to equal that video URL.
 */
package app.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.flashlight.BaseApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.theme.ThemeConstants;
import app.theme.ThemeFiles;
import app.theme.model.Material;

/** Job 9's button states: downloaded when the theme file is in the cache, applied while applying its path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplyItemModelTest {

    @Test
    public void downloadedAndAppliedStates() throws Exception {
        AppHost.start();
        Material theme = new Material();
        theme.setVideo_url("http://127.0.0.1/themes/Ocean/ocean.mp4");
        ApplyItemModel model = new ApplyItemModel(theme);
        File file = new File(ThemeFiles.getThemeFilePath(theme.getVideo_url()));
        // Deleting first gives a known start, because the cache directory can still hold the file
        // from an earlier run; delete simply returns false when nothing is there.
        file.delete();
        assertFalse(model.isDownloaded());
        // The cache directory may not exist yet, and createNewFile fails without its parent.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        assertTrue(model.isDownloaded());
        assertFalse("no video, nothing to download", new ApplyItemModel(new Material()).isDownloaded());

        BaseApplication.setUriPath(theme.getVideo_url());
        // applying is static and so outlives a single test, which is why it is set explicitly both
        // ways instead of being left at whatever an earlier test wrote.
        ApplyItemModel.applying = false;
        assertFalse(model.isApplied());
        ApplyItemModel.applying = true;
        assertTrue(model.isApplied());
        // With the flag still true, switching the URI path to the default theme alone turns
        // isApplied back to false, so both conditions are required.
        BaseApplication.setUriPath(ThemeConstants.DEFAULT_THEME);
        assertFalse(model.isApplied());
    }
}
