/*
 * Stores the first-open and last-event times as millisecond strings in RateStore, and tells
 * whether the app is still within 24 hours of its first open; that answer picks the "_new" or
 * "_old" suffix added to rating event names.
 */
package app.analytics;

import com.bratenix.ledflash.flashlight.BaseApplication;

public class RateTimeUtils {

  public static void recordEvent(boolean callevent) {
    long currentTime = System.currentTimeMillis();
    if (callevent) {
      RateStore.putString(BaseApplication.getAppContext(), "callevent", currentTime + "");
    } else {
      RateStore.putString(BaseApplication.getAppContext(), "inappevent", currentTime + "");
    }
  }

  public static boolean isWithinFirstDay() {
    String first_open = RateStore.getString(BaseApplication.getAppContext(), "first_open");
    // A missing value, or one of at most one character, counts as still inside the first day.
    if (first_open == null || first_open.length() <= 1) {
      return true;
    } else {
      long time = System.currentTimeMillis();
      long first_open_ts = Long.parseLong(first_open);
      // 1000*60*60*24 is 86,400,000 ms; at 86,400,001 ms after first open this turns false.
      return time - first_open_ts <= 1000 * 60 * 60 * 24;
    }
  }

  public static void markFirstOpen() {
    String first_open = RateStore.getString(BaseApplication.getAppContext(), "first_open");
    // Writes only when nothing usable is stored, so the first-open time is kept from the earliest
    // call.
    if (first_open == null || first_open.length() <= 1) {
      long curTime = System.currentTimeMillis();
      RateStore.putString(BaseApplication.getAppContext(), "first_open", curTime + "");
    }
  }

  public static String getVersionSuffix() {
    return RateTimeUtils.isWithinFirstDay() ? "_new" : "_old";
  }
}
