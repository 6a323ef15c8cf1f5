// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Ad callbacks; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
