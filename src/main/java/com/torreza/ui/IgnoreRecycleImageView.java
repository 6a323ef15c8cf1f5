/*
 * An image view that catches and drops any Exception thrown while it draws, so that frame is left
 * unpainted instead of the exception reaching the caller.
 */
package com.torreza.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IgnoreRecycleImageView extends AppCompatImageView {
    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void draw(Canvas canvas) {
        // drawing errors are swallowed
        try {
            super.draw(canvas);
        }catch (Exception ignored){}
    }

    /**
     * Catching inside onDraw as well lets draw carry on with the rest of its work after a failure
     * in the image itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }catch (Exception ignored){}
    }
}
