// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): its native GIF decoder has
// no build for this host, so this is a plain ImageView that layouts can inflate.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
