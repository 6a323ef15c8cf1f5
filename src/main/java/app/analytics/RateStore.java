/*
 * Static wrapper over one private SharedPreferences file. Writes use apply, so they are saved in
 * the background, while later reads in the same process already see them.
 */
package app.analytics;

import android.content.Context;

/**
 * String marks of the rating flow (first open, last events, answers, counts) in the private
 * preferences file RATE_STORE; missing keys read as null.
 */
public class RateStore {

  public static void putString(Context context, String key, String value) {
    context.getSharedPreferences("RATE_STORE", Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  public static String getString(Context context, String key) {
    return context.getSharedPreferences("RATE_STORE", Context.MODE_PRIVATE).getString(key, null);
  }
}
