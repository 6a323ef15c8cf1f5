/*
 * Copies one asset folder into a files directory file by file, and skips any file that is already
 * there.
 */
package app.core.common.theme;

import android.content.res.AssetManager;

import com.bratenix.ledflash.flashlight.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the built-in themes from the assets into the theme cache.
 */
public class ThemeAssets {

    /**
     * Copies every file of the asset folder assetDir to rootDir/assetDir, named as the theme cache
     * names its files: without extension ("theme/bling.mp4" becomes rootDir/theme/bling). Files
     * already there are kept. Failures are logged.
     */
    public static void prepare(String assetDir, String rootDir) {
        AssetManager assets = BaseApplication.getAppContext().getAssets();
        try {
            String[] names = assets.list(assetDir);
            File dir = new File(rootDir, assetDir);
            dir.mkdirs();
            for (String name : names) {
                // dot > 0 keeps names that start with a dot whole, so ".nomedia" stays as it is,
                // while "bling.mp4" becomes "bling".
                int dot = name.lastIndexOf('.');
                File target = new File(dir, dot > 0 ? name.substring(0, dot) : name);
                // Skipping existing files means a finished copy is never rewritten, which makes
                // repeated calls cheap.
                if (target.exists()) {
                    continue;
                }
                // The data is written under a .part name first, so the target name only appears
                // once the copy is complete; a copy that breaks off leaves the .part file, and the
                // next call overwrites it.
                File part = new File(dir, target.getName() + ".part");
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // Renaming within the same folder makes the finished file appear in one step.
                part.renameTo(target);
            }
        } catch (Exception e) {
            // Any failure ends the loop, so the remaining files wait for the next call.
            e.printStackTrace();
        }
    }
}
