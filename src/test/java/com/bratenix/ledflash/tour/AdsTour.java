/*
 * Walks an opened main screen through its ad screens, printing screenshots and states to standard
 * output for a review run. It opens the ad-load screen from the game banner, then forces one
 * interstitial through the loading screen by raising the click-ad remote config. It also opens the
 * back-app screen and toggles the native-ad view. It then waits for Firebase's worker and prints
 * every logged event with its firebase_ parameters removed. It changes shared state: config
 * values, InterstitialAd.fillNextLoads and the FA log level.
 */
package com.bratenix.ledflash.tour;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.activity.BackAppActivity;
import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.ad.view_fb_native_view;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import app.config.AdConfigStore;

/** Jobs 17-20: ad screens, an interstitial through the loading screen, Firebase events, the native-ad view. */
public final class AdsTour {

    /**
     * Only static methods are used, so no instances are made.
     */
    private AdsTour() {
    }

    /**
     * Settles for 300 ms first so the screenshot shows the laid-out screen.
     */
    private static void show(Activity activity, String name) throws Exception {
        AppHost.settle(300);
        System.out.println("[start] screen: " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
    }

    public static void run(Activity main) throws Exception {
        Application app = main.getApplication();
        // the host's part: the normal permissions a device grants at install; Firebase's debug log level
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowLog.setLoggable("FA", Log.DEBUG);
        AppHost.advance(1_100);
        // This count of FA lines is the baseline for waiting on new Firebase output later.
        int firebaseLines = ShadowLog.getLogsForTag("FA").size();

        // The game banner is reached through the light tab, so the light tab is opened first.
        main.findViewById(R.id.rl_image_light).performClick();
        AppHost.advance(500);
        main.findViewById(R.id.game_banner).performClick();
        Activity adLoad = AppHost.next();
        show(adLoad, "ads-adload");
        AppHost.advance(2_000);
        System.out.println("[start] AdLoadActivity after 2 s: finishing=" + adLoad.isFinishing());

        // Remote Config's values for the click ad: every theme click, through the loading screen
        AdConfigStore.getInstance().putString(main, "click_ad_times", "1");
        AdConfigStore.getInstance().putString(main, "is_show_loading", "100");
        InterstitialAd.fillNextLoads = 1; // the tour's one served ad
        // Preloading after the config change lets the single served ad load before the theme tap.
        AdManager.getInstance(main).preloadAds(null);
        AppHost.advance(100);
        RecyclerView themes = main.findViewById(R.id.home_fragment_recycler_view);
        // With click_ad_times at 1, the first tap on a theme is enough to show the click ad.
        themes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        Activity loading = AppHost.next();
        show(loading, "ads-adloading");
        AppHost.advance(1_000);
        // This takes the start queued after the ad closes. It assumes the start has an explicit
        // component.
        Intent after = shadowOf(app).getNextStartedActivity();
        System.out.println("[start] AdLoadingActivity after 1 s: finishing=" + loading.isFinishing() + ", ad shown and closed, then "
                + after.getComponent().getShortClassName() + " opens");
        // Resetting to zero keeps later loads in the tour from being filled.
        InterstitialAd.fillNextLoads = 0;

        Activity back = Robolectric.buildActivity(BackAppActivity.class).setup().get();
        show(back, "ads-backapp");
        AppHost.advance(3_000);
        System.out.println("[start] BackAppActivity after 3 s: finishing=" + back.isFinishing());

        view_fb_native_view nativeView = new view_fb_native_view(main);
        // a() and b() are each followed by a read of getIsShow, so the printed line shows the
        // state each call leaves.
        nativeView.a();
        String hidden = nativeView.getIsShow() ? "shown" : "hidden";
        nativeView.b();
        System.out.println("[start] view_fb_native_view: " + nativeView.getChildCount() + " child view(s); a() -> " + hidden
                + ", b() -> " + (nativeView.getIsShow() ? "shown" : "hidden"));

        // Waits up to 5 s, in 50 ms steps, for the first new Firebase line. The extra 500 ms lets
        // the rest of the batch arrive.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("FA").size() == firebaseLines; i++) {
            AppHost.settle(50);
        }
        AppHost.settle(500);
        // every event Firebase logged in this run (events logged before the permissions were granted are dropped)
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.startsWith("Logging event (FE): ")) {
                // 20 is the length of "Logging event (FE): ", so the event name runs from there to
                // the first comma.
                String event = item.msg.substring(20, item.msg.indexOf(','));
                // 7 is the length of "Bundle[", and the final character dropped is the closing
                // "]". Example: "{firebase_event_origin=app, ad_open=level2}" becomes
                // "{ad_open=level2}". A firebase_ entry that comes last leaves ", }", which the
                // replace turns into "}".
                String params = item.msg.substring(item.msg.indexOf("Bundle[") + 7, item.msg.length() - 1)
                        .replaceAll("firebase_[^=]*=[^,}]*(, )?", "").replace(", }", "}");
                System.out.println("[start] Firebase event: " + event + " " + params);
            }
        }
    }
}
