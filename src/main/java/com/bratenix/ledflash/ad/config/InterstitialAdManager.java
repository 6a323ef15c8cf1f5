/*
 * Manages named interstitial slots, each an AdHolder that pairs an InterstitialAd with an ad unit
 * id, a slot name and a placement. Construction registers the slots: it picks one id set from the
 * stored "bigquery_new_user_time" timestamp and then registers four level slots. Callers use
 * loadAd to attach a listener and start loading, isAdLoaded to poll, and showAd to log analytics
 * and display. Every lookup goes through getSlot, which swaps a name that AdManager.isAdLevel
 * rejects for the first loaded level slot. The ad listener calls back into AdManager to chain
 * level loads and to preload again after a level ad closes.
 */
package com.bratenix.ledflash.ad.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratenix.ledflash.activity.AdLoadingActivity;
import com.bratenix.ledflash.ad.AdManager;
import com.bratenix.ledflash.ad.FirebaseEventLogger;
import com.bratenix.ledflash.ad.holder.AdHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.FlurryAnalytics;
import app.config.AdConfigStore;
import app.theme.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 插页式广告
 */
public class InterstitialAdManager {

    //设置开关
    private boolean useTestAds = false;

    /**
     * Keyed by slot name; registering a name again replaces its holder, and with it any loaded ad,
     * which is how the test ids below override level3 and level_all.
     */
    private Map<String, AdHolder> slots = new HashMap<>();
    /**
     * Maps a slot name to the config key that onAdClosed checks before it reloads that slot; the
     * key can differ from the name, as "launch_inter_2" maps to "launch_inter2".
     */
    private Map<String, String> eventNames = new HashMap<>();

    private Context context;
    /**
     * Created once by getInstance and kept for the life of the process, together with the context
     * passed on that first call.
     */
    private static InterstitialAdManager instance;

    private InterstitialAdManager(Context context) {
        this.context = context;
        initAdUnits();
    }

