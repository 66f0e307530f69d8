/*
 * Checks the lesson screen, WebViewActivity: it loads the lesson's page, plays its audio, and
 * keeps the time labels and seek bar in step. Its menu can pause, seek, repeat and translate, and
 * its player is released on back or destroy. Lessons are opened from the list through
 * FreshProcess, whose 120000 ms track length the expected numbers are built on. idleFor moves the
 * main looper's clock forward, which is what advances playback and the progress updates. The last
 * test checks the TimeUtils arithmetic directly.
 */
package english.tonyjet.dailyenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonScreenTest {
    @Rule
    public FreshProcess fresh = new FreshProcess();

    /**
     * The package the translate action looks for and sends text to.
     */
    static final String TRANSLATE = "com.google.android.apps.translate";

    /**
     * Runs every main looper task due within the next ms milliseconds. This is how the tests let
     * playback time pass.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void select(WebViewActivity lesson, int id) {
        // Goes through onOptionsItemSelected with the item from the screen's optionsMenu, then
        // idles so posted work runs.
        lesson.onOptionsItemSelected(lesson.optionsMenu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(WebViewActivity lesson, int id) {
        MenuItem item = lesson.optionsMenu.findItem(id);
        // Returns the resource id the menu item's current icon was made from.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void aLessonShowsItsPageAndPlaysItsAudioWithTheTimeAndBarFollowing() {
        WebViewActivity lesson = FreshProcess.openLesson(FreshProcess.startApp(), 4);
        WebView page = lesson.findViewById(R.id.webview);
        // Position 4 is lesson 5. The page comes from the bundled html, and the audio path is a
        // relative asset path, not a file in storage.
        assertEquals("file:///android_asset/lesson/html/tlesson5.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("lesson/audio/tlesson5.mp3", WebViewActivity.audioPath);
        assertTrue(lesson.mediaPlayer.isPlaying());

        idleFor(30000);
        assertEquals("0:30", ((TextView) lesson.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals("2:00", ((TextView) lesson.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        // After 30000 ms the labels read 0:30 of 2:00, and the bar is at 30000 / 120000 = 25.
        assertEquals(25, ((SeekBar) lesson.findViewById(R.id.songProgressBar)).getProgress());
    }

    @Test
    public void theMenuPausesSeeksRepeatsAndTheScreenPausesAndReleasesThePlayer() {
        WebViewActivity lesson = FreshProcess.openLesson(FreshProcess.startApp(), 0);
        MediaPlayer player = lesson.mediaPlayer;
        // While playing, the play item shows the pause icon.
        assertEquals(R.drawable.img_btn_pause, icon(lesson, R.id.btnPlay));

        select(lesson, R.id.btnPlay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.img_btn_play, icon(lesson, R.id.btnPlay));
        select(lesson, R.id.btnPlay);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.img_btn_pause, icon(lesson, R.id.btnPlay));

        idleFor(3000);
        select(lesson, R.id.btnBackward);
        // From 3000 ms, the backward step lands at 0.
        assertEquals(0, player.getCurrentPosition());
        select(lesson, R.id.btnForward);
        // Forward from 0 moves the player to 5000 ms.
        assertEquals(5000, player.getCurrentPosition());
        SeekBar bar = lesson.findViewById(R.id.songProgressBar);
        lesson.onStartTrackingTouch(bar);
        bar.setProgress(50);
        // Seeking happens when the touch ends. A bar at 50 maps to 50% of 120000, which is 60000
        // ms.
        lesson.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FreshProcess.TRACK_MS / 2, player.getCurrentPosition());

        select(lesson, R.id.btnRepeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.img_btn_repeat_pressed, icon(lesson, R.id.btnRepeat));
        // With repeat on, running 61 s from the 60 s mark passes the end, and the player is still
        // playing afterwards.
        idleFor(FreshProcess.TRACK_MS / 2 + 1000);
        assertTrue(player.isPlaying());

        select(lesson, R.id.btnRepeat);
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.img_btn_repeat, icon(lesson, R.id.btnRepeat));
        // With repeat off, running past the end stops playback and the play icon returns.
        idleFor(FreshProcess.TRACK_MS + 1000);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.img_btn_play, icon(lesson, R.id.btnPlay));

        select(lesson, R.id.btnPlay);
        assertTrue(player.isPlaying());
        shadowOf(player).setCurrentPosition(FreshProcess.TRACK_MS - 2000);
        // From 118000 ms a 5000 ms step would pass the end. The position stops at 120000 and
        // playback ends.
        select(lesson, R.id.btnForward);
        assertEquals(FreshProcess.TRACK_MS, player.getCurrentPosition());
        assertFalse(player.isPlaying());

        select(lesson, R.id.btnPlay);
        assertTrue(player.isPlaying());
        // Pausing the screen pauses the player.
        lesson.onPause();
        assertFalse(player.isPlaying());

        // Back releases the player, which ends in END, clears the field and finishes the screen.
        lesson.onBackPressed();
        assertNull(lesson.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void audioThatCannotBeOpenedLeavesThePlayIconAndPlayTriesAgain() throws Exception {
        // There is no "tlesson0" audio to open, so the screen starts with the play icon and
        // nothing playing.
        Intent missingAsset = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("KEY_LESSON_AUDIO_PATH", "tlesson0").putExtra("KEY_LESSON_WEB_PATH", "tlesson1");
        WebViewActivity lesson = Robolectric.buildActivity(WebViewActivity.class, missingAsset).setup().get();
        assertEquals(R.drawable.img_btn_play, icon(lesson, R.id.btnPlay));

        // With downloadStep 0 a locked lesson opens with its audio from storage, which is not there yet.
        AppConfig.freeLessonLimit = 199;
        // Position 199 is lesson 200. With a limit of 199 it is locked, so its audio is looked for
        // under storage: the storage directory, then audioFolder, then "tlesson200.mp3".
        lesson = FreshProcess.openLesson(FreshProcess.startApp(), 199);
        assertEquals(Environment.getExternalStorageDirectory() + AppConfig.audioFolder + "tlesson200.mp3",
                WebViewActivity.audioPath);
        assertEquals(R.drawable.img_btn_play, icon(lesson, R.id.btnPlay));
        // A seek from the bar with no opened player must return without throwing.
        lesson.onStopTrackingTouch(lesson.findViewById(R.id.songProgressBar));
        File audio = new File(WebViewActivity.audioPath);
        audio.getParentFile().mkdirs();
        // One byte is enough, because the track length comes from the MediaInfo set in
        // FreshProcess and not from the file. Pressing play then opens the audio again and plays
        // it.
        Files.write(audio.toPath(), new byte[1]);
        select(lesson, R.id.btnPlay);
        assertTrue(lesson.mediaPlayer.isPlaying());
    }

    @Test
    public void aScreenDestroyedWithoutBackReleasesThePlayerAndStopsTheUpdates() {
        ActivityController<WebViewActivity> screen = FreshProcess.openLessonScreen(FreshProcess.startApp(), 0);
        MediaPlayer player = screen.get().mediaPlayer;
        // Going through pause, stop and destroy without back must still release the player.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        idleFor(1000);
        // A next scheduled time of zero means no task is left on the looper, so the periodic
        // updates stopped with the screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void translateSendsTheTextToTheTranslateAppOrOffersItsStorePage() {
        WebViewActivity lesson = FreshProcess.openLesson(FreshProcess.startApp(), 0);
        // With nothing installed under TRANSLATE, the button raises a dialog offering the app's
        // store page.
        select(lesson, R.id.btnTranslate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lesson.getString(R.string.Alert_download_translate_app),
                shadowOf(dialog).getMessage().toString().trim());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // No starts nothing.
        assertNull(shadowOf(lesson).getNextStartedActivity());

        select(lesson, R.id.btnTranslate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes opens the store page for TRANSLATE.
        Intent store = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + TRANSLATE, store.getDataString());

        ResolveInfo translateApp = new ResolveInfo();
        translateApp.activityInfo = new ActivityInfo();
        translateApp.activityInfo.packageName = TRANSLATE;
        translateApp.activityInfo.name = TRANSLATE + ".TranslateActivity";
        // Registers a launcher activity for the package, so the screen's lookup now finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TRANSLATE),
                translateApp);
        select(lesson, R.id.btnTranslate);
        Intent sent = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TRANSLATE, sent.getComponent().getPackageName());
        assertEquals("text/plain", sent.getType());
        // The sent text is lesson 1's line followed by a newline.
        assertEquals("Where are you from?\n", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void durationsAndBarPositionsTruncateToWholeSeconds() {
        TimeUtils time = new TimeUtils();
        // Time is truncated to whole seconds, so 999 ms shows as "0:00" and 65900 ms as 65 s,
        // "1:05".
        assertEquals("0:00", time.formatDuration(999));
        assertEquals("1:05", time.formatDuration(65900));
        // 3723000 ms is 3723 s, which is 1 h 2 min 3 s. With hours present, minutes are not padded
        // and seconds are.
        assertEquals("1:2:03", time.formatDuration(3723000));
        // The total is truncated to 125 s. 50% of that is 62.5 s, truncated to 62 s, which is
        // 62000.
        assertEquals(62000, time.percentToMillis(50, 125500));
        // 30 s out of 125 s is 24%.
        assertEquals(24, time.millisToPercent(30500, 125500));
        // 125999 ms truncates to 125 s, the same as the total, so the result is 100.
        assertEquals(100, time.millisToPercent(125999, 125500));
    }
}
