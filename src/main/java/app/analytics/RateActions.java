/*
 * Presenter callbacks from the rating dialogs: shown, dismissed, like choice, rating, options,
 * submit, later.
 */
package app.analytics;

public interface RateActions {

  void onShown();

  void onDismissed();

  void onLike();

  void onNoWay();

  void onSubmitted();

  void onRatingChanged(int rating);

  void onOptionChecked(int id, String text);

  void onOptionUnchecked(int id, String text);

  void onLater();
}
