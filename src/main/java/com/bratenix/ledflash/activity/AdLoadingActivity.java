/*
 * Shows a full-screen animated loading GIF for one second, then shows the interstitial from the
 * slot named by the "location" extra if that ad is loaded, and closes itself. The slot is looked
 * up once in onCreate. Both the timer and the back key end in showAdAndFinish, which cancels the
 * timer first so its work is not repeated.
 */
package com.bratenix.ledflash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.bratenix.ledflash.ad.holder.AdHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class AdLoadingActivity extends Activity {
    private ImageView loadingImage;
    private AdHolder interstitialAd;
    Handler handler = new Handler();

    /**
     * NEW_TASK lets callers pass a context that is not an activity; any exception while starting
     * the screen is ignored.
     */
    public static void start(Context context, String location) {
        try {
            Intent intent = new Intent(context, AdLoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("location", location);
            context.startActivity(intent);
        } catch (Exception ex) {

        }
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            showAdAndFinish();
        }
    };

    @Override
    public void onBackPressed() {

        showAdAndFinish();
    }

    private void showAdAndFinish() {
        // Removing the pending runnable keeps a back press from being followed one second later by
        // a second show-and-finish from the timer.
        handler.removeCallbacks(finishRunnable);
        if (interstitialAd != null && interstitialAd.getInterstitial() != null) {
            if (interstitialAd.getInterstitial().isLoaded()) {
                // An ad that is not loaded yet is skipped, and the screen closes either way.
                interstitialAd.getInterstitial().show();
            }
        }
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_loading);
        loadingImage = findViewById(R.id.image);
        String location = getIntent().getStringExtra("location");
        interstitialAd = InterstitialAdManager.getInstance(this).getSlot(location);

        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
        requestBuilder.load(R.drawable.ad_loading);
        requestBuilder.into(loadingImage);
        // One second after creation the ad step runs, unless the back key already ran it.
        handler.postDelayed(finishRunnable, 1000);
    }
}
