// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable): its native GIF decoder has
// no build for this host, so this drawable shows the file's first frame, decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /**
     * Throws IOException, as the library does, when the file cannot be decoded.
     */
    public GifDrawable(File file) throws IOException {
        super(null, BitmapFactory.decodeFile(file.getPath()));
        if (getBitmap() == null) {
            throw new IOException("cannot decode " + file);
        }
    }

    /**
     * Only the first frame is shown, so there is no animation to start.
     */
    public void start() {
    }
}
