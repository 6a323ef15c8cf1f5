/*
 * Reads theme items from the ThemeManager singleton and starts or reports its load depending on
 * the manager's load state.
 */
package app.presenter;

import android.app.Activity;

import app.theme.model.Material;
import app.theme.AppPrefs;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ItemListModel implements ItemListContract {

	private List<Material> items = new ArrayList<>();

	/**
	 * Returns the same list instance each time, cleared and refilled from the manager.
	 */
	public List<Material> getItems() {
		List<Material> themeItems = ThemeManager.getInstance().getItems();
		items.clear();
		items.addAll(themeItems);
		return items;
	}

	public boolean isEnabled() {
		return AppPrefs.getBoolean("enable");
	}

	public void loadItems(final LoadCallback callback, Activity activity) {
		final ThemeManager themeManager = ThemeManager.getInstance();
		// State 0: a listener is added and a refresh started; success gives onLoaded, failure
		// onChanged with whatever items exist.
		if (themeManager.getLoadState() == 0) {
			//开始加载
			themeManager.addListener(new ThemeManager.LoadCallback() {
				@Override
				public void onSuccess() {
					callback.onLoaded(ThemeManager.getInstance().getItems());
				}

				@Override
				public void onFailure() {
					callback.onChanged(ThemeManager.getInstance().getItems());
				}
			});
			themeManager.refresh();
		} else if (themeManager.getLoadState() == 1) {
			// State 1 answers at once; any other state sends no callback.
			callback.onChanged(ThemeManager.getInstance().getItems());
		}
	}

	interface LoadCallback {

		void onLoaded(List<Material> items);

		void onChanged(List<Material> items);
	}
}
