/*
 * Robolectric tests of the rating flow. LikeDialog leads to ItemRateDialog on love and to
 * FeedbackDialog on no way, and AppRateUtils decides from stored flags and AdConfigStore values
 * whether anything shows. Each test starts the app through AppHost, which also moves the main
 * looper forward with advance and settle. The ends counter checks that the caller's listener fires
 * exactly once per flow, whether a dialog was answered or nothing qualified.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.LauncherActivity;
import com.bratenix.ledflash.tour.RatingTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import app.config.AdConfigStore;

/** Job 15: LikeDialog after a preview's apply, love -> rating, no way -> feedback, and when they show. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RateDialogsTest {
    private Application app;
    private FragmentActivity host;
    /**
     * Incremented by the listener given to LikeDialog.show. Each finished or skipped flow must add
     * exactly one, so tests compare it with the number of show calls.
     */
    private int ends;

    /** A screen that asks LikeDialog.show, as MainActivity does; the listener counts the ends. */
    private void show() {
        LikeDialog.show(host, () -> ends++);
        // Lets the posted dialog work run before the caller looks the dialog up by tag.
        AppHost.advance(0);
    }

    private void start() throws Exception {
        app = AppHost.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stands in for a preview's apply. Without it shouldShowLikeDialog is false, as the last
        // test proves.
        AppRateUtils.markApplied(app);
    }

    /** The caller hears the end only after the dialog is gone and 100 ms have passed, and once. */
    private void assertEndsOnce() throws Exception {
        assertEquals(0, ends);
        // 400 ms leaves a wide margin over the 100 ms delay, so a listener fired a second time
        // would also show up in the count.
        AppHost.settle(400);
        assertEquals(1, ends);
    }

    @Test
    public void applyInPreviewShowsLikeDialogOnMainAndLoveThenFiveStarsRates() throws Exception {
        app = AppHost.start();
        // dialogShowing is static and may still be set by an earlier test, so it is cleared before
        // the flow starts.
        RateBaseDialog.dialogShowing = false;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // 2600 ms lets the launcher start its next screen, which AppHost.next() returns as the
        // main activity.
        AppHost.advance(2600);
        FragmentActivity main = AppHost.next();
        // Nothing is showing on arrival. RatingTour.run itself drives the like-then-five-stars
        // path that the assertions below check.
        assertNull(RatingTour.dialog(main, "LikeDialog"));
        RatingTour.run(main);
        assertFalse(RateBaseDialog.dialogShowing);
        assertTrue(AppRateUtils.isRated(app));
        assertNull(RatingTour.dialog(main, "ItemRateDialog"));
        // rated: the next exit of a preview asks nothing
        assertFalse(AppRateUtils.shouldShowLikeDialog(app) || AppRateUtils.shouldShowFeedbackDialog(app));
    }

    @Test
    public void lowerRatingThanksThenTheRatingComesBackOncePerEntryUntilFiveStarsOpenTheStore() throws Exception {
        start();
        show();
        RatingTour.dialog(host, "LikeDialog").findViewById(R.id.rate_dialog_love).performClick();
        AppHost.advance(0);
        // Three stars is below five, so the app only thanks the user: no store activity starts and
        // the rated flag stays false.
        RatingTour.tapStars(RatingTour.dialog(host, "ItemRateDialog").findViewById(R.id.rate_item_bar), 3);
        AppHost.advance(0);
        assertEquals(app.getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
        assertNull(RatingTour.dialog(host, "ItemRateDialog"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppRateUtils.isRated(app));
        assertEndsOnce();

        // Still the same app entry: the rating dialog is held back, yet the listener still fires,
        // which brings ends to 2.
        show();
        assertNull("not twice in one app entry", RatingTour.dialog(host, "ItemRateDialog"));
        assertEquals(2, ends);
        // Simulates a new app entry, which lets the rating dialog return. LikeDialog stays skipped
        // because love was already recorded.
        RatePrefs.incrementEnterTime(app);
        show();
        assertNull("loved: no LikeDialog again", RatingTour.dialog(host, "LikeDialog"));
        RatingTour.tapStars(RatingTour.dialog(host, "ItemRateDialog").findViewById(R.id.rate_item_bar), 5);
        AppHost.advance(0);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(AppRateUtils.isRated(app));
        AppHost.settle(400);
        assertEquals(3, ends);
    }

    @Test
    public void noWayOpensFeedbackWhoseSubmitEndsAndNothingShowsAfterwards() throws Exception {
        start();
        show();
        // Choosing no way closes LikeDialog and opens FeedbackDialog in its place.
        RatingTour.dialog(host, "LikeDialog").findViewById(R.id.rate_dialog_noway).performClick();
        AppHost.advance(0);
        assertNull(RatingTour.dialog(host, "LikeDialog"));
        Dialog feedback = RatingTour.dialog(host, "FeedbackDialog");
        ((CheckBox) feedback.findViewById(R.id.option2)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.option3)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.option3)).setChecked(false);
        ((TextView) feedback.findViewById(R.id.comment_input)).setText("more themes");
        feedback.findViewById(R.id.rate_submit).performClick();
        AppHost.advance(0);
        assertEquals(app.getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
        assertNull(RatingTour.dialog(host, "FeedbackDialog"));
        assertEndsOnce();

        // nothing to show: the listener hears the end at once
        RatePrefs.incrementEnterTime(app);
        // No looper advance follows, so ends reaching 2 shows the listener is called synchronously
        // when no dialog qualifies.
        LikeDialog.show(host, () -> ends++);
        assertEquals(2, ends);
    }

    @Test
    public void likeDialogNeedsAnApplyTheUserGroupAndTheChanceAndALiveActivity() throws Exception {
        app = AppHost.start();
        assertFalse("no theme applied yet", AppRateUtils.shouldShowLikeDialog(app));
        AppRateUtils.markApplied(app);
        assertTrue(AppRateUtils.shouldShowLikeDialog(app));
        // rate_user 2 limits the dialog to users whose first open is not today, and this install
        // was first opened today.
        AdConfigStore.getInstance().putString(app, "rate_user", "2");
        assertFalse("old users only, first open today", AppRateUtils.shouldShowLikeDialog(app));
        // Back-dates first_open by 25 × 3600 × 1000 = 90,000,000 ms, stored as a decimal string,
        // so the install counts as old.
        RateStore.putString(app, "first_open", (System.currentTimeMillis() - 25 * 3600 * 1000L) + "");
        assertTrue(AppRateUtils.shouldShowLikeDialog(app));
        // rate_user 1 limits the dialog to new users, which the back-dated install no longer is.
        AdConfigStore.getInstance().putString(app, "rate_user", "1");
        assertFalse("new users only", AppRateUtils.shouldShowLikeDialog(app));
        AdConfigStore.getInstance().putString(app, "rate_user", "0");
        // With every user group allowed, rate_rate 0 alone blocks the dialog, consistent with a
        // zero-percent chance.
        AdConfigStore.getInstance().putString(app, "rate_rate", "0");
        assertFalse(AppRateUtils.shouldShowLikeDialog(app));

        // Once the user has liked the app and been asked, only the follow-up dialog is in play.
        // rate_again_times 2 allows two more asks, each in a new entry.
        AppRateUtils.markLiked(app, true);
        AppRateUtils.markAsked(app);
        AdConfigStore.getInstance().putString(app, "rate_again_times", "2");
        for (int asked = 1; asked <= 2; asked++) {
            RatePrefs.incrementEnterTime(app);
            assertTrue(AppRateUtils.shouldShowFeedbackDialog(app));
            AppRateUtils.markAsked(app);
        }
        RatePrefs.incrementEnterTime(app);
        assertFalse("asked again rate_again_times times", AppRateUtils.shouldShowFeedbackDialog(app));

        // canShowDialog turns false as soon as the activity is finishing, so no dialog gets
        // attached to a closing screen.
        FragmentActivity finishing = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(AppRateUtils.canShowDialog(finishing));
        finishing.finish();
        assertFalse(AppRateUtils.canShowDialog(finishing));
    }
}
