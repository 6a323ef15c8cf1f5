package app.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Static wrappers; no method uses the context argument.
 */
public class FlurryAnalytics {

  public static void logEvent(Context context, String event, Map<String, String> value) {
    com.flurry.android.b.b(event, value);
  }

  /**
   * count is not forwarded, so this logs exactly as logEvent does.
   */
  public static void logEventWithCount(Context context, String event, Map<String, String> value, int count) {
    com.flurry.android.b.b(event, value);
  }

  public static void endEvent(Context context, String event) {
    com.flurry.android.b.a(event);
  }
}
