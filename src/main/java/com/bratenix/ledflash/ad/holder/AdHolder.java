/*
 * Keeps an interstitial ad together with its placement name and a callback wrapper made from a
 * tag, so all three can be read back from one object.
 */
package com.bratenix.ledflash.ad.holder;

import com.bratenix.ledflash.ad.AdManager;
import com.google.android.gms.ads.InterstitialAd;

public class AdHolder {
    private InterstitialAd interstitial;
    private String placement;
    private AdManager.AdCallbackWrapper adRequest;

    /**
     * The ad unit ID is set on the given interstitial at construction, so a null interstitialAd
     * throws here; the wrapper gets null and the tag.
     */
    public AdHolder(String adID, InterstitialAd interstitialAd, String adTag, String placement) {
        this.interstitial = interstitialAd;
        interstitialAd.setAdUnitId(adID);
        this.placement = placement;
        adRequest = new AdManager.AdCallbackWrapper(null, adTag);
    }

    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    public String getPlacement() {
        return placement;
    }

    public AdManager.AdCallbackWrapper getAdRequest() {
        return adRequest;
    }

    public void setTimeout(long timeout) {

    }
}
