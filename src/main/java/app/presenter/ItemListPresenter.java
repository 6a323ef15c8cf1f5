/*
 * Fills a ThemeListAdapter for the attached ItemListView and keeps it current: load shows the
 * items held now, then asks the model to load and refreshes the adapter when items arrive.
 */
package app.presenter;

import android.app.Activity;
import android.os.Handler;

import app.theme.adapter.ThemeListAdapter;
import app.theme.model.Material;

import java.util.ArrayList;
import java.util.List;

public class ItemListPresenter extends BasePresenter<ItemListView> {

	private ItemListContract model;
	private List<Material> items = new ArrayList<>();
	private ThemeListAdapter adapter;
	/**
	 * Created with no Looper argument, so it posts to the thread that built the presenter.
	 */
	private Handler handler = new Handler();

	public ItemListPresenter(ItemListContract model) {
		this.model = model;
	}

	private void refreshAdapter() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	public void updateLoading() {
		((ItemListView) this.getView()).setLoading(model.isEnabled());
	}

	public void load(Activity activity) {
		items.clear();
		items.addAll(model.getItems());

		// The adapter wraps this presenter's own list, so the callbacks' clear and addAll change
		// what it shows, and refreshAdapter only notifies it.
		adapter = new ThemeListAdapter(activity, items);
		((ItemListView) ItemListPresenter.this.getView()).setAdapter(this.adapter);

		model.loadItems(new ItemListModel.LoadCallback() {
			public void onLoaded(List<Material> items) {
				// Null or empty results are ignored, leaving the previous items on screen.
				if (items != null && items.size() > 0) {
					ItemListPresenter.this.items.clear();
					ItemListPresenter.this.items.addAll(items);
					ItemListPresenter.this.handler.post(new Runnable() {
						public void run() {
							ItemListPresenter.this.refreshAdapter();
						}
					});
				}

			}

			public void onChanged(List<Material> items) {
				if (items != null && items.size() > 0) {
					ItemListPresenter.this.items.clear();
					ItemListPresenter.this.items.addAll(items);
					ItemListPresenter.this.handler.post(new Runnable() {
						public void run() {
							ItemListPresenter.this.refreshAdapter();
						}
					});
				}
			}
		}, activity);
	}
}
