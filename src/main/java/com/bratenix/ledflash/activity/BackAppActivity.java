/*
 * Shows the back_app animation and then closes itself; the delay runs on a Handler created on the
 * main thread in onCreate.
 */
package com.bratenix.ledflash.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.bratenix.ledflash.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.torreza.ui.IgnoreRecycleImageView;

public class BackAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_app);
        showSplash();
    }

    private void showSplash() {
        IgnoreRecycleImageView loadingImage = findViewById(R.id.iv_back);
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
        requestBuilder.load(R.drawable.back_app);
        requestBuilder.into(loadingImage);

        // Finishes three seconds after onCreate; a back press can close the screen sooner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }
}
