// Stand-in for the Facebook Audience Network SDK's internal foreground-activity tracker
// (com.facebook.ads.internal, obfuscated as w.r.a.a; not rebuilt here).
package com.facebook.ads.w.r.a;

import android.app.Activity;

public class a {

    /** The foreground activity; no SDK runs here to track one, so there is none. */
    public static Activity a() {
        return null;
    }
}
