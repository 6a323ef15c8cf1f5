/*
 * Theme item list source: current items, enabled flag, and asynchronous loading.
 */
package app.presenter;

import android.app.Activity;

import app.theme.model.Material;

import java.util.List;

public interface ItemListContract {

	List<Material> getItems();

	boolean isEnabled();

	void loadItems(ItemListModel.LoadCallback callback, Activity activity);
}
