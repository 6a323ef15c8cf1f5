/*
 * View of one theme item: status, preview, ringtone, progress and prompts.
 */
package app.presenter;

import android.net.Uri;
import android.view.animation.Animation;

public interface ItemView {

	void setStatus(String status);

	void setActive(boolean flag);

	void startAnimation(Animation animation);

	void setRingtone(Uri uri);

	void showVoicePrompt();

	void showDownloading();

	void updateProgress(int progress);

	void showRationale();

	/**
	 * ItemPresenter passes 0 for app permission, 1 for notification listener access.
	 */
	void requestPermission(int permission);

	void showApplied();
}
