/*
 * Model for one theme item: downloads its video through Downloader, stores its URL in
 * BaseApplication on apply, and checks whether the file is local or the theme active. Download and
 * apply each log a "callflash_use" Flurry event with the item name.
 */
package app.presenter;

import android.text.TextUtils;

import com.bratenix.ledflash.flashlight.BaseApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.analytics.AppRateUtils;
import app.analytics.FlurryAnalytics;
import app.analytics.RandomUtils;
import app.theme.model.Material;
import app.theme.Downloader;
import app.theme.ThemeConstants;
import app.theme.ThemeFiles;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApplyItemModel implements ApplyItemContract {

	/**
	 * Static across all items; ItemPresenter sets it on apply and isApplied requires it.
	 */
	public static boolean applying;
	private Material item;
	private boolean applied;

	public ApplyItemModel(Material item) {
		this.item = item;
	}

	public void download(final DownloadCallback callback) {
		Map<String, String> itemEvent = new HashMap<>();
		itemEvent.put("name_download", this.item.getItem_name());
		FlurryAnalytics.logEvent(BaseApplication.getAppContext(), "callflash_use", itemEvent);

		// The downloaded path is dropped; only success is signalled, and isDownloaded later finds
		// the file from the URL.
		new Downloader().download(this.item.getVideo_url(), new Downloader.DownloadListener() {
			public void onSuccess(String path) {
				callback.onSuccess();
			}

			public void onProgress(int progress) {
				callback.onProgress(progress);
			}

			public void onError() {
				callback.onError();
			}
		});
	}

	/**
	 * Example: config "30" makes 30% of calls before apply return false; empty config becomes
	 * "100", always false before apply. After apply, or when the roll fails or the value is not
	 * all digits, the result is whether the app is unrated.
	 */
	public boolean shouldShowRate() {
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		String rateShowApply = remoteConfig.getString("rate_show_apply");
		if (RandomUtils.rollPercent(100, TextUtils.isEmpty(rateShowApply) ? "100" : rateShowApply) && !applied) {
			return false;
		}
		return !AppRateUtils.isRated(BaseApplication.getAppContext());
	}

	public void apply() {
		applied = true;
		Map<String, String> itemEvent = new HashMap<>();
		itemEvent.put("name_apply", this.item.getItem_name());
		FlurryAnalytics.logEvent(BaseApplication.getAppContext(), "callflash_use", itemEvent);
		BaseApplication.setUriPath(item.getVideo_url());
	}

	public interface DownloadCallback {
		void onSuccess();

		void onProgress(int progress);

		void onError();
	}

	public Material getModel() {
		return this.item;
	}

	/**
	 * URL set: downloaded only if the local theme file exists. URL empty: the path must be
	 * non-empty and equal the asset or fallback theme path.
	 */
	public boolean isDownloaded() {
		return !(TextUtils.isEmpty(this.item.getVideo_url())
				&& TextUtils.isEmpty(ThemeFiles.getThemeFilePath(this.item.getVideo_url())))
				&& (!TextUtils.isEmpty(this.item.getVideo_url()) ? new File(ThemeFiles.getThemeFilePath(this.item.getVideo_url())).exists()
				: (ThemeConstants.ASSET_THEME_PATH.equals(ThemeFiles.getThemeFilePath(this.item.getVideo_url()))
				|| ThemeConstants.FALLBACK_THEME_PATH.equals(ThemeFiles.getThemeFilePath(this.item.getVideo_url()))));
	}

	public boolean isApplied() {
		Material model = ApplyItemModel.this.getModel();
		return model != null && applying && BaseApplication.getUriPath().equals(ThemeFiles.getThemeFilePath(item.getVideo_url()));
	}
}
