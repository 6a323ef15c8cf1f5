/*
 * Drives the detail view of one theme item through its ApplyItemContract. The apply button
 * downloads the item if needed, otherwise requests missing permissions and then applies it;
 * refreshButton and refreshPreview redraw from the download and apply state. Every view call
 * except those in the download callbacks assumes an attached view.
 */
package app.presenter;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bratenix.ledflash.flashlight.BaseApplication;

import app.analytics.AppRateUtils;
import app.theme.AnimationFactory;
import app.theme.AppPrefs;
import app.theme.PermissionChecker;
import app.theme.ThemeFiles;

public class ItemPresenter extends BasePresenter<ItemView> {

	private ApplyItemContract item;

	public ItemPresenter(ApplyItemContract item) {
		this.item = item;
	}

	/**
	 * Three cases: not downloaded starts a download, downloaded but not applied runs the checks
	 * below, already applied does nothing.
	 */
	public void onApplyClicked() {
		if (!item.isDownloaded()) {
			if (TextUtils.isEmpty(item.getModel().getVideo_url())){
				return;
			}
			// Progress and success reach the view only while it is attached; a download error is
			// ignored.
			ApplyItemModel.DownloadCallback callback = new ApplyItemModel.DownloadCallback() {
				public void onProgress(int progress) {
					if (ItemPresenter.this.isViewAttached()) {
						((ItemView) ItemPresenter.this.getView()).updateProgress(progress);
					}
				}

				public void onSuccess() {
					if (ItemPresenter.this.isViewAttached()) {
						ItemPresenter.this.refreshButton();
						ItemPresenter.this.refreshPreview();//下载成功之后，应该设置为active的状态，把资源加载进去。
						AppPrefs.putBoolean(item.getModel().getItem_name(), true);
					}
				}

				public void onError() {

				}
			};
			this.item.download(callback);
		} else if (!this.item.isApplied()) {
			// Voice items only show the prompt here and are never applied by this method.
			if (this.item.getModel().getIs_voice()!=0) {
				((ItemView) this.getView()).showVoicePrompt();
			}
			boolean listenerEnabled = true;
			// Set before the permission checks, whatever their outcome.
			ApplyItemModel.applying = true;
			boolean permissionsGranted;
			// Request code 0 asks for the app permission, 1 for notification listener access; each
			// missing one is requested.
			if (!PermissionChecker.isPermissionGranted()) {
				((ItemView) this.getView()).requestPermission(0);
				permissionsGranted = false;
			} else {
				permissionsGranted = true;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !this.isNotificationListenerEnabled()) {
				((ItemView) this.getView()).requestPermission(1);
				listenerEnabled = false;
			}

			if (permissionsGranted && listenerEnabled) {
				BaseApplication.setUseVideoVoice(false);
				if (this.item.getModel().getIs_voice()==0) {
					applyItem();
				}
			}
		}
	}

	public ApplyItemContract getItem() {
		return item;
	}

	//准备下载 或者应用。
	public void refreshButton() {
		// Status text follows the state: "Download", then "Apply", then "Applied Successfully".
		if (this.item.isDownloaded()) {
			if (this.item.isApplied()) {
				((ItemView) this.getView()).setStatus("Applied Successfully");
			} else {
				((ItemView) this.getView()).setStatus("Apply");
				AppPrefs.putBoolean(item.getModel().getItem_name(), true);
			}
		} else {
			((ItemView) this.getView()).setStatus("Download");
		}
	}

	public void refreshPreview() {
		if (this.item.isDownloaded()) {
			((ItemView) this.getView()).setActive(true);
			((ItemView) this.getView()).startAnimation(AnimationFactory.createAnimation(true));

			((ItemView) this.getView()).setRingtone(Uri.parse(ThemeFiles.getThemeFilePath(item.getModel().getVideo_url())));
		} else {
			((ItemView) this.getView()).setActive(false);
		}
	}

	/**
	 * The setting lists enabled listener components; a substring match on the package name counts
	 * as enabled, and a null setting as not.
	 */
	public boolean isNotificationListenerEnabled() {
		String pkgName = BaseApplication.getAppContext().getPackageName();
		String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
		return flat != null && flat.contains(pkgName);
	}

	/**
	 * Run when the preview closes. Requires an attached view whenever shouldShowRate is true.
	 */
	public void onExit() {
		if (this.item.shouldShowRate()) {
			((ItemView) this.getView()).showRationale();
		}
	}

	/**
	 * Needs an attached view; applies the item and redraws the button, then marks it applied for
	 * rating before showing the result.
	 */
	public void applyItem() {
		this.item.apply();
		refreshButton();

		((ItemView) this.getView()).showDownloading();
		AppRateUtils.markApplied(BaseApplication.getAppContext());
		((ItemView) this.getView()).showApplied();
	}
}
