/*
 * Static wrappers over FlurryAgent: logEvent and logEventWithCount both log the event name with
 * its parameter map, and endEvent ends a timed event of that name.
 */
package app.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryAnalytics {

  public static void logEvent(Context context, String event, Map<String, String> value) {
    FlurryAgent.logEvent(event, value);
  }

  public static void logEventWithCount(Context context, String event, Map<String, String> value, int count) {
    FlurryAgent.logEvent(event, value);
  }

  public static void endEvent(Context context, String event) {
    FlurryAgent.endTimedEvent(event);
  }
}
