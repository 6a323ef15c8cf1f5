/*
 * Maps a theme video or screenshot URL to a cache path under THEME_DIR, named after the URL's file
 * name without its extension.
 */
package app.theme;

import android.text.TextUtils;

/**
 * Discription: （获取主题文件在本地缓存的路径）
 */

public class ThemeFiles {
    /**
     * 根据视频url或截图url获取主题文件在本地缓存的路径
     */
    public static String getThemeFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The name runs from just after the last slash to just before the last dot, so
        // "a/b/clip.mp4" gives THEME_DIR + "/clip".
        return ThemeConstants.THEME_DIR + "/" + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }
}
