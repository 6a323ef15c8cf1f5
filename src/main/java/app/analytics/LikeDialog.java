/*
 * First step of the rating flow and the factory for the steps after it. The static show picks this
 * like dialog, a direct ItemRateDialog, or no dialog, and calls the caller's listener at once
 * whenever nothing is shown. Child dialogs built here report their dismissal back to this dialog,
 * which passes it on once to its own listener.
 */
package app.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.flashlight.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LikeDialog extends RateBaseDialog implements RateDialogFactory, RateBaseDialog.DismissListener {

  {
    // Runs before any constructor body, so every LikeDialog has a RatePresenter created with this
    // dialog before it is shown.
    this.presenter = new RatePresenter(this);
  }

  /**
   * Event names carry the suffix from RateTimeUtils, for example "rate_like_back_new" within the
   * first day after first open.
   */
  protected boolean onBackKey() {
    FirebaseAnalytics.getInstance(BaseApplication.getAppContext())
        .logEvent("rate_like_back" + RateTimeUtils.getVersionSuffix(), null);
    return super.onBackKey();
  }

  public void onLoveClicked() {
    FirebaseAnalytics.getInstance(BaseApplication.getAppContext())
        .logEvent("rate_like_love" + RateTimeUtils.getVersionSuffix(), null);
    presenter.onLike();
  }

  public void onNoClicked() {
    FirebaseAnalytics.getInstance(BaseApplication.getAppContext())
        .logEvent("rate_like_noway" + RateTimeUtils.getVersionSuffix(), null);
    presenter.onNoWay();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.rate_dialog, container);

    view.findViewById(R.id.rate_dialog_love).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onLoveClicked();
      }
    });

    view.findViewById(R.id.rate_dialog_noway).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onNoClicked();
      }
    });

    return view;
  }


  /**
   * Child dialogs get this dialog as their DismissListener, so closing one reaches onDismiss here;
   * the cast throws ClassCastException if the built dialog does not implement ItemDialogView.
   */
  public ItemDialogView createItemDialog(RateActions presenter) {

    DialogHost dialog = new ItemRateDialog()
        .setDismissListener(this)
        .setPresenter(presenter);

    return (ItemDialogView) dialog;
  }

  /**
   * Forwards to the listener given to show, then clears it, so a second child dismissal notifies
   * no one.
   */
  @Override
  public void onDismiss() {
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
    dismissListener = null;
  }

  @Override
  public FeedbackView createFeedbackDialog(RateActions presenter) {
    DialogHost dialog = new FeedbackDialog()
        .setDismissListener(this)
        .setPresenter(presenter);
    return (FeedbackView) dialog;
  }

  /**
   * listener must be non-null: it is called directly in every branch that shows nothing.
   */
  public static void show(FragmentActivity activity, DismissListener listener) {
    if (AppRateUtils.shouldShowLikeDialog(activity)) {
      if (AppRateUtils.canShowDialog(activity)) {
        RateBaseDialog dialog = new LikeDialog();
        dialog.setDismissListener(listener);
        dialog.show(activity.getSupportFragmentManager());
      } else {
        listener.onDismiss();
      }
    } else if (AppRateUtils.shouldShowFeedbackDialog(activity)) {
      if (AppRateUtils.canShowDialog(activity)) {
        ItemRateDialog dialog = new ItemRateDialog();
        dialog.setDismissListener(listener);
        // Here the presenter gets a null factory and is wired both ways by hand, to the view with
        // setView and to the dialog with setPresenter.
        RatePresenter presenter = new RatePresenter(null);
        presenter.setView(dialog);
        dialog.setPresenter(presenter);

        dialog.show(activity.getSupportFragmentManager());
      } else {
        listener.onDismiss();
      }
    } else {
      listener.onDismiss();
    }
  }

}
