/*
 * An activity that, once external storage is mounted, downloads a zip archive into an audio folder
 * on that storage and then extracts it into the same folder. DownloadTask fetches the archive on a
 * background thread. When it succeeds, it starts UnzipTask. Each task opens its own progress
 * dialog through showDialog, and onCreateDialog stores that dialog in the shared progressDialog
 * field, which both tasks update. The activity finishes after extraction ends or after a failed
 * download. Archive entries whose resolved path falls outside the folder are skipped using
 * isInsideFolder.
 */
package english.tonyjet.dailyenglishconversation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Download extends Activity {
	/**
	 * Set in onCreate to the application context, not to the activity itself.
	 */
	public static Context appContext;
	private ProgressDialog progressDialog;

	/**
	 * zipFileName and audioDir are appended to the external storage root, so the archive is saved
	 * as root + "/audio/" + "audio.zip".
	 */
	public String zipFileName = "audio.zip";
	public String audioDir = "/audio/";
	public String downloadUrl = "https://downloads.example/audio.zip?dl=1";

	private void startDownload() {
		// The URL passed here is not read, because download() reads the downloadUrl field
		// directly.
		new DownloadTask().execute(downloadUrl);
	}

	/**
	 * Both paths are made canonical, so ".." parts and links are resolved before they are
	 * compared. For example, with folder "/s/audio" and name "../x.mp3", the target becomes
	 * "/s/x.mp3" and the method returns false. The added separator stops a sibling such as
	 * "/s/audio2/x" from matching the prefix "/s/audio".
	 */
	private static boolean isInsideFolder(String folder, String name) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(folder, name).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();

		// If storage is not mounted, nothing is downloaded and the activity stays open after the
		// toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			startDownload();
		} else {
			Toast.makeText(getApplicationContext(),
					"SD Card not found,Insert SD card and try again",
					Toast.LENGTH_SHORT).show();
		}
	}

	// DownloadTask - downloading from url

	class DownloadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// showDialog(0) runs onCreateDialog case 0, which assigns progressDialog before any
			// progress update arrives.
			super.onPreExecute();
			// Show Progress Bar Dialog
			showDialog(0);
		}

		/**
		 * Returns null on success or the exception text on failure, and onPostExecute passes this
		 * value to onDownloadFinished.
		 */
		protected String download(String... sUrl) {

			try {

				URL url = new URL(downloadUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int lengthOfFile = connection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				String path = Environment.getExternalStorageDirectory()
						+ audioDir;
				File dir = new File(path);

				// mkdirs also creates any missing parent folders, so the FileOutputStream below
				// can open the file.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(dir, zipFileName);

				// Output stream
				OutputStream output = new FileOutputStream(file);
				byte data[] = new byte[1024];

				long total = 0;
				
				Log.d("Downloading lessons data...", Long.toString(total));
				
				int count;

				// read returns up to 1024 bytes, or -1 at the end of the stream. Only count bytes
				// are written because the last chunk may be partial. Percentage example: total
				// 512000 of lengthOfFile 1024000 gives 50.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress("" + (int) (total * 100 / lengthOfFile));

					// writing data to file
					output.write(data, 0, count);
				}
				
				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a malformed URL or an I/O error, becomes a non-null
				// result that marks the download as failed.
				return e.toString();
			}
			return null;

		}

		/**
		 * Runs on the UI thread. On failure it shows a toast and closes the activity. On success
		 * the archive is on disk, so extraction is chained from here.
		 */
		protected void onDownloadFinished(String error) {
			// Dismiss Progress Bar Dialog
			dismissDialog(0);
			if (error != null) {
				AppUtils.showToast(getApplicationContext(), "Could not download lessons data, please try again");
				finish();
				return;
			}
			new UnzipTask().execute(downloadUrl);
		}

		protected void onDownloadProgress(String... prog) {
			// Updating progress bar
			Log.d("Downloading Updates", prog[0]);
			// Progress values travel as strings and are parsed back into ints in the 0..100 range
			// set by setMax.
			progressDialog.setProgress(Integer.parseInt(prog[0]));
		}

		@Override
		protected String doInBackground(String... params) {
			return download(params);
		}

		@Override
		protected void onPostExecute(String error) {
			onDownloadFinished(error);
		}

		@Override
		protected void onProgressUpdate(String... prog) {
			onDownloadProgress(prog);
		}
	}

	class UnzipTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Progress Bar Dialog
			showDialog(1);
		}

		/**
		 * Reads the archive from the same path that download() wrote it to, and extracts into its
		 * parent folder, the audio folder.
		 */
		protected String unzip(String... sUrl) {
			try {
				String fileDownloaded = Environment.getExternalStorageDirectory()
						+ audioDir + zipFileName;
				File archive = new File(fileDownloaded);
				
				String parentFolder = archive.getParentFile().getPath();
				
				int size;
				// A fixed denominator for progress. For example, the 50th entry gives 50 * 100 /
				// 200 = 25.
				int audioCount = 200;
				int count = 0;
				
				FileInputStream fis = new FileInputStream(fileDownloaded);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
				byte[] buffer = new byte[1024];
				
				ZipEntry ze;
				while((ze = zis.getNextEntry()) != null){
					
					// The count goes up before the checks, so skipped entries and directory
					// entries also advance progress.
					count++;
					
					String filename = ze.getName();
					
					if (!isInsideFolder(parentFolder, filename)) {
						zis.closeEntry();
						continue;
					}
					
					// Directory entries only create folders. They publish no progress and need no
					// closeEntry before the next getNextEntry.
					if(ze.isDirectory()){
						File fmd = new File(parentFolder+ "/"+ filename);
						fmd.mkdirs();
						continue;
					}
					
					FileOutputStream fout = new FileOutputStream(parentFolder+ "/"+ filename);
					
					// ZipInputStream returns -1 at the end of the current entry, so this loop
					// copies exactly one entry.
					while((size = zis.read(buffer)) != -1){
						Log.d("Unzip filename", filename);
						fout.write(buffer, 0, size);
					}				
					publishProgress("" + (int) (count * 100 / audioCount));
					fout.close();
					zis.closeEntry();
				}
				
				zis.close();
				
			} catch (IOException ee) {
				ee.printStackTrace();
				return ee.toString();
			}
			return null;
		}
		
		protected void onUnzipFinished(String error){
			// Dismiss Progress Bar Dialog
			dismissDialog(1);
			if (error != null) {
				AppUtils.showToast(getApplicationContext(), "Could not unzip lessons data, please try again");
			}
			// The activity finishes whether extraction succeeded or not, and a toast is shown only
			// on error.
			finish();
		}

		protected void onUnzipProgress(String... prog){
			Log.d("Unzipping lessons data ...", prog[0]);
			progressDialog.setProgress(Integer.parseInt(prog[0]));
		}

		@Override
		protected String doInBackground(String... params) {
			return unzip(params);
		}

		@Override
		protected void onPostExecute(String error) {
			onUnzipFinished(error);
		}

		@Override
		protected void onProgressUpdate(String... prog) {
			onUnzipProgress(prog);
		}
	}

	/**
	 * showDialog calls this with 0 for the download and 1 for extraction. Each case replaces
	 * progressDialog, so the field always holds the most recently created dialog.
	 * setCancelable(false) keeps the back key from dismissing the dialog while a task runs, and
	 * setMax(100) matches the published percentages.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage("Downloading lessons data...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.show();
			return progressDialog;
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage("Unzipping lessons data...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.show();
			return progressDialog;
		default:
			return null;
		}
	}
}
