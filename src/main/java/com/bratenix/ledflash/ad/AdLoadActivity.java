/*
 * Shows an animated loading image for two seconds and then closes. Before closing, it shows the
 * trigger_ad_show slot's interstitial if the trigger_ad_show flag was on at creation, the user has
 * not backed out, and an interstitial is ready. The finished flag is shared between the delayed
 * task and the back-key handler, so leaving early stops the ad from being shown.
 */
package com.bratenix.ledflash.ad;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.bratenix.ledflash.ad.holder.AdHolder;
import com.torreza.ui.IgnoreRecycleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.config.AdConfigStore;

public class AdLoadActivity  extends AppCompatActivity {
    Handler handler = new Handler();
    int delayMillis=2000;
    private IgnoreRecycleImageView adImage;
    boolean finished=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ad_load);
        adImage = findViewById(R.id.ad_load_image);

        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this)
                .asGif();
        requestBuilder.load(Integer.valueOf(R.drawable.ad_load_gif));
        requestBuilder.into(adImage);

        // The flag is read once here, so a change to it after creation does not affect this
        // screen.
        final boolean triggerEnabled=AdConfigStore.getInstance().isEnabled(this,"trigger_ad_show");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Pressing back within the two seconds sets finished, so the ad step is skipped
                // and only the finish below runs.
                if (!finished && triggerEnabled) {
                    //  请求全屏并展示
                    AdHolder holder = InterstitialAdManager.getInstance(AdLoadActivity.this).getSlot("trigger_ad_show");
                    // Shows only when the slot has an interstitial whose isLoaded() is true. Otherwise
                    // the screen just closes.
                    if(holder!=null && holder.getInterstitial()!=null && holder.getInterstitial().isLoaded()){
                        holder.getInterstitial().show();
                    }

                    finished = true;
                    finish();
                }

                finished=true;
                finish();
            }
        }, delayMillis);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back marks the screen finished before the delayed task runs. Returning false leaves
        // every key, back included, unconsumed by this method.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finished=true;
            finish();
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
