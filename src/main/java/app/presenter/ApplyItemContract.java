/*
 * One theme item's data, download and apply state, and rating-prompt decision.
 */
package app.presenter;

import app.theme.model.Material;

public interface ApplyItemContract {

	Material getModel();

	boolean isDownloaded();

	boolean isApplied();

	void download(ApplyItemModel.DownloadCallback callback);

	void apply();

	boolean shouldShowRate();
}
