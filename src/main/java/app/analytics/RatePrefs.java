/*
 * Two counters, use time and enter time, kept as ints in the private "CALL_FLASH_RATE" preferences
 * file. Reads default to 0, and each increment reads the stored value, adds one and writes it back
 * through the private getInt and putInt helpers.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePrefs {

  public static int getUseTime(Context context) {
    return getInt(context, "CALL_FLASH_RATE", "USE_TIME", 0);
  }

  public static int getEnterTime(Context context) {
    return getInt(context, "CALL_FLASH_RATE", "ENTER_TIME", 0);
  }

  public static void incrementEnterTime(Context context) {
    int times = getInt(context, "CALL_FLASH_RATE", "ENTER_TIME", 0);
    times++;
    putInt(context, "CALL_FLASH_RATE", "ENTER_TIME", times);
  }

  public static void incrementUseTime(Context context) {
    int times = getInt(context, "CALL_FLASH_RATE", "USE_TIME", 0);
    times++;
    putInt(context, "CALL_FLASH_RATE", "USE_TIME", times);
  }

  /**
   * Falls back to defaultValue only when getPrefs returns null.
   */
  private static int getInt(Context context, String name, String key, int defaultValue) {
    final SharedPreferences prefs = getPrefs(context, name);
    if (null != prefs) {
      return prefs.getInt(key, defaultValue);
    }
    return defaultValue;
  }

  private static void putInt(Context context, String name, String key, int value) {
    final SharedPreferences prefs = getPrefs(context, name);
    if (null != prefs) {
      final SharedPreferences.Editor edit = prefs.edit();
      edit.putInt(key, value);
      // apply writes to disk in the background but updates the in-memory value at once, so the
      // next getInt already sees it.
      edit.apply();
    }
  }

  private static SharedPreferences getPrefs(Context context, String name) {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

}
