/*
 * Runs the app's startup under Robolectric while a FreshProcess serves its online settings over
 * local HTTP. The config URL is set first. Then the launch intent is resolved from the package
 * manager, and its class is loaded and built through setup. The main looper is pumped until the
 * lesson list has an adapter, each row's index and name are printed, and then the servers are
 * stopped.
 */
package english.tonyjet.dailyenglishconversation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Starts the app in its host as a launcher does (mvn -q test -Dtest=StartApp): the manifest's
 * application, then its MAIN/LAUNCHER activity; prints the rows of the lesson list once loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The online settings that this run serves from 127.0.0.1: the app's own defaults. */
    static final String SETTINGS = "{\"s_load_admob_first\": false, \"s_had_ads_when_play_video\": false,"
            + " \"s_had_admob_banner\": true, \"s_had_admob_interstitial\": true, \"s_had_admob_native\": false,"
            + " \"banner_ad_unit_id\": \"ADMOB_AD_UNIT_ID_1\", \"interstitial_full_screen_id\": \"ADMOB_AD_UNIT_ID_2\","
            + " \"native_ads_id\": \"ADMOB_AD_UNIT_ID_1\", \"m_interstitial_frame_show\": 20,"
            + " \"s_had_fan_banner\": true, \"s_had_fan_interstitial\": true,"
            + " \"fan_banner_ad_unit_id\": \"FAN_PLACEMENT_ID_1\", \"fan_interstitial_full_screen_id\": \"FAN_PLACEMENT_ID_2\"}";

    @Test
    public void start() throws Exception {
        FreshProcess host = new FreshProcess();
        // Set before the activity is built, so any config load during startup reads this document.
        AppConfig.onlineConfigUrl = host.serve(200, SETTINGS.getBytes("UTF-8"));

        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Null if the manifest declares no MAIN/LAUNCHER activity, and then the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in turn, as a launch does.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView list = activity.findViewById(R.id.list_phrase);
        // The adapter is set later; idle runs the tasks posted to the main looper, and the sleep
        // gives other threads time before the next check.
        while (list.getAdapter() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes each row a new view; the row layout must hold txtIndex and
            // txtName TextViews, or the casts fail.
            android.view.View row = rows.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.txtIndex)).getText() + ". "
                    + ((TextView) row.findViewById(R.id.txtName)).getText());
        }
        host.stopServers();
    }
}
