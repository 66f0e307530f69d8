package english.tonyjet.dailyenglishconversation;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Central source for Google Analytics trackers in the application.
 */
public final class AnalyticsTrackers {

  /**
   * Identifiers that differentiate between different tracking configurations.
   */
  public enum AnalyticsTarget {
    APP
  }

  private static AnalyticsTrackers instance;

  private final Context context;

  private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<AnalyticsTarget, Tracker>();

  private AnalyticsTrackers(Context context) {
    // Keeps only the application context, so the singleton never holds an Activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Throws until initialize has run. Since initialize throws on a second call, at most one
   * instance ever exists.
   */
  public static synchronized AnalyticsTrackers getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Call initialize() before getInstance()");
    }
    return instance;
  }

  public static synchronized void initialize(Context context) {
    if (instance != null) {
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    instance = new AnalyticsTrackers(context);
  }

  /**
   * Creates trackers lazily and caches one per target. Synchronized so two threads cannot create
   * two trackers for the same target.
   */
  public synchronized Tracker getTracker(AnalyticsTarget target) {
    if (!trackers.containsKey(target)) {
      switch (target) {
        case APP:
          Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
          trackers.put(target, tracker);
          break;
        default:
          throw new IllegalArgumentException(
              "Unhandled analytics target " + target);
      }
    }
    return trackers.get(target);
  }
}
