/*
 * Builds the item-rating and feedback dialogs for a given presenter.
 */
package app.analytics;

public interface RateDialogFactory extends DialogHost {

  ItemDialogView createItemDialog(RateActions presenter);

  FeedbackView createFeedbackDialog(RateActions presenter);
}
