/*
 * Exercises ThemeManager through the shared AppPrefs store: AppHost.start loads the theme server's
 * list, and the tests then point the list URL at failing addresses and move the stored load time
 * to force or prevent a fetch. The load state is read after each refresh; 1 follows a load from
 * cache and 2 follows a failed fetch. The last test parses single list entries with
 * Material.fromJson and maps video URLs to cache paths with ThemeFiles.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.tour.ThemesTour;

import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.theme.model.Material;
import themeserver.ThemeServer;

/** The server list behind jobs 8 and 9: ThemeManager's cache, expiry and failures; the list entries; cache paths. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemeManagerTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The item names in the order the theme server's list gives them, as List.toString prints
     * them.
     */
    private static final String NAMES = "[Bling, Star, Aurora, Melody, Neon]";

    /**
     * Names of the current items in list order, printed the same way as NAMES so the two can be
     * compared as strings.
     */
    private static String names() {
        return ThemeManager.getInstance().getItems().stream().map(Material::getItem_name).collect(Collectors.toList()).toString();
    }

    @Test
    public void serverListIsKeptForADayAndItsOutsideItemsCollected() throws Exception {
        AppHost.start();
        ThemeManager manager = ThemeManager.getInstance();
        assertEquals(NAMES, names());
        // Only Neon is flagged as an outside theme in the served list, so it is the single outside
        // item.
        assertEquals(1, manager.getOutsideItems().size());
        assertTrue(manager.getOutsideItems().get(0).getBig_out_img().endsWith("/themes/Neon/out.gif"));

        // Nothing listens on port 1, so any fetch would fail. A load state of 1 therefore proves
        // the day-old rule served the list from cache.
        AppPrefs.putString(ThemeManager.listUrlKey, "http://127.0.0.1:1/list");
        manager.refresh();
        AppHost.settle(300);
        assertEquals("within a day the cache is read, nothing fetched", 1, manager.getLoadState());
        assertEquals(NAMES, names());

        // This is the boundary of the one-day rule: one minute short of a day is still fresh, and
        // exactly a day old counts as expired.
        AppPrefs.putLong("last_theme_load_time", System.currentTimeMillis() - DAY + 60000);
        assertFalse(manager.isExpired());
        AppPrefs.putLong("last_theme_load_time", System.currentTimeMillis() - DAY);
        assertTrue(manager.isExpired());
    }

    @Test
    public void failedFetchKeepsTheLastGoodList() throws Exception {
        AppHost.start();
        ThemeManager manager = ThemeManager.getInstance();
        // The list cached by the successful start, which neither failure below may overwrite.
        String good = AppPrefs.getString("json_list");
        // Two kinds of failure are tried: a reachable server answering a missing path, and a port
        // where nothing listens.
        for (String url : new String[] {ThemeServer.start() + "/missing", "http://127.0.0.1:1/list"}) {
            AppPrefs.putString(ThemeManager.listUrlKey, url);
            // A load time of 0 makes the cache expired, so the refresh really fetches instead of
            // reading the cache.
            AppPrefs.putLong("last_theme_load_time", 0);
            ThemesTour.refresh();
            assertEquals(url, 2, manager.getLoadState());
            assertEquals(NAMES, names());
            assertEquals(good, AppPrefs.getString("json_list"));
            assertTrue("a failure leaves the cache expired", manager.isExpired());
        }
    }

    @Test
    public void listEntriesAndCachePaths() throws Exception {
        AppHost.start();
        // Flags sit at the top level and the theme's fields inside the nested material object,
        // including a JSON null desc.
        Material item = Material.fromJson(new JSONObject("{\"is_hot\":1,\"is_voice\":1,\"index\":3,"
                + "\"material\":{\"item_name\":\"A\",\"video_url\":\"http://h/v/clip.mp4\",\"is_outside\":1,\"out_big_image\":\"http://h/o.gif\",\"desc\":null}}"));
        assertEquals("A", item.getItem_name());
        // One assertion covers three flags, since & of values that are each 0 or 1 gives 1 only
        // when all three are 1.
        assertEquals(1, item.getIs_hot() & item.getIs_voice() & item.getIs_outside());
        assertEquals(3, item.getIndex());
        assertEquals("http://h/o.gif", item.getBig_out_img());
        assertNull(item.getDesc());
        // A flag of the wrong JSON type makes fromJson return null instead of a half-filled item,
        // and a null object does the same.
        assertNull(Material.fromJson(new JSONObject("{\"is_hot\":\"yes\"}")));
        assertNull(Material.fromJson(null));

        // The cache path is THEME_DIR plus the URL's file name without its extension, so
        // .../v/clip.mp4 becomes THEME_DIR/clip.
        assertEquals(ThemeConstants.THEME_DIR + "/clip", ThemeFiles.getThemeFilePath(item.getVideo_url()));
        // The bundled Bling video maps to the asset path instead of the cache directory.
        assertEquals(ThemeConstants.ASSET_THEME_PATH, ThemeFiles.getThemeFilePath(ThemeConstants.BLING_VIDEO_URL));
        // An empty URL has no file name, so there is no path.
        assertNull(ThemeFiles.getThemeFilePath(""));
    }
}
