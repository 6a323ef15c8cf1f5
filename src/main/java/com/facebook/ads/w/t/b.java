/*
 * Enumerates eight constants naming interstitial, full-screen, rewarded video and browser display
 * kinds.
 */
package com.facebook.ads.w.t;

public enum b {
    INTERSTITIAL_WEB_VIEW,
    INTERSTITIAL_OLD_NATIVE_VIDEO,
    INTERSTITIAL_NATIVE_VIDEO,
    INTERSTITIAL_NATIVE_IMAGE,
    INTERSTITIAL_NATIVE_CAROUSEL,
    FULL_SCREEN_VIDEO,
    REWARDED_VIDEO,
    BROWSER
}
