/*
 * Sits between the like dialog (the factory), the rating view and the feedback form, and keeps
 * references to whichever of them is open. An answer on the like dialog creates the next dialog,
 * shows it on the factory's parent fragment manager and then dismisses the factory. The star value
 * on the rating view chooses between the store page and a thank-you. Checks on the feedback form
 * collect in options until submit sends them to analytics. onDismissed clears both view
 * references, so callbacks must come while a view is set.
 */
package app.analytics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.flashlight.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Drives the rating flow: love on the like dialog opens the rating view, no way opens the
 * feedback form, both built by the factory (the like dialog). The top rating opens the app's
 * store page and marks the app rated; a lower one is thanked for.
 */
public class RatePresenter implements RateActions {

  /**
   * The like dialog; it also builds the follow-up dialogs.
   */
  private final RateDialogFactory factory;
  private ItemDialogView view;
  private FeedbackView feedbackView;
  /** Checked feedback options and the comment, by option id. */
  private final Map<Integer, String> options = new TreeMap<>();

  public RatePresenter(RateDialogFactory factory) {
    this.factory = factory;
  }

  public void setView(ItemDialogView view) {
    this.view = view;
  }

  @Override
  public void onShown() {
    AppRateUtils.markAsked(BaseApplication.getAppContext());
  }

  @Override
  public void onDismissed() {
    view = null;
    feedbackView = null;
  }

  @Override
  public void onLike() {
    AppRateUtils.markLiked(BaseApplication.getAppContext(), true);
    // Fetched before factory.dismiss(), while the like dialog is still attached; a fragment that
    // is no longer attached has no parent manager.
    FragmentManager fm = factory.getParentFragmentManager();
    view = factory.createItemDialog(this);
    view.show(fm);
    factory.dismiss();
  }

  @Override
  public void onNoWay() {
    AppRateUtils.markLiked(BaseApplication.getAppContext(), false);
    FragmentManager fm = factory.getParentFragmentManager();
    feedbackView = factory.createFeedbackDialog(this);
    feedbackView.show(fm);
    factory.dismiss();
  }

  @Override
  public void onRatingChanged(int rating) {
    Context context = BaseApplication.getAppContext();
    view.setRating(rating);
    // Only 5 counts as the top. A 5 opens the store page and marks the app rated, so isRated stops
    // further asking. Ratings from 1 to 4 only thank the user, and the rating view can still
    // repeat on a later entry.
    if (rating >= 5) {
      openStorePage(context);
      AppRateUtils.markRated(context);
    } else {
      view.showSuccess();
    }
    // Closes the view in both cases, after the store intent or the toast.
    view.dismissView();
  }

  /**
   * A null text (an empty comment) removes the entry.
   */
  @Override
  public void onOptionChecked(int id, String text) {
    if (text == null) {
      options.remove(id);
    } else {
      options.put(id, text);
    }
  }

  @Override
  public void onOptionUnchecked(int id, String text) {
    options.remove(id);
  }

  /**
   * Sends the checked options and the comment as one analytics event, thanks and closes.
   */
  @Override
  public void onSubmitted() {
    Context context = BaseApplication.getAppContext();
    Bundle bundle = new Bundle();
    // TreeMap iterates keys in ascending id order, and each key becomes option_<id>; for example,
    // id 3 with text "x" gives option_3 = "x".
    for (Map.Entry<Integer, String> option : options.entrySet()) {
      bundle.putString("option_" + option.getKey(), option.getValue());
    }
    // The event name gets the suffix from RateTimeUtils appended.
    FirebaseAnalytics.getInstance(context).logEvent("rate_feedback" + RateTimeUtils.getVersionSuffix(), bundle);
    feedbackView.showToast(context.getString(R.string.rate_thanks), Toast.LENGTH_SHORT);
    feedbackView.dismiss();
  }

  @Override
  public void onLater() {
    feedbackView.dismiss();
  }

  /**
   * The store app's page, or the store's web page when no store app is installed.
   */
  private static void openStorePage(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    // Needed because the application context starts the activity outside any task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // The same intent, still with NEW_TASK, is tried again with the web URL; if that also has no
      // handler, the exception propagates to the caller.
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
      context.startActivity(intent);
    }
  }
}
