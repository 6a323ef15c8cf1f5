/*
 * Fragment base that ties a presenter's weak view reference to the fragment's lifecycle, from
 * activity creation to destroy.
 */
package app.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Binds the fragment to the presenter from getPresenter, which must return non-null by the time
 * onActivityCreated runs.
 */
public abstract class MvpFragment<V,P extends BasePresenter> extends Fragment implements PresenterProvider<P> {

	/**
	 * Assigned in onActivityCreated; null before it.
	 */
	protected P presenter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A presenter that still holds a live view keeps it; this fragment attaches only when none
		// is held.
		presenter = getPresenter();
		if (!presenter.isViewAttached()) {
			presenter.attachView(this);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Clears the presenter's view but keeps the presenter, so onActivityCreated must have run
		// before this.
		presenter.detachView();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

}
