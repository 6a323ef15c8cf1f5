/*
 * Brings up LikeDialog, follows its love button into ItemRateDialog, taps five stars, and reports
 * the started activity's data and AppRateUtils.isRated. If LikeDialog is not already showing, run
 * applies the "Star" theme from the themes list with call flash granted. It then resumes the main
 * activity by hand. Every screen is found through dialog(), by fragment tag and only while
 * showing. Each step therefore depends on the previous one having shown its dialog, or the next
 * findViewById throws.
 */
package com.bratenix.ledflash.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.analytics.AppRateUtils;
import app.analytics.RateBaseDialog;
import app.theme.ThemeManager;

/**
 * Job 15: a theme applied in its preview sets the rating flag on the preview's exit; back on the
 * main screen LikeDialog shows; love opens the rating, five stars open the store page and mark
 * the app rated. Run it after ThemesTour (whose apply may already have brought LikeDialog up).
 */
public final class RatingTour {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private RatingTour() {
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    public static Dialog dialog(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // Null in three cases: no fragment under the tag, a fragment with no dialog, or a dialog
        // that is not showing.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
    }

    /** The user's finger on the given star, down and up. */
    public static void tapStars(RatingBar bar, int stars) {
        // x is the centre of the chosen star inside the padded width. With width 500, no padding
        // and 5 stars, stars = 5 gives 500 × 4.5 / 5 = 450, and stars = 1 gives 50.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Same point as the down event, 50 ms later, with y at half the bar's height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static void show(String tag, Dialog dialog, Activity under, String name) throws Exception {
        say("screen: " + tag + " over " + under.getClass().getSimpleName() + " -> " + AppHost.screenshot(dialog, under, name));
    }

    /** Resumes the main screen as the host does when the activity above it has gone. */
    public static void resume(Activity main) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // onPostResume is protected, so it is called reflectively, after onResume as in the
        // framework's order.
        ReflectionHelpers.callInstanceMethod(main, "onPostResume");
        AppHost.settle(300);
    }

    public static void run(Activity main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (dialog(main, "LikeDialog") == null) {
            main.findViewById(R.id.rl_image_light).performClick();
            AppHost.settle(300);
            RecyclerView list = main.findViewById(R.id.home_fragment_recycler_view);
            // indexOf is -1 when no item named "Star" is in the list; the row lookup below then
            // returns null and the click throws.
            int star = ThemeManager.getInstance().getItems().indexOf(ThemeManager.getInstance().findItemByName("Star"));
            list.scrollToPosition(star);
            AppHost.advance(50);
            list.findViewHolderForAdapterPosition(star).itemView.performClick();
            // Main is paused by hand before the preview is taken.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            Activity preview = AppHost.next();
            AppHost.settle(300);
            // Granted before Apply, so the apply is not stopped by the permission or
            // notification-access prompts ThemesTour shows.
            ThemesTour.grantCallFlash(app);
            preview.findViewById(R.id.theme_button).performClick();
            AppHost.advance(100);
            say("rating: tap Apply on Star's " + preview.getClass().getSimpleName() + ": finishing " + preview.isFinishing()
                    + ", rating flag " + RateBaseDialog.dialogShowing);
            resume(main);
        } else {
            say("rating: the applied theme's preview has closed with the rating flag");
        }
        Dialog like = dialog(main, "LikeDialog");
        say("rating: back on " + main.getClass().getSimpleName() + ": LikeDialog showing " + (like != null));
        show("LikeDialog", like, main, "rating-like");

        // Love is expected to replace LikeDialog with ItemRateDialog; the next print reports both.
        like.findViewById(R.id.rate_dialog_love).performClick();
        AppHost.settle(200);
        Dialog rate = dialog(main, "ItemRateDialog");
        say("rating: tap 'Love it': LikeDialog showing " + (dialog(main, "LikeDialog") != null) + ", ItemRateDialog showing " + (rate != null));
        show("ItemRateDialog", rate, main, "rating-stars");

        tapStars(rate.findViewById(R.id.rate_item_bar), 5);
        AppHost.settle(300);
        // getNextStartedActivity pops the intent the five-star tap started, and its data is
        // printed as the page opened.
        say("rating: tap 5 stars: opens " + shadowOf(app).getNextStartedActivity().getData() + ", rated "
                + AppRateUtils.isRated(app) + ", ItemRateDialog showing " + (dialog(main, "ItemRateDialog") != null));
        say("screen: " + main.getClass().getSimpleName() + " -> " + AppHost.screenshot(main, "rating-done"));
    }
}
