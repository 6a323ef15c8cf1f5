// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** No ad service runs here, so there is nothing to start. */
    public static void initialize(Context context) {
    }
}
