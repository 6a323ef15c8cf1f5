/*
 * Static helpers for reading app assets and converting dp to pixels. The asset loaders return null
 * for an empty path or an I/O failure instead of throwing, and callers check for that null.
 */
package com.torreza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Utils {

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 12.5dp at density 3 gives 37.5 +
        // 0.5 = 38.
        return (int) (dp * scale + 0.5f);
    }

    public static Bitmap loadBitmap(Context context, String assetPath){
        if (TextUtils.isEmpty(assetPath)) return null;
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        try (InputStream stream = context.getResources().getAssets().open(assetPath)) {
            // decodeStream returns null when the data is not an image it can decode.
            return BitmapFactory.decodeStream(stream);
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable loadDrawable(Context context, String assetPath){
        if (TextUtils.isEmpty(assetPath)) return null;
        try (InputStream stream = context.getResources().getAssets().open(assetPath)) {
            // The asset path is passed on as the drawable's source name.
            return BitmapDrawable.createFromStream(stream, assetPath);
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String readAssetText(Context context, String assetPath){
        // Returns null only for an empty path or a null context; an I/O failure still returns
        // whatever text was read, which may be empty.
        if (TextUtils.isEmpty(assetPath) || context == null) return null;
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = context.getResources().getAssets().open(assetPath);
            char[] buf = new char[1024];
            int len;
            // The text is always decoded as UTF-8, whatever the device's default charset is.
            Reader isr = new InputStreamReader(is, "UTF-8");
            // read returns -1 only at the end of the stream, so a read of 0 chars appends nothing
            // and the loop goes on.
            while((len = isr.read(buf, 0, buf.length)) >= 0){
                sb.append(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Only the underlying stream holds the open asset, so closing it is enough to
                // release the file.
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
