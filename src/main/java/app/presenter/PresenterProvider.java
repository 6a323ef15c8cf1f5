/*
 * Supplies the presenter a fragment binds to itself.
 */
package app.presenter;

public interface PresenterProvider<P> {

	P getPresenter();
}
