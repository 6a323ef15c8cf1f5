/*
 * Coordinates interstitial loading across level1, level2, level3 and the separate level_all,
 * through InterstitialAdManager slots. loadFullAd starts a load only when no level already has an
 * ad loaded or loading, and for level1 or level2 it also arms a timeout. When that timeout fires
 * without a loaded ad, the next level is loaded, so level1 can fall through to level2 and then
 * level3. removeTimeout cancels a pending fallback, and requestAd logs the request and asks the
 * slot manager to show a level. AdCallbackWrapper forwards ad events to a listener while logging
 * each of them to Firebase.
 */
package com.bratenix.ledflash.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bratenix.ledflash.ad.config.InterstitialAdManager;
import com.bratenix.ledflash.ad.holder.AdHolder;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.google.android.gms.ads.AdListener;

import app.config.AdConfigStore;

public class AdManager {
	private Context context;
	private static AdManager instance;
	/**
	 * Turns on the Log.i traces in the timeout tasks and in loadFullAd.
	 */
	public static boolean debug;
	/**
	 * The fallback loads the next level itself: the level that timed out still reports loading,
	 * which loadFullAd's check would take for an ad. Loading level2 schedules its own timeout,
	 * which leads on to level3. Level3 has no timeout.
	 */
	private Runnable level1TimeoutTask = new Runnable() {
		@Override
		public void run() {
			if (debug) Log.i("______","time out 1");
			InterstitialAdManager iam = InterstitialAdManager.getInstance(context);
			AdHolder h1 = iam.getSlot("level1");
			if (!isAdLoaded(h1)) {
				iam.loadAd("level2", null);
				// The wait comes from the timeout_seconds config value, 25 when absent, so the
				// default delay is 25 * 1000 = 25000 ms.
				timeoutHandler.postDelayed(level2TimeoutTask, AdConfigStore.getInstance().getIntWithDefault(context, "timeout_seconds", 25) * 1000);
			}
		}
	};

	private Runnable level2TimeoutTask = new Runnable() {
		@Override
		public void run() {
			if (debug) Log.i("______","time out 2");
			InterstitialAdManager iam = InterstitialAdManager.getInstance(context);
			AdHolder h2 = iam.getSlot("level2");
			if (!isAdLoaded(h2)) {
				iam.loadAd("level3", null);
			}
		}
	};

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * singleton, and both timeout tasks run there.
	 */
	private Handler timeoutHandler = new Handler();

	private AdManager(Context context) {
		this.context = context;
		initAdLoader(context);
	}

	private void initAdLoader(Context context) {
		// 初始化不做任何网络预加载；仅确保实例存在
		InterstitialAdManager.getInstance(context);
	}

	public static boolean isAdLevel(String level) {
		// True only for the four slot names this class handles; any other string, including null,
		// gives false.
		return "level1".equals(level) || "level2".equals(level) || "level3".equals(level) || "level_all".equals(level);
	}

	private static boolean isAdLoaded(AdHolder holder) {
		return holder != null && holder.getInterstitial() != null && holder.getInterstitial().isLoaded();
	}

	private static boolean isAdLoading(AdHolder holder) {
		return holder != null && holder.getInterstitial() != null && holder.getInterstitial().isLoading();
	}



	public void requestAd(final String level,final AdListener listener) {
		FirebaseEventLogger.getInstance(context).logEvent("ad_firebase_category", "ad_request_show",level);
		InterstitialAdManager.getInstance(context).showAd(level,listener);
	}



	/**
	 * The first call's context is kept for the life of the singleton, and contexts passed later
	 * are ignored.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context);
				}
			}
		}
		return instance;
	}

	public void removeTimeout(String level){
		if ("level1".equals(level)) {
			Log.e("TimeOutAd___","remove 1");
			timeoutHandler.removeCallbacks(level1TimeoutTask);
		} else if ("level2".equals(level)) {
			Log.e("TimeOutAd___","remove 2");
			timeoutHandler.removeCallbacks(level2TimeoutTask);
		}


	}




	public void loadFullAd(String level) {
		if (debug) Log.i("getResultFullAd___","get  "+level);
		InterstitialAdManager iam = InterstitialAdManager.getInstance(context);
		iam.getSlot(level);
		if ("level_all".equals(level)) {
			// level_all：仅在尚无可用广告时加载
			if (!hasAdForLevel(context, "level_all")) {
				iam.loadAd(level, null);
			}
		} else {
			// 单层加载：检查各层是否已有可用广告
			if (!hasAdForLevel(context, "level1") && !hasAdForLevel(context, "level2") && !hasAdForLevel(context, "level3")) {
				iam.loadAd(level, null);
				if ("level1".equals(level)) {
					// Removing before posting keeps at most one pending level1 timeout, so
					// repeated calls restart the wait instead of stacking fallbacks.
					timeoutHandler.removeCallbacks(level1TimeoutTask);
					timeoutHandler.postDelayed(level1TimeoutTask, AdConfigStore.getInstance().getIntWithDefault(context, "timeout_seconds", 25) * 1000);
				} else if ("level2".equals(level)) {
					timeoutHandler.removeCallbacks(level2TimeoutTask);
					timeoutHandler.postDelayed(level2TimeoutTask, AdConfigStore.getInstance().getIntWithDefault(context, "timeout_seconds", 25) * 1000);
				}
			}
		}
	}

	public void preloadAds(AdListener listener) {
		if (!isAdEnabled()) return;
		// level1 goes first and arms its timeout. level_all is checked only against its own slot,
		// so it still loads while level1 is loading.
		loadFullAd("level1");
		loadFullAd("level_all");
	}

	public boolean isAdEnabled() {
		return true;
	}

	/**
	 * True if the slot's interstitial reports either isLoaded() or isLoading().
	 */
	private static boolean hasAdForLevel(Context context, String level) {
		InterstitialAdManager iam = InterstitialAdManager.getInstance(context);
		AdHolder h = iam.getSlot(level);
		return isAdLoaded(h) || isAdLoading(h);
	}

	public void setAdListener(String level, final AdListener listener) {
	}

	public static class AdCallbackWrapper  {
		private AdListener listener;
		private String level;

		public AdCallbackWrapper(AdListener listener, String level) {
			this.listener = listener;
			this.level = level;
		}

		
		public String getLevel() {
			return level;
		}

		public void onAdClosed() {
			// Each logged event uses ad_firebase_category as the event name, the action as the
			// parameter key and the level as its value.
			FirebaseEventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ad_firebase_category", "ad_close",level);

			if (listener != null) {
				listener.onAdClosed();
			}
		}

		public void onAdClicked() {


			if (listener != null) {
				// A click reaches the listener as onAdLeftApplication, and unlike the other events
				// it logs no Firebase event.
				listener.onAdLeftApplication();
			}
		}

		public void onAdLoaded() {
			FirebaseEventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ad_firebase_category", "ad_loaded",level);

			if (listener != null) {
				listener.onAdLoaded();
			}
		}

		public void onAdOpened() {
			FirebaseEventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ad_firebase_category", "ad_open",level);

			if (listener != null) {
				listener.onAdOpened();
			}
		}

		public void setListener(AdListener listener) {
			this.listener = listener;
		}

		public void onAdLoadFailed(int errorCode) {
			Log.i("onAdFailedToLoad2","onAdFailedToLoad"+errorCode);
			FirebaseEventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ad_firebase_category", "ad_load_failed",level);

			if (listener != null) {
				listener.onAdFailedToLoad(errorCode);
			}
		}
	}
}
