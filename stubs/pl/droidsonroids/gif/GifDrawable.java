// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable): its native GIF decoder has
// no build for this host, so this drawable shows the file's first frame, decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    /**
     * Throws IOException, as the library does, when the file cannot be read or decoded.
     */
    public GifDrawable(File file) throws IOException {
        super(null, firstFrame(file));
        if (getBitmap() == null) {
            throw new IOException("cannot decode " + file);
        }
    }

    private static Bitmap firstFrame(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Only the first frame is shown, so there is no animation to start.
     */
    public void start() {
    }
}
