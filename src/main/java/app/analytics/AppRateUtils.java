/*
 * Gates the like dialog and the repeat rating view on marks stored as strings in RateStore and on
 * remote integers from AdConfigStore. The mark methods record each step as the flow moves on. The
 * two should methods read those marks back, so shouldShowLikeDialog needs an earlier markApplied,
 * and shouldShowFeedbackDialog needs markLiked(true) and the entry count that RatePrefs keeps.
 * Counts are stored as decimal strings and parsed back by getInt.
 */
package app.analytics;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.config.AdConfigStore;

/**
 * Decides when the rating dialogs show. Marks are kept in RateStore; the remote values in
 * AdConfigStore are rate_rate (chance in percent, 100 when unset), rate_user (0 or unset: all users,
 * 1: only within a day of the first open, 2: only after that) and rate_again_times (how often a
 * user who loved the app but has not rated it gets the rating view again, 1 when unset).
 */
public class AppRateUtils {

  /**
   * The launcher's own calls around this one keep what the rules read at launch (first open, event
   * time, enter count); the dialogs are asked for only by the preview's exit (dialogShowing).
   */
  public static void onAppLaunch(Context context) {
  }

  public static void markApplied(Context context) {
    // Only whether this mark exists is tested, by shouldShowLikeDialog; the stored timestamp is
    // never read here.
    RateStore.putString(context, "applied", System.currentTimeMillis() + "");
  }

  public static void markRated(Context context) {
    RateStore.putString(context, "rated", "true");
  }

  public static boolean isRated(Context context) {
    return "true".equals(RateStore.getString(context, "rated"));
  }

  /**
   * The answer to the like dialog: love leads to the rating view, no way ends the asking.
   */
  public static void markLiked(Context context, boolean liked) {
    RateStore.putString(context, "liked", liked + "");
  }

  /**
   * Counts a rating view shown and remembers the app entry it was shown in.
   */
  public static void markAsked(Context context) {
    // Stored as a decimal string; an absent count reads as 0 through getInt, so the first call
    // stores "1".
    RateStore.putString(context, "asked", (getInt(context, "asked") + 1) + "");
    // Remembering the entry lets shouldShowFeedbackDialog require a strictly later entry before it
    // shows the view again.
    RateStore.putString(context, "asked_enter", RatePrefs.getEnterTime(context) + "");
  }

  /**
   * The like dialog shows until answered: a theme was applied, nothing was answered or rated yet,
   * and the user group and the chance allow it.
   */
  public static boolean shouldShowLikeDialog(Context context) {
    // Any stored liked value, "true" or "false", ends the like dialog for good, as does a rating.
    if (RateStore.getString(context, "applied") == null || RateStore.getString(context, "liked") != null || isRated(context)) {
      return false;
    }
    int user = AdConfigStore.getInstance().getIntWithDefault(context, "rate_user", 0);
    // Group 1 passes only inside the first day and group 2 only after it; any other value passes
    // in both cases.
    if ((user == 1 && !RateTimeUtils.isWithinFirstDay()) || (user == 2 && RateTimeUtils.isWithinFirstDay())) {
      return false;
    }
    // The configured chance is passed as text; when it is unset it is 100.
    return RandomUtils.rollPercent(100, AdConfigStore.getInstance().getIntWithDefault(context, "rate_rate", 100) + "");
  }

  /**
   * The rating view again, at most once per app entry.
   */
  public static boolean shouldShowFeedbackDialog(Context context) {
    // Example with rate_again_times 1: the first rating view already ran markAsked through
    // onShown, so asked is 1 and 1 <= 1 allows one repeat; after that asked is 2 and the check
    // fails. The enter-time test blocks a second show within the entry that markAsked recorded.
    return "true".equals(RateStore.getString(context, "liked")) && !isRated(context)
        && getInt(context, "asked") <= AdConfigStore.getInstance().getIntWithDefault(context, "rate_again_times", 1)
        && RatePrefs.getEnterTime(context) > getInt(context, "asked_enter");
  }

  /**
   * A finishing activity cannot take a dialog.
   */
  public static boolean canShowDialog(FragmentActivity activity) {
    return !activity.isFinishing();
  }

  private static int getInt(Context context, String key) {
    String value = RateStore.getString(context, key);
    // A missing key counts as 0; a stored value that is not a number makes parseInt throw
    // NumberFormatException.
    return value == null ? 0 : Integer.parseInt(value);
  }
}