    /**
     * Only the first call's context is used; every later call returns the existing instance and
     * ignores its argument.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    //如果还没创建实例，新建一个
                    instance = new InterstitialAdManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Builds the slot table once, from the constructor, so the new-user or old-user choice is
     * fixed for as long as this instance lives.
     */
    private void initAdUnits() {

        try {
            // No stored timestamp is treated as a new user.
            String newUserTime = AppPrefs.getString("bigquery_new_user_time");
            if (TextUtils.isEmpty(newUserTime)) {
                registerAd("detial_ad_show", "YOUR_AD_UNIT_ID_NEW_DETAIL", "NEW_DETAILID_AD");
                registerAd("download_ad_show", "YOUR_AD_UNIT_ID_NEW_DOWNLOAD", "NEW_DOWNLOAD_AD");
                registerAd("exit_ad_show", "YOUR_AD_UNIT_ID_NEW_EXIT", "NEW_EXIT_AD");
                registerAd("launch_ad_show", "YOUR_AD_UNIT_ID_NEW_LAUNCH", "NEW_LAUNCH_AD");
                registerAd("trigger_ad_show", "YOUR_AD_UNIT_ID_NEW_TRIGGER", "NEW_TRIGGER_AD");
                registerAd("back_ad_show", "YOUR_AD_UNIT_ID_NEW_BACK", "NEW_BACK_AD");
                registerAd("click_ad_show", "YOUR_AD_UNIT_ID_NEW_CLICK", "NEW_CLICK_AD");

                registerAd("launch_inter_2", "YOUR_AD_UNIT_ID_LAUNCH2", "NEW_LAUNCH_AD2");
                registerAd("download_inter2", "YOUR_AD_UNIT_ID_DOWNLOAD2", "NEW_DOWNLOAD_AD2");
                registerAd("back_inter2", "YOUR_AD_UNIT_ID_BACK2", "NEW_BACK_AD2");
            } else {
                // The default of 1 means an unparsable value counts as a timestamp of 1 ms, which
                // passes the > 0 check and is far more than a day old, so it gets the old-user
                // ids; a value of 0 or less registers none of these ten slots.
                long newUserTimeStamp = 1;
                try {
                    newUserTimeStamp = Long.parseLong(AppPrefs.getString("bigquery_new_user_time"));
                } catch (Exception e) {
                    Log.i("sample_dev", e.getMessage());
                }
                if (newUserTimeStamp > 0) {
                    //超过一天为老用户, 用老用户广告ID
                    if (System.currentTimeMillis() - newUserTimeStamp > 24 * 60 * 60 * 1000) {
                        registerAd("detial_ad_show", "YOUR_AD_UNIT_ID_OLD_DETAIL", "OLD_DETAILID_AD");
                        registerAd("download_ad_show", "YOUR_AD_UNIT_ID_OLD_DOWNLOAD", "OLD_DOWNLOAD_AD");
                        registerAd("exit_ad_show", "YOUR_AD_UNIT_ID_OLD_EXIT", "OLD_EXIT_AD");
                        registerAd("launch_ad_show", "YOUR_AD_UNIT_ID_OLD_LAUNCH", "OLD_LAUNCH_AD");
                        registerAd("trigger_ad_show", "YOUR_AD_UNIT_ID_OLD_TRIGGER", "OLD_TRIGGER_AD");
                        registerAd("back_ad_show", "YOUR_AD_UNIT_ID_OLD_BACK", "OLD_BACK_AD");
                        registerAd("click_ad_show", "YOUR_AD_UNIT_ID_OLD_CLICK", "OLD_CLICK_AD");
                        // The three "2" slots use the same unit ids in both sets, and only their
                        // placement labels differ.
                        registerAd("launch_inter_2", "YOUR_AD_UNIT_ID_LAUNCH2", "OLD_LAUNCH_AD2");
                        registerAd("download_inter2", "YOUR_AD_UNIT_ID_DOWNLOAD2", "OLD_DOWNLOAD_AD2");
                        registerAd("back_inter2", "YOUR_AD_UNIT_ID_BACK2", "OLD_BACK_AD2");
                    }
                    //新用户, 用新用户广告ID
                    else {
                        registerAd("detial_ad_show", "YOUR_AD_UNIT_ID_NEW_DETAIL", "NEW_DETAILID_AD");
                        registerAd("download_ad_show", "YOUR_AD_UNIT_ID_NEW_DOWNLOAD", "NEW_DOWNLOAD_AD");
                        registerAd("exit_ad_show", "YOUR_AD_UNIT_ID_NEW_EXIT", "NEW_EXIT_AD");
                        registerAd("launch_ad_show", "YOUR_AD_UNIT_ID_NEW_LAUNCH", "NEW_LAUNCH_AD");
                        registerAd("trigger_ad_show", "YOUR_AD_UNIT_ID_NEW_TRIGGER", "NEW_TRIGGER_AD");
                        registerAd("back_ad_show", "YOUR_AD_UNIT_ID_NEW_BACK", "NEW_BACK_AD");
                        registerAd("click_ad_show", "YOUR_AD_UNIT_ID_NEW_CLICK", "NEW_CLICK_AD");

                        registerAd("launch_inter_2", "YOUR_AD_UNIT_ID_LAUNCH2", "NEW_LAUNCH_AD2");
                        registerAd("download_inter2", "YOUR_AD_UNIT_ID_DOWNLOAD2", "NEW_DOWNLOAD_AD2");
                        registerAd("back_inter2", "YOUR_AD_UNIT_ID_BACK2", "NEW_BACK_AD2");
                    }
                }
            }
        } catch (Exception ex) {
            Log.i("sample_dev", ex.getMessage());
        }
        // The level slots are registered whatever the user's age; these are the names getSlot
        // resolves to.
        registerAd("level1", "YOUR_AD_UNIT_ID_LEVEL1", "LEVEL1");
        registerAd("level2", "YOUR_AD_UNIT_ID_LEVEL2", "LEVEL2");
        registerAd("level3", "YOUR_AD_UNIT_ID_LEVEL3", "LEVEL3");
        registerAd("level_all", "YOUR_AD_UNIT_ID_LEVEL_ALL", "LEVEL_ALL");


        // When the flag is set, these calls replace the level3 and level_all holders just created
        // with holders that use a fixed test unit id.
        if (useTestAds) {
            registerAd("level3", "ca-app-pub-3940256099942544/1033173712", "LEVEL3");
            registerAd("level_all", "ca-app-pub-3940256099942544/1033173712", "LEVEL_ALL");
        }

        eventNames.put("detial_ad_show", "detial_ad_show");
        eventNames.put("download_ad_show", "download_ad_show");
        eventNames.put("exit_ad_show", "exit_ad_show");
        eventNames.put("launch_ad_show", "launch_ad_show");
        eventNames.put("trigger_ad_show", "trigger_ad_show");
        eventNames.put("back_ad_show", "back_ad_show");
        eventNames.put("setting_native_ad_show", "setting_native_ad_show");
        eventNames.put("launch_inter_2", "launch_inter2");
        eventNames.put("download_inter2", "download_inter2");
        eventNames.put("back_inter2", "back_inter2");

    }

    /**
     * Each call builds a new InterstitialAd on the shared context, so an ad already loaded under
     * the same name is dropped.
     */
    public void registerAd(String name, String adUnitId, String placement) {
        slots.put(name, new AdHolder(adUnitId, new InterstitialAd(context), name, placement));
    }

