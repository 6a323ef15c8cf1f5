/*
 * View that shows the theme list adapter and a loading state.
 */
package app.presenter;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemListView {

	void setAdapter(RecyclerView.Adapter adapter);

	void setLoading(boolean isLoading);
}
