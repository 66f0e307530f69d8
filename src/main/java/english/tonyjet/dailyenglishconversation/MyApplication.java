/*
 * Application subclass that, on process start, keeps itself in a static field and initializes
 * AnalyticsTrackers with the APP tracker.
 */
package english.tonyjet.dailyenglishconversation;

import android.app.Application;

public class MyApplication extends Application {

	public static final String TAG = MyApplication.class.getSimpleName();

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().getTracker(
				AnalyticsTrackers.AnalyticsTarget.APP);
	}
}
