// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * No ad is ever served: loadAd reports ERROR_CODE_NO_FILL to the listener on the main looper and
 * isLoaded stays false. Test hook: while fillNextLoads is above 0, each loadAd takes one and
 * reports onAdLoaded instead; while unansweredNextLoads is above 0, each loadAd takes one and gets
 * no answer at all (it stays loading, as when the ad server never replies); show() of a loaded ad
 * reports onAdOpened and then onAdClosed, as if the user closed it at once.
 */
public class InterstitialAd {

    public static int fillNextLoads;
    public static int unansweredNextLoads;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** No ad is requested from any unit here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * No ad unit ID is checked here, unlike the Google Mobile Ads SDK, which throws
     * IllegalStateException when loadAd is called before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        if (unansweredNextLoads > 0) {
            unansweredNextLoads--;
            return;
        }
        final boolean fill = fillNextLoads > 0;
        if (fill) {
            fillNextLoads--;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