    /**
     * Does nothing unless the resolved slot already holds a loaded ad; in every other case
     * nextAction gets no callback at all.
     */
    public void showAd(String slotName, final AdListener nextAction) {
        if (TextUtils.isEmpty(slotName)) {
            return;
        }

        AdHolder holder = getSlot(slotName);
        if (holder == null) {
            return;
        }

        // The listener is attached before the loaded check, so it replaces the listener on the
        // holder's request object even when nothing is shown.
        holder.getAdRequest().setListener(nextAction);
        InterstitialAd interstitialAd = holder.getInterstitial();
        if (interstitialAd == null) return;

        //已加载
        if (interstitialAd.isLoaded()) {

            try {
                // Logs a generic show event, then the placement, then a new-user or old-user event
                // using the same one-day rule as initAdUnits; each goes to Firebase, Flurry and
                // logcat.
                FirebaseAnalytics.getInstance(context).logEvent("bigquery_ad_show", null);
                FlurryAnalytics.endEvent(context, "bigquery_ad_show");
                Log.i("sample_dev", "bigquery_ad_show");
                FirebaseAnalytics.getInstance(context).logEvent(holder.getPlacement(), null);
                FlurryAnalytics.endEvent(context, holder.getPlacement());
                Log.i("sample_dev", holder.getPlacement());
                String newUserTime = AppPrefs.getString("bigquery_new_user_time");
                if (TextUtils.isEmpty(newUserTime)) {
                    FirebaseAnalytics.getInstance(context).logEvent("bigquery_newuser_ad_show", null);
                    FlurryAnalytics.endEvent(context, "bigquery_newuser_ad_show");
                    Log.i("sample_dev", "bigquery_newuser_ad_show");
                } else {
                    long newUserTimeStamp = 1;
                    try {
                        newUserTimeStamp = Long.parseLong(AppPrefs.getString("bigquery_new_user_time"));
                    } catch (Exception e) {
                        Log.i("sample_dev", e.getMessage());
                    }
                    if (newUserTimeStamp > 0) {
                        //超过一天为老用户
                        if (System.currentTimeMillis() - newUserTimeStamp > 24 * 60 * 60 * 1000) {
                            FirebaseAnalytics.getInstance(context).logEvent("bigquery_olduser_ad_show", null);
                            FlurryAnalytics.endEvent(context, "bigquery_olduser_ad_show");
                            Log.i("sample_dev", "bigquery_olduser_ad_show");
                        }
                        //新用户
                        else {
                            FirebaseAnalytics.getInstance(context).logEvent("bigquery_newuser_ad_show", null);
                            FlurryAnalytics.endEvent(context, "bigquery_newuser_ad_show");
                            Log.i("sample_dev", "bigquery_newuser_ad_show");
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i("sample_dev", ex.getMessage());
            }

            // When this config check passes, display is handed to AdLoadingActivity with the
            // caller's slotName rather than the resolved level name, and show() is not called
            // here.
            if (AdConfigStore.getInstance().isInPercentage(context, "is_show_loading", 100)) {
                AdLoadingActivity.start(context, slotName);
            } else {
                //显示广告
                interstitialAd.show();
            }

        }
    }

    /**
     * Returns false for an empty name, an unresolved slot or a holder without an ad; otherwise it
     * returns the ad's own loaded flag.
     */
    public boolean isAdLoaded(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return false;
        }

        AdHolder holder = getSlot(slotName);
        if (holder == null) {
            return false;
        }

        InterstitialAd interstitialAd = holder.getInterstitial();
        if (interstitialAd == null) return false;
        return interstitialAd.isLoaded();
    }

    /**
     * An unknown slot reports onAdFailedToLoad(0) to nextAction synchronously, so callers can use
     * one failure path for both cases.
     */
    public void loadAd(final String slotName, final AdListener nextAction) {
        if (TextUtils.isEmpty(slotName)) {
            return;
        }

        AdHolder holder = getSlot(slotName);
        if (holder == null) {
            if (nextAction != null) {
                nextAction.onAdFailedToLoad(0);
            }
            return;
        }

        holder.getAdRequest().setListener(nextAction);
        InterstitialAd interstitialAd = holder.getInterstitial();

        //未在加载且未加载完成
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            FirebaseEventLogger.getInstance(context).logEvent("ad_firebase_category", "ad_load", slotName);
            holder.setTimeout(0);
        }

        //已加载
        if (interstitialAd.isLoaded()) {
            holder.getAdRequest().onAdLoaded();
        }

        if (AdManager.debug) {
            Log.i("loadInterstitialAd___", "load " + slotName + " : " + holder.getAdRequest().getLevel());
        }

        // Replaces any earlier listener on this InterstitialAd, so only the latest loadAd call
        // receives its events; adName is read once, from the request's level, when the listener is
        // created.
        interstitialAd.setAdListener(new AdListener() {
            String adName = resolveName();

            private String resolveName() {
                return holder.getAdRequest() != null ? holder.getAdRequest().getLevel() : "";
            }

            @Override
            public void onAdFailedToLoad(int error) {
                if (holder.getAdRequest() != null) holder.getAdRequest().onAdLoadFailed(error);
                if (AdManager.debug)
                    Log.i("loadInterstitialAd___", "failed " + slotName + " : " + adName);

                // Failures chain down the levels: level1 starts a load of level2 and level2 starts
                // level3, while failures of level3 or level_all stop the chain.
                if (AdManager.isAdLevel(adName)) {
                    AdManager.getInstance(context).removeTimeout(adName);
                }

                if ("level1".equals(adName)) {
                    AdManager.getInstance(context).loadFullAd("level2");
                } else if ("level2".equals(adName)) {
                    AdManager.getInstance(context).loadFullAd("level3");
                }
            }

            @Override
            public void onAdClosed() {
                if (holder.getAdRequest() != null) holder.getAdRequest().onAdClosed();
                if (AdManager.debug)
                    Log.i("loadInterstitialAd___", "close " + slotName + " : " + adName);

                // A level ad that closes triggers preloadAds. For other names, exit, launch and
                // trigger slots are not reloaded, names in eventNames other than click reload only
                // when config enables their event key, and click_ad_show and unmapped names always
                // reload.
                if (AdManager.isAdLevel(adName)) {
                    if (AdManager.debug) Log.i("getResultFullAd___", "close  " + adName);
                    AdManager.getInstance(context).preloadAds(null);
                } else {
                    if ("exit_ad_show".equals(adName) || "launch_ad_show".equals(adName) || "trigger_ad_show".equals(adName)) {
                        return;
                    } else if (!"click_ad_show".equals(adName) && eventNames.containsKey(adName)) {
                        String eventName = eventNames.get(adName);
                        if (AdConfigStore.getInstance().isEnabled(context, eventName)) {
                            holder.getInterstitial().loadAd(new AdRequest.Builder().build());
                        }
                    } else {
                        holder.getInterstitial().loadAd(new AdRequest.Builder().build());
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is reported to the request as a click; onAdClicked below is left
                // empty, so clicks are not counted twice.
                if (holder.getAdRequest() != null) holder.getAdRequest().onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                // Stores the load time in the holder before notifying, so anything the request's
                // onAdLoaded triggers already sees the timestamp.
                holder.setTimeout(System.currentTimeMillis());
                if (holder.getAdRequest() != null) holder.getAdRequest().onAdLoaded();

                if (AdManager.isAdLevel(adName)) {
                    AdManager.getInstance(context).removeTimeout(adName);
                }
            }

            @Override
            public void onAdOpened() {
                if (holder.getAdRequest() != null) holder.getAdRequest().onAdOpened();
            }

            @Override
            public void onAdClicked() {

            }
        });

        // A ready or pending ad is kept; the listener above now receives its outcome.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // Starts a network load only when the ad is idle, after the listener above is in
            // place, so its first event is not missed.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns null unless the resolved name passes AdManager.isAdLevel, so slots registered under
     * other names are reachable only if isAdLevel accepts them.
     */
    public AdHolder getSlot(String name) {
        name = resolveAdKey(name);

        if (!AdManager.isAdLevel(name)) {
            return null;
        }

        return slots.get(name);
    }

    /**
     * Level names pass through unchanged. Any other key becomes the first loaded of level1,
     * level2, level3 and level_all; for example "back_ad_show" with only level2 loaded becomes
     * "level2". If none is loaded, a preload starts and the key is returned as it came.
     */
    private String resolveAdKey(String key) {
        boolean isLevelAd = AdManager.isAdLevel(key);
        if (AdManager.debug && !isLevelAd) {
            Log.i("getResultFullAd___", "before" + " :  " + key);
        }
        if (AdManager.debug && !isLevelAd)
            Log.i("getResultFullAd___", "change1 to" + " :  " + key);

        if (!isLevelAd) {
            if (isAdLoaded("level1")) {
                key = "level1";
            } else if (isAdLoaded("level2")) {
                key = "level2";
            } else if (isAdLoaded("level3")) {
                key = "level3";
            } else if (isAdLoaded("level_all")) {
                key = "level_all";
            } else {
                if (AdManager.debug)
                    Log.i("getResultFullAd___", "LEVEL AD ALL FAILED" + "1------------------------------------");
                // Starts reloading the levels so that a later call can find a loaded ad; this call
                // still returns the original key.
                AdManager.getInstance(context).preloadAds(null);
                if (AdManager.debug)
                    Log.i("getResultFullAd___", "LEVEL AD ALL FAILED" + "2------------------------------------");
            }
        }

        if (AdManager.debug && !isLevelAd)
            Log.i("getResultFullAd___", "change2 to" + " :  " + key);
        if (AdManager.debug && !isLevelAd) Log.i("getResultFullAd___", "result" + " :  " + key);
        return key;
    }

}
