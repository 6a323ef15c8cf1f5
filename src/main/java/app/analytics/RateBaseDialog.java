/*
 * Shared base for the rating dialogs. onCreateView sets up a title-less, transparent dialog that
 * ignores outside touches and routes the back key to the overridable onBackKey. Callers chain
 * setDismissListener and setPresenter, then show it tagged with its class name. On dismiss the
 * presenter is dropped and, except for LikeDialog, the listener is told 100 ms later on the main
 * thread.
 */
package app.analytics;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bratenix.ledflash.flashlight.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public abstract class RateBaseDialog extends DialogFragment implements DialogHost {

  protected RateActions presenter;
  public static boolean dialogShowing;
  /**
   * Read when the delayed notification fires, not when dismiss is called.
   */
  protected DismissListener dismissListener;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Subclasses call this before inflating their layout; requestFeature must run before the
    // dialog's content is set.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //清除父View的背景。
    getDialog().setCanceledOnTouchOutside(false);

    // The listener gets both the press and the release of the back key, so onBackKey runs for
    // each; returning true consumes the event.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          return onBackKey();
        }
        return false;
      }
    });
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * Default false lets the dialog's normal back handling go on.
   */
  protected boolean onBackKey() {
    return false;
  }

  public RateBaseDialog setDismissListener(DismissListener listener) {
    this.dismissListener = listener;
    return this;
  }

  public DialogHost setPresenter(RateActions presenter) {
    this.presenter = presenter;
    return this;
  }

  /**
   * LikeDialog is left out here; its listener is reached through child dialogs calling its
   * onDismiss.
   */
  @Override
  public void dismiss() {
    if (!(this instanceof LikeDialog)) {
      if (dismissListener != null) {
        // notify the listener shortly after the dialog is gone, on the main thread
        Observable.timer(100L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
              @Override
              public void accept(Long o) {
                dismissListener.onDismiss();
              }
            });
      }
    }
    super.dismiss();
    // Cleared after the fragment dismiss, so the closed dialog holds no presenter.
    presenter = null;
  }

  protected void logClick(String item) {
    FirebaseAnalytics.getInstance(BaseApplication.getAppContext())
        .logEvent(item+RateTimeUtils.getVersionSuffix(), null);
  }

  /**
   * The tag is the simple class name, for example "FeedbackDialog".
   */
  @Override
  public void show(FragmentManager fm) {
    show(fm, this.getClass().getSimpleName());
  }

  @Override
  public void showToast(final String message, final int duration) {
    // Nothing is shown when getActivity() is null or finishing; otherwise the toast is posted with
    // runOnUiThread.
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity().runOnUiThread(new Runnable() {
        public void run() {
          Toast.makeText(BaseApplication.getAppContext(), message, duration).show();
        }
      });
    }
  }

  public interface DismissListener {
    void onDismiss();
  }

}
