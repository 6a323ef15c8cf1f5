/*
 * Holds the view weakly so the presenter never keeps it alive.
 */
package app.presenter;

import java.lang.ref.WeakReference;

public class BasePresenter<V> {

	private WeakReference viewRef;

	public void attachView(Object view) {
		viewRef = new WeakReference(view);
	}

	public boolean isViewAttached() {
		return viewRef != null && viewRef.get() != null;
	}

	public void detachView() {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
	}

	/**
	 * Throws NullPointerException when no view was attached or after detachView.
	 */
	public Object getView() {
		return viewRef.get();
	}
}
