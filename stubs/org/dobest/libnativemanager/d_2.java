// Stand-in for org.dobest.libnativemanager's native-ad view interface (obfuscated as d_2; a
// native-ad manager library, not served).
package org.dobest.libnativemanager;

public interface d_2 {

    /** Which native-ad layout a view shows. */
    enum a {
        HOMETOP, SHARE, SAVE, BACK, BANNER, CHARGE, EXIT
    }

    /** Hides the ad view. */
    void a();

    /** Shows the ad view. */
    void b();

    boolean getIsShow();

    d_2 getNextButtonAdManager();

    boolean getIsSuccess();

    void setBigImageLightShow(boolean isShow);

    String getClassName();
}
