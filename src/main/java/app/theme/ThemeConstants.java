/*
 * Static path and URL constants for the theme cache and the two built-in themes. The cache root is
 * read from the application context when the class is initialised, so that context must already be
 * set the first time any constant here is used.
 */
package app.theme;

import com.bratenix.ledflash.flashlight.BaseApplication;

/**
 * Paths of the theme cache and the built-in themes. Read once, when the class loads, from the
 * application context, which BaseApplication sets before it first touches this class.
 */
public class ThemeConstants {
    /** Root that ThemeAssets.prepare copies the "theme" asset folder into. */
    public static final String THEME_ROOT = BaseApplication.getAppContext().getFilesDir().getPath();
    /** Theme cache: every theme video is stored here under its file name without extension. */
    public static final String THEME_DIR = THEME_ROOT + "/theme";

    /** Built-in themes ship in assets/theme; their covers in assets/theme_cover. */
    public static final String BLING_VIDEO_URL = "file:///android_asset/theme/bling.mp4";
    public static final String BLING_SMALL_IMAGE_URL = "file:///android_asset/theme_cover/bling.png";
    /**
     * One cover image serves both sizes, so the big URL reuses the small one.
     */
    public static final String BLING_BIG_IMAGE_URL = BLING_SMALL_IMAGE_URL;
    public static final String STAR_VIDEO_URL = "file:///android_asset/theme/star.mp4";
    public static final String STAR_SMALL_IMAGE_URL = "file:///android_asset/theme_cover/star.png";
    public static final String STAR_BIG_IMAGE_URL = STAR_SMALL_IMAGE_URL;

    /** Theme applied when none is stored (Bling); Star is the other built-in one. */
    public static final String DEFAULT_THEME = BLING_VIDEO_URL;
    public static final String ALTERNATE_THEME = STAR_VIDEO_URL;
    /** Cache paths of the two built-in theme videos. */
    public static final String ASSET_THEME_PATH = THEME_DIR + "/bling";
    /**
     * Like ASSET_THEME_PATH, this is where ThemeAssets.prepare("theme", THEME_ROOT) puts star.mp4
     * with its extension dropped, for example <files>/theme/star.
     */
    public static final String FALLBACK_THEME_PATH = THEME_DIR + "/star";
}
