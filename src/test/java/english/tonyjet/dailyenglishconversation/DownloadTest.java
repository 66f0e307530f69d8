/*
 * Covers the download of locked lessons' audio by two routes: a tap on a locked row of the list,
 * and the Download screen opened directly. Each test serves a zip from a local server made by
 * FreshProcess.serve. For the list route it sets AppConfig so that positions from 198 on are
 * locked. The tests then check the progress dialogs, the toasts, the row icons and the files under
 * external storage. Storage must be set to mounted before anything starts; tests that leave it
 * unset get the no-storage toast.
 */
package english.tonyjet.dailyenglishconversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public FreshProcess fresh = new FreshProcess();

    /**
     * The toast shown when the server answers with an error. It is matched exactly.
     */
    static final String DOWNLOAD_FAILED = "Could not download lessons data, please try again";
    /**
     * The toast shown when the bytes arrive but are not a readable zip. It is matched exactly.
     */
    static final String UNZIP_FAILED = "Could not unzip lessons data, please try again";
    /**
     * Three entry names for the archive. The middle one starts with "../", so written as it stands
     * it would land beside the audio folder instead of inside it, and every test asserts no such
     * file appears.
     */
    static final String[] ENTRIES = {"tlesson199.mp3", "../outside.mp3", "tlesson200.mp3"};

    /** An archive of the last two lessons' audio and one entry that points outside its folder. */
    static byte[] archive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : ENTRIES) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name in UTF-8, so a test can tell which entry a
                // file on disk came from by reading its bytes.
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Gathers the message of every dialog shown so far, in the order they were shown. Every shown
     * dialog is cast to ProgressDialog, so any other kind fails the cast. The LinkedHashSet drops
     * a repeated message, so the same text shown twice counts once.
     */
    static Set<String> shownDialogMessages() {
        Set<String> messages = new LinkedHashSet<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((ProgressDialog) dialog).getMessage().toString());
        }
        return messages;
    }

    /**
     * With storage there: a server that fails the download, then one whose archive is cut short,
     * each with the toast that it gives; only the second gets to the unzip dialog.
     */
    private String[][] failingServers() throws Exception {
        // Storage is mounted, so the only failure left is the server's.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first server answers 404 with an empty body, so the download itself fails. The
        // second sends the first 50 bytes of a valid archive with status 200, so the download
        // succeeds and only the unzip fails. That is why the second case shows one more dialog
        // than the first.
        return new String[][] {{fresh.serve(404, new byte[0]), DOWNLOAD_FAILED},
                {fresh.serve(200, Arrays.copyOf(archive(), 50)), UNZIP_FAILED}};
    }

    /** Starts the Download screen on the archive at url and lets it run. */
    private static Download startDownloadScreen(String url) {
        ActivityController<Download> controller = Robolectric.buildActivity(Download.class);
        // downloadUrl must be set on the instance before setup(), because setup() runs onCreate,
        // which starts the work.
        controller.get().downloadUrl = url;
        controller.setup();
        // Background work already ran in place during setup. The idle delivers its results, so the
        // dialogs, the toast and finish() have all happened by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static MainActivity startWithLockedLessons(String url) {
        // These statics are read while the list starts, so they must be set before startApp.
        // FreshProcess puts them back after the test.
        AppConfig.audioDownloadUrl = url;
        // With a limit of 198, positions 0 to 197 (lessons 1 to 198) are free and positions 198
        // and 199 are locked.
        AppConfig.freeLessonLimit = 198;
        AppConfig.downloadStep = ENTRIES.length;
        return FreshProcess.startApp();
    }

    private static int rowIcon(ListView listView, int position) {
        // Builds the row afresh with a null convertView and returns the resource id its sound icon
        // was made from.
        ImageView icon = listView.getAdapter().getView(position, null, listView).findViewById(R.id.btnSound);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLockedLessonDownloadsAndUnpacksTheAudioThenOpensWithItsFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity list = startWithLockedLessons(fresh.serve(200, archive()));
        ListView listView = list.findViewById(R.id.list_phrase);
        assertEquals(R.drawable.img_btn_play, rowIcon(listView, 197));
        assertEquals(R.drawable.img_lock, rowIcon(listView, 198));

        // Position 199 is lesson 200, which is locked. The tap starts no lesson; it downloads the
        // archive and then unzips it, each step under its own dialog.
        listView.performItemClick(null, 199, 199);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        // The list route's unzip message has a space before the dots. The Download screen's
        // message does not, and each is matched exactly.
        assertEquals("[Downloading lessons data..., Unzipping lessons data ...]", shownDialogMessages().toString());
        // getLatestDialog is the unzip dialog, and it is closed once the work ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The folder path is plain string concatenation, so AppConfig.audioFolder supplies its own
        // separators.
        File audio = new File(Environment.getExternalStorageDirectory() + AppConfig.audioFolder);
        assertArrayEquals("tlesson200.mp3".getBytes("UTF-8"), Files.readAllBytes(new File(audio, "tlesson200.mp3").toPath()));
        assertTrue(new File(audio, "tlesson199.mp3").exists());
        // The "../" entry did not escape into the parent of the audio folder.
        assertFalse(new File(audio.getParentFile(), "outside.mp3").exists());
        // Once the files are in place, lesson 199's row shows the play icon again.
        assertEquals(R.drawable.img_btn_play, rowIcon(listView, 198));

        // The second tap opens the lesson. It is told not to use bundled assets, and it plays the
        // unpacked file from storage.
        WebViewActivity lesson = FreshProcess.openLesson(list, 199);
        assertFalse(lesson.getIntent().getBooleanExtra("KEY_USE_DATA_ASSETS", true));
        assertEquals(new File(audio, "tlesson200.mp3").getPath(), new File(WebViewActivity.audioPath).getPath());
        assertTrue(lesson.mediaPlayer.isPlaying());
    }

    @Test
    public void aFailedDownloadOrUnpackIsReportedAndTheLessonsStayLocked() throws Exception {
        String[][] failures = failingServers();
        for (int i = 0; i < failures.length; i++) {
            // Clears the dialogs of the previous pass, so the count below covers only this pass.
            ShadowDialog.reset();
            MainActivity list = startWithLockedLessons(failures[i][0]);
            ListView listView = list.findViewById(R.id.list_phrase);
            listView.performItemClick(null, 199, 199);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(failures[i][1], ShadowToast.getTextOfLatestToast());
            // For i = 0 only the download dialog is shown. For i = 1 the unzip dialog follows it,
            // so the count is 2.
            assertEquals(i + 1, shownDialogMessages().size());
            assertEquals(R.drawable.img_lock, rowIcon(listView, 198));
            // The lessons are still locked after a failure, so another tap starts no lesson.
            listView.performItemClick(null, 199, 199);
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }

    @Test
    public void aLockedLessonDownloadsNothingOfflineOrWithoutStorage() throws Exception {
        // Storage is left unmounted here.
        MainActivity list = startWithLockedLessons(fresh.serve(200, archive()));
        ListView listView = list.findViewById(R.id.list_phrase);
        listView.performItemClick(null, 198, 198);
        // While the network is up, a tap without storage is refused with this toast.
        assertEquals("SD Card not found,Insert SD card and try again", ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network disconnected. Storage is still missing, yet the next toast is about
        // the network, so the network check comes before the storage check.
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        listView.performItemClick(null, 198, 198);
        // A tap on position 198 names the lessons from 199 to 200.
        assertEquals("Please connect to the Internet to download lessons data from 199 to 200!",
                ShadowToast.getTextOfLatestToast());

        // Neither refusal showed a dialog, started a screen or created the audio folder.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory() + AppConfig.audioFolder).exists());
    }

    @Test
    public void theDownloadScreenUnpacksItsArchiveIntoTheAudioFolderAndCloses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Download screen = startDownloadScreen(fresh.serve(200, archive()));

        // The Download screen unpacks into "audio" directly under the storage directory, not into
        // AppConfig.audioFolder.
        File audio = new File(Environment.getExternalStorageDirectory(), "audio");
        assertArrayEquals("tlesson199.mp3".getBytes("UTF-8"), Files.readAllBytes(new File(audio, "tlesson199.mp3").toPath()));
        assertTrue(new File(audio, "tlesson200.mp3").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.mp3").exists());
        assertEquals("[Downloading lessons data..., Unzipping lessons data...]", shownDialogMessages().toString());
        // The screen finishes itself once the unzip is done.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDownloadScreenReportsAFailedDownloadOrUnpackAndCloses() throws Exception {
        String[][] failures = failingServers();
        for (int i = 0; i < failures.length; i++) {
            ShadowDialog.reset();
            Download screen = startDownloadScreen(failures[i][0]);
            assertEquals(failures[i][1], ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, shownDialogMessages().size());
            // Whether the download or the unzip fails, the screen still finishes after showing its
            // toast.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void theDownloadScreenNeedsStorage() throws Exception {
        // Without a mounted storage, the screen shows the storage toast before any dialog and
        // writes nothing.
        startDownloadScreen(fresh.serve(200, archive()));

        assertEquals("SD Card not found,Insert SD card and try again", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "audio").exists());
    }
}
