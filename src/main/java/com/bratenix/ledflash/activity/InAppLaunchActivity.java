/*
 * Holds a launch screen for six seconds, then may show the "launch_inter_2" interstitial and opens
 * MainActivity. bindViews preloads ads, reads the allowShowLaunch2Ad extra and schedules the
 * delay. When the delay fires, the ad is shown only if that extra was true and the slot reports a
 * loaded ad; MainActivity starts when the ad closes, or at once otherwise, receiving the two jump
 * extras from BackActivity.
 */
package com.bratenix.ledflash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.google.android.gms.ads.AdListener;

import app.presenter.BasePresenter;

public class InAppLaunchActivity extends BaseActivity<InAppLaunchActivity, BasePresenter> {
    private boolean allowLaunchAd;
    private final Handler handler = new Handler();

    /**
     * All setup is in bindViews, which the base onCreate calls just before this.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inapp_launch;
    }

    @Override
    protected void bindViews() {
        AdManager.getInstance(this).preloadAds(null);
        InterstitialAdManager.getInstance(InAppLaunchActivity.this).isAdLoaded("launch_inter_2");
        allowLaunchAd = getIntent().getBooleanExtra("allowShowLaunch2Ad", false);
        // The delay is cancelled in onDestroy, so it does not fire after this screen was left.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAdThenLaunch();
            }
        }, 6000);
    }

    private void launchMain() {
        Intent intent = new Intent(InAppLaunchActivity.this, MainActivity.class);
        intent.putExtra("new_intent_action", getIntent().getStringExtra("new_intent_action"));
        intent.putExtra("position_diversion_jump_name", getIntent().getStringExtra("position_diversion_jump_name"));
        // SINGLE_TOP lets a MainActivity already at the top receive the jump through onNewIntent
        // instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void showAdThenLaunch() {
        Log.e("IN_APP_LOG", "show_launch2");
        boolean isAdLoaded = InterstitialAdManager.getInstance(InAppLaunchActivity.this).isAdLoaded("launch_inter_2");
        if (allowLaunchAd && isAdLoaded) {
            // Only onAdClosed moves on to MainActivity; the other two overrides just call the
            // base.
            AdManager.getInstance(InAppLaunchActivity.this).requestAd("launch_inter_2", new AdListener() {
                @Override
                public void onAdClosed() {
                    launchMain();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } else {
            launchMain();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
