// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network SDK, not rebuilt here).
package com.facebook.ads;

public class NativeAd {

    /** Nothing is loaded, so there is nothing to release. */
    public void destroy() {
    }
}
