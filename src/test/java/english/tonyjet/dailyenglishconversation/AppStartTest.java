/*
 * Checks what a new start of the app must give: the Application object is MyApplication, and the
 * APP analytics tracker exists and is handed out as one shared object. It also checks that the
 * lesson list shows a progress bar until its background load has run, then shows 200 rows. The
 * FreshProcess rule puts AppConfig and AnalyticsTrackers back to their starting state after each
 * test, so nothing carries over between tests.
 */
package english.tonyjet.dailyenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public FreshProcess fresh = new FreshProcess();

    @Test
    public void theApplicationSetsUpItsAppTracker() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
        assertNotNull(tracker);
        // A second lookup must return the very same Tracker, so getTracker keeps the one it made
        // rather than building a new one per call.
        assertSame(tracker, AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP));
    }

    @Test
    public void theListShowsAProgressBarThenTwoHundredLessons() {
        List<Runnable> background = new ArrayList<Runnable>();
        // FreshProcess.before() has already set background tasks to run in place. This test swaps
        // that for a list that only collects them, so the screen can be inspected while the load
        // is still pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_phrase);
        View progressBar = list.findViewById(R.id.progressBar);
        // Before the collected task runs, the bar is visible and no adapter has been set yet. The
        // adapter only arrives with the load's result.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertNull(listView.getAdapter());

        // Runs the first collected task, the list load, on the test thread. The idle that follows
        // lets the result delivered through the main looper hide the bar and fill the list.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(200, listView.getAdapter().getCount());
        // Passing a null convertView inflates a new row. The index label is 1-based, so position 0
        // reads "1", and the title is trimmed before it is compared.
        View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("1", ((TextView) first.findViewById(R.id.txtIndex)).getText().toString());
        assertEquals("Where are you from?", ((TextView) first.findViewById(R.id.txtName)).getText().toString().trim());
        ImageView icon = first.findViewById(R.id.btnSound);
        // A free lesson's row shows the play icon. Locked rows show img_lock instead.
        assertEquals(R.drawable.img_btn_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
