/*
 * Inflates the rating layout and wires its star bar to the presenter inherited from
 * RateBaseDialog, then reports that it was shown. The presenter answers through the ItemDialogView
 * methods: it sets the stars, thanks the user and closes the dialog.
 */
package app.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bratenix.ledflash.flashlight.R;

/**
 * The rating view: a star bar whose value the user picks goes to the presenter.
 */
public class ItemRateDialog extends RateBaseDialog implements ItemDialogView {

  private RatingBar ratingBar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.rate_item_dialog, container);
    ratingBar = view.findViewById(R.id.rate_item_bar);
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // Only touches from the user are forwarded. A setRating call from the presenter fires this
        // listener again with fromUser false, and skipping that call stops a loop.
        if (fromUser) {
          // Fractional values are cut off, so 4.5 becomes 4, which the presenter treats as below
          // the top.
          presenter.onRatingChanged((int) rating);
        }
      }
    });
    // Counts an asked rating every time the view is created.
    presenter.onShown();
    return view;
  }

  @Override
  public void setRating(int rating) {
    ratingBar.setRating(rating);
  }

  /**
   * Thanks for a rating below the top.
   */
  @Override
  public void showSuccess() {
    showToast(getString(R.string.rate_thanks), Toast.LENGTH_SHORT);
  }

  @Override
  public void dismissView() {
    dismiss();
  }

  // A rating view has no apply, download, error or prompt state.
  @Override
  public void showApplied() {
  }

  @Override
  public void showDownloading() {
  }

  @Override
  public void showError() {
  }

  @Override
  public void showRationale() {
  }

  @Override
  public void showVoicePrompt() {
  }
}
