/*
 * Checks the lesson list: a row tap opens the matching lesson, back or home asks before exiting,
 * share and rate send the store page, the banner holds one view per ad network, list loads and
 * lesson opens and backs count toward an interstitial, and served settings switch the list to the
 * a_2 adapter. Every test starts the app through FreshProcess, whose rule restores AppConfig
 * afterwards.
 */
package english.tonyjet.dailyenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
    @Rule
    public FreshProcess fresh = new FreshProcess();

    /**
     * The store page text that both the share intent and the rate intent must carry exactly.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.example.dailyconversation";

    @Test
    public void aTapOnARowOpensThatLesson() {
        MainActivity list = FreshProcess.startApp();
        ListView listView = list.findViewById(R.id.list_phrase);
        // Each pair is a zero-based position and its lesson number, which is always the position
        // plus 1. Position 41, for example, opens "tlesson42".
        int[][] rows = {{0, 1}, {41, 42}};
        for (int[] row : rows) {
            listView.performItemClick(null, row[0], row[0]);
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            // The title is taken from LessonData.lessonTitles at the same zero-based position. The
            // audio path and the web path are the same name.
            assertEquals(LessonData.lessonTitles[row[0]], started.getStringExtra("KEY_LESSON_NAME"));
            assertEquals("tlesson" + row[1], started.getStringExtra("KEY_LESSON_AUDIO_PATH"));
            assertEquals("tlesson" + row[1], started.getStringExtra("KEY_LESSON_WEB_PATH"));
        }
        // Pins one title, so a shift in the titles array would show up here.
        assertEquals("Helping a friend move", LessonData.lessonTitles[41]);
    }

    @Test
    public void backOrHomeAsksToExitAndOnlyYesClosesAndResetsTheSettings() {
        MainActivity list = FreshProcess.startApp();
        list.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(list.getString(R.string.Alert_exit_message),
                shadowOf(dialog).getMessage().toString().trim());
        // No closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(list.isFinishing());

        // The home (up) item raises the same exit dialog as back.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Set to true here so the test can see Yes reset it.
        AppConfig.configLoaded = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertFalse(AppConfig.configLoaded);
        // Yes also sets interstitialCounter to -1.
        assertEquals(-1, AppConfig.interstitialCounter);
    }

    @Test
    public void shareOffersAChooserWithTheStoreLinkAndRateOpensTheStorePage() {
        MainActivity list = FreshProcess.startApp();
        shadowOf(list).clickMenuItem(R.id.shareButton);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(list).clickMenuItem(R.id.rateButton);
        Intent rate = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());
    }

    @Test
    public void theBannerTriesEachNetworkOnceAndEndsHiddenWhenNothingLoads() {
        MainActivity list = FreshProcess.startApp();
        ViewGroup banner = list.findViewById(R.id.banner_container);
        // One banner view for each network, in this order. With nothing loading under the test,
        // the container ends up GONE.
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(banner.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void listLoadsLessonOpensAndBacksCountTowardTheInterstitial() {
        // With a frame of 2 the counter runs 0 after the load, 1 after an open and 2 after a back.
        // The next open requests an interstitial and resets the counter to -1. The debug log is
        // switched on so that request can be seen in ShadowLog.
        AppConfig.interstitialFrameShow = 2;
        AppConfig.debugLogEnabled = true;
        MainActivity list = FreshProcess.startApp();
        assertEquals(0, AppConfig.interstitialCounter);
        WebViewActivity lesson = FreshProcess.openLesson(list, 0);
        assertEquals(1, AppConfig.interstitialCounter);
        lesson.onBackPressed();
        assertEquals(2, AppConfig.interstitialCounter);
        // At 2, equal to the frame, no interstitial has been requested yet.
        assertFalse(interstitialRequested());

        FreshProcess.openLesson(list, 1);
        assertEquals(-1, AppConfig.interstitialCounter);
        assertTrue(interstitialRequested());
    }

    private static boolean interstitialRequested() {
        // The tag must match the app's log tag character for character.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("==========: ")) {
            if (item.msg.contains("show interstitial")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withNativeAdsOnTheListGoesThroughTheNativeAdsAdapter() throws Exception {
        // Serves OnlineConfigTest.SETTINGS in place of the default 404. With these settings the
        // list goes through a_2.
        AppConfig.onlineConfigUrl = fresh.serve(200, OnlineConfigTest.SETTINGS.getBytes("UTF-8"));
        MainActivity list = FreshProcess.startApp();
        ListView listView = list.findViewById(R.id.list_phrase);
        assertTrue(listView.getAdapter() instanceof com.a.a.a.a_2);
        // The a_2 adapter still reports 200 rows.
        assertEquals(200, listView.getAdapter().getCount());
        // With these settings no banner views are added.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.banner_container)).getChildCount());
        listView.performItemClick(null, 3, 3);
        // Position 3 still opens lesson 4, so positions pass through the a_2 adapter without
        // shifting.
        assertEquals("tlesson4", shadowOf(list).getNextStartedActivity().getStringExtra("KEY_LESSON_WEB_PATH"));
    }
}
