/*
 * The lesson list screen. onCreate recomputes the unlock state and runs LoadLessonsTask, which
 * builds the lessons off the UI thread and then sets up ads and the list adapter on the UI thread.
 * Tapping a free lesson, or a locked lesson once the last lesson's mp3 exists, opens
 * WebViewActivity. Otherwise a position is remembered and UpdateDownloadTask then UpdateUnzipTask
 * fetch and extract the audio archive before refreshLessonList rechecks the unlock state. Banner
 * and interstitial ads pick between two networks with one-way fallbacks, driven by static
 * AppConfig flags and the shared interstitial counter. The tasks share progressDialog, lessons and
 * focusedPosition with the activity.
 */
package english.tonyjet.dailyenglishconversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends Activity {
	
	private ProgressBar progressBar;
	private Context context;
	
	/**
	 * The last name in this array picks the mp3 whose presence unlocks every lesson.
	 */
	private String[] soundNames = LessonData.soundNames;
	/**
	 * Assigned on a background thread in loadLessons and read on the UI thread afterwards. It
	 * stays null until LoadLessonsTask has run.
	 */
	private ArrayList<Lesson> lessons;

	/**
	 * -1 means no position is pending. A locked tap sets it, and refreshLessonList applies it and
	 * clears it.
	 */
	private int focusedPosition = -1;

	private LessonAdapter lessonAdapter ;
	/**
	 * Created in onLoadFinished only when native ads are enabled.
	 */
	com.a.a.a.a_2 adMobAdapter;
	private ListView listView;

	private final int typeFree = 0;
	private final int typeLocked = 1;

	/**
	 * Assigned by onCreateDialog and updated by both update tasks' progress handlers.
	 */
	private ProgressDialog progressDialog;

	private String audioFileName = AppConfig.audioZipName;
	private String audioDir = AppConfig.audioFolder;
	private String archiveUrl = AppConfig.audioDownloadUrl;

	/**
	 * Positions are zero-based. For example, with a limit of 20, positions 0..19 are free.
	 */
	private boolean isFreeLesson(int position) {
		return position < AppConfig.freeLessonLimit;
	}

	/**
	 * The network is checked first, then storage. With a limit of 20, the toast reads "from 21 to
	 * 200".
	 */
	private void checkAndDownloadLessons() {

		// Check internet connection
		if (!AppUtils.isNetworkConnected(this.context)) {
			AppUtils.showToast(this.context, "Please connect to the Internet to download lessons data from "
					+ (AppConfig.freeLessonLimit + 1) + " to " + 200 + "!");
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The download runs in the background, so the list refresh below happens before
				// the data arrives; the list is refreshed again once it is unpacked.
				downloadLessonsData();
				refreshLessonList();
			} else {
				AppUtils.showToast(this.context,
						"SD Card not found,Insert SD card and try again");
			}
		}

	}

	private void downloadLessonsData() {
		new UpdateDownloadTask().execute(archiveUrl);
	}

	/**
	 * Same check as in Download. Canonical paths resolve ".." and links, and the trailing
	 * separator stops "/s/audio2" from matching the prefix "/s/audio".
	 */
	private static boolean isInsideFolder(String folder, String name) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(folder, name).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * Checks whether the audio file of the last lesson exists, which unlocks
	 * all lessons.
	 */
	private boolean isUnlockAllLessons() {
		// The flag only ever becomes true here, never false, so once set it stays set until
		// refreshUnlockState or other code clears it. The path is root + audioDir + last sound
		// name + ".mp3".
		String lastLessonName = soundNames[soundNames.length - 1];
		String filePathName = Environment.getExternalStorageDirectory()
				+ audioDir
				+ lastLessonName + ".mp3";
		Log.d("isUnlockAllLesson PATH", filePathName);
		File unLock = new File(filePathName);
		if (unLock.exists()) {
			AppConfig.unlocked = true;
		}
		return AppConfig.unlocked;
	}

	/**
	 * Unlike isUnlockAllLessons, this clears the flag first, so the state can return to locked. A
	 * downloadStep of 0 unlocks everything without checking any file.
	 */
	private void refreshUnlockState() {
		AppConfig.unlocked = false;
		if (AppConfig.downloadStep == 0) {
			AppConfig.unlocked = true;
			return;
		}
		String lastLessonName = soundNames[soundNames.length - 1];
		String filePathName = Environment.getExternalStorageDirectory()
				+ audioDir
				+ lastLessonName + ".mp3";

		Log.d("isUnlockAllLesson PATH", filePathName);
		File unLock = new File(filePathName);
		if (unLock.exists()) {
			AppConfig.unlocked = true;
		}
	}

	/**
	 * After an ad is shown the counter resets to -1. For example, with a threshold of 3, the next
	 * calls raise it to 0, 1, 2 and 3, and the fifth call shows again. AdMob is chosen when it is
	 * preferred and enabled, or when the other network's interstitial is off.
	 */
	private void maybeShowInterstitial() {
		if (AppConfig.interstitialCounter >= AppConfig.interstitialFrameShow) {
			AppConfig.interstitialCounter = -1;
			if ((AppConfig.admobLoadFirst && AppConfig.admobInterstitialEnabled)
					|| !AppConfig.fanInterstitialEnabled) {
				showAdMobInterstitial();
			} else {
				showFacebookInterstitial();
			}
		} else {
			AppConfig.interstitialCounter++;
			AppUtils.logDebug("============= Config.m_interstitial_frame_counter "
					+ AppConfig.interstitialCounter);
		}
	}

	/**
	 * The ad is shown from onAdLoaded, not right after loadAd, because loading is asynchronous.
	 */
	private void showAdMobInterstitial() {
		if (!AppConfig.admobInterstitialEnabled) {
			return;
		}
		final InterstitialAd interstitial = new InterstitialAd(this);

		AppUtils.logDebug("============ show interstitial ============ ");

		interstitial
				.setAdUnitId(AppConfig.admobInterstitialId);

		// Begin loading your interstitial.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("0DBE8988DDCE873E690F9FF16C8038D4")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

		interstitial.loadAd(adRequest);

		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errCode) {
				super.onAdFailedToLoad(errCode);
				// Falls back to the other network only when AdMob is loaded first. The other
				// network falls back only in the opposite case, so the two fallbacks cannot call
				// each other in a loop.
				if (AppConfig.admobLoadFirst) {
					showFacebookInterstitial();
				}
			}
		});
	}
	
	private void showFacebookInterstitial() {
		if (!AppConfig.fanInterstitialEnabled) {
			return;
		}

		List<String> deviceList = new ArrayList<String>();
		deviceList.add("90ef46fbe5ca2b801c26d1059ce3af8d");
		AdSettings.addTestDevices(deviceList);

		final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this,
				AppConfig.fanInterstitialId);

		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// Mirrors the AdMob fallback: it tries AdMob only when AdMob is not preferred.
				if (!AppConfig.admobLoadFirst) {
					showAdMobInterstitial();
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		interstitialAd.loadAd();
	}
	
	/**
	 * Uses the same network choice rule as maybeShowInterstitial.
	 */
	private void loadBanner() {
		if ((AppConfig.admobLoadFirst && AppConfig.admobBannerEnabled)
				|| !AppConfig.fanBannerEnabled) {
			loadAdMobBanner();
		} else {
			loadFacebookBanner();
		}
	}
	
	private void loadAdMobBanner() {
		if (!AppConfig.admobBannerEnabled) {
			return;
		}
		final RelativeLayout container = (RelativeLayout) findViewById(R.id.banner_container);
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConfig.admobBannerId);
		container.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("0DBE8988DDCE873E690F9FF16C8038D4")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The container is shown only once an ad has loaded and hidden again on failure,
				// so a failed banner leaves no empty space.
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errCode) {
				container.setVisibility(View.GONE);
				if (AppConfig.admobLoadFirst)
					loadFacebookBanner();
			}
		});
	}

	private void loadFacebookBanner() {
		if (!AppConfig.fanBannerEnabled) {
			return;
		}

		List<String> deviceList = new ArrayList<String>();
		deviceList.add("90ef46fbe5ca2b801c26d1059ce3af8d");
		AdSettings.addTestDevices(deviceList);

		final RelativeLayout container = (RelativeLayout) findViewById(R.id.banner_container);
		com.facebook.ads.AdView facebookAdView = new com.facebook.ads.AdView(this,
				AppConfig.fanBannerId,
				com.facebook.ads.AdSize.BANNER_320_50);

		container.addView(facebookAdView);

		facebookAdView.loadAd();
		// Set the listener for the ad
		facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Ad arg0, AdError adError) {
				// Hides the container, then falls back to AdMob only when AdMob is not preferred,
				// the reverse of the AdMob banner's rule.
				container.setVisibility(View.GONE);
				if (!AppConfig.admobLoadFirst) {
					loadAdMobBanner();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
	}
	
	public void shareApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(
				android.content.Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=com.example.dailyconversation");
		// The chooser lets the user pick the app that receives the plain-text store link.
		startActivity(Intent.createChooser(sendIntent, "Share to..."));
	}

	public void rateApp() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri
				.parse("https://play.google.com/store/apps/details?id=com.example.dailyconversation"));
		startActivity(i);
	}

	// Rebuilds the lesson list and restores the remembered position
	public void refreshLessonList() {
		// Called when a download starts, from checkAndDownloadLessons, and again after extraction,
		// from onUnzipFinished.
		AppUtils.logDebug(" ---- UpdateData m_onFocusID " + focusedPosition);

		// Unlocks only once the last lesson's audio exists.
		isUnlockAllLessons();

		lessonAdapter = new LessonAdapter(MainActivity.this, lessons);
		// The plain adapter replaces whatever was set before, including the native-ads adapter
		// from onLoadFinished.
		listView.setAdapter(lessonAdapter);
		if (focusedPosition != -1) {
			listView.setFocusableInTouchMode(true);
			listView.setSelection(focusedPosition);
			listView.requestFocus();
			lessonAdapter.notifyDataSetChanged();
			// Cleared so the remembered position is restored only once.
			focusedPosition = -1;
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses, the No button and the back key inside the dialog all increase the shared
		// interstitial counter, which moves it toward the next interstitial.
		AppConfig.interstitialCounter++;
		// Show alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.create();
		builder.setMessage(Html.fromHtml("<font color='#FF7F27'> "
				+ getResources().getString(R.string.Alert_exit_message)
				+ "</font>"));
		builder.setPositiveButton(R.string.Alert_exit_confirm_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// AppConfig is reset before the activity closes.
						AppConfig.reset();
						finish();
					}
				})
				.setNegativeButton(R.string.Alert_exit_confirm_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								AppConfig.interstitialCounter++;
								dialog.cancel();
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_UP) {
							AppConfig.interstitialCounter++;
							dialog.cancel();
						}
						// Returning false lets the key event keep going after the dialog is
						// cancelled.
						return false;
					}
				}).setCancelable(false);
		builder.show();
		
		return;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Enable Up on action bar
		this.getActionBar().setHomeButtonEnabled(true);
		
		context = this;
		listView = (ListView)findViewById(R.id.list_phrase);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Must run before LoadLessonsTask so the adapter sees the current unlock state.
		refreshUnlockState();
		
		new LoadLessonsTask().execute();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {					
				// The native-ads adapter may put ad rows between the lessons, so the row's item
				// gives the lesson's index; an ad row opens no lesson.
				position = lessons.indexOf(parent.getItemAtPosition(position));
				// A negative index means the tapped row is not a lesson.
				if (position < 0) {
					return;
				}
				Intent myintent;
				if (isFreeLesson(position)) {
					myintent = new Intent(getApplicationContext(),
							WebViewActivity.class);
				} else {
					// locked lessons need all lesson data to be present
					if (!isUnlockAllLessons()) {
						// checkAndDownloadLessons calls refreshLessonList right away when it
						// starts a download, and that call applies and clears this position.
						focusedPosition = position - 1; // focusOnLastItemWhenReturns
						checkAndDownloadLessons();
						return;
					} else {
						myintent = new Intent(getApplicationContext(),
								WebViewActivity.class);
						// Only unlocked locked lessons set this extra to false. Free lessons leave
						// it unset.
						myintent.putExtra(
								"KEY_USE_DATA_ASSETS", false);

					}

				}

				// Applies to both free and unlocked lessons.
				myintent.putExtra("KEY_LESSON_NAME",
						lessons.get(position).getTitle());
				myintent.putExtra("KEY_LESSON_AUDIO_PATH", lessons
						.get(position).getSoundName());
				myintent.putExtra("KEY_LESSON_WEB_PATH", lessons.get(
						position).getLessonKey());

				startActivity(myintent);

			}

		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Case 0 serves UpdateDownloadTask and case 1 serves UpdateUnzipTask. Each case
			// replaces the shared progressDialog, and the dialog cannot be cancelled while its
			// task runs.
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
					.setMessage("Unzipping lessons data ...");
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		switch(id){
		case android.R.id.home:
			// Shows the exit dialog, then still passes the item to the superclass.
			onBackPressed();
		    return super.onOptionsItemSelected(item);
		case R.id.shareButton:
			shareApp();
			return true;
		case R.id.rateButton:
			rateApp();
			return true;
	    default:
	        return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/** Async classes */	
	private class LoadLessonsTask extends AsyncTask<String, String, String>{		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner stays visible until onLoadFinished hides it.
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String loadLessons(String... sUrl) {
			
			// These calls and the list building run on the worker thread, off the UI thread.
			AppConfig.reset();
			AppConfig.loadOnlineConfig();
			
			/* Build lesson array */
			lessons = LessonData.buildLessonList();
			
			return null;
		}
		
		/**
		 * Runs on the UI thread after loadLessons. MobileAds is initialized before any banner or
		 * interstitial is requested.
		 */
		protected void onLoadFinished(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);			
			
			MobileAds.initialize(context);
			
			// The banner and native ads exclude each other: a banner loads only when native ads
			// are off.
			if (!AppConfig.admobNativeEnabled) {
				loadBanner();
			}
			
			maybeShowInterstitial();
			
			lessonAdapter = new LessonAdapter(MainActivity.this, lessons);
			
			if (!AppConfig.admobNativeEnabled) {
				// Show normal lessons list
				listView.setAdapter(lessonAdapter);
			} else {		
				String[] testDeviceIds = {"0DBE8988DDCE873E690F9FF16C8038D4", "B3EEABB8EE11C2BE770B684D95219ECB"};

				com.a.a.a.c[] nativeAdsSettings = {
			            new com.a.a.a.c(
			                    AppConfig.admobNativeId,
			                    new AdSize(AdSize.FULL_WIDTH, 120))};

				// The lesson adapter is built first because it is handed to adMobAdapter below.
				adMobAdapter = new com.a.a.a.a_2(context, Arrays.asList(nativeAdsSettings), testDeviceIds);

				adMobAdapter.a(lessonAdapter);
				adMobAdapter.d(10);
				adMobAdapter.b(10);
				adMobAdapter.c(2);

				// Show list with ads
				listView.setAdapter(adMobAdapter);
			}
		}
		
		@Override
		protected String doInBackground(String... sUrl) {
			return loadLessons(sUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoadFinished(result);
		}

	}

	// DownloadTask - downloading updates from url

	class UpdateDownloadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Progress Bar Dialog
			showDialog(0);
		}

		/**
		 * Writes the archive to audioFileName under audioDir and returns null on success or the
		 * exception text on failure.
		 */
		protected String downloadUpdates(String... sUrl) {

			try {

				URL url = new URL(archiveUrl);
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

				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(dir, audioFileName);

				// Output stream
				OutputStream output = new FileOutputStream(file);
				byte data[] = new byte[1024];

				long total = 0;
				int count;
				
				Log.d("Downloading Updates total", Long.toString(total));

				// Only count bytes are written because the last chunk may be partial. Example:
				// total 300000 of 1200000 gives 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress("" + (int) ((total * 100) / lengthOfFile));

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
				return e.toString();
			}
			return null;
		}

		protected void onDownloadFinished(String error) {
			// Dismiss Progress Bar Dialog
			dismissDialog(0);
			// On failure the activity stays open and only a toast is shown. On success extraction
			// is chained.
			if (error != null) {
				AppUtils.showToast(context, "Could not download lessons data, please try again");
				return;
			}
			new UpdateUnzipTask().execute(archiveUrl);
		}

		protected void onDownloadProgress(String... prog) {
			// Updating progress bar
			Log.d("Downloading Updates", prog[0]);
			progressDialog.setProgress(Integer.parseInt(prog[0]));
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadUpdates(params);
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

	class UpdateUnzipTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Progress Bar Dialog
			showDialog(1);
		}

		protected String unzipUpdates(String... sUrl) {
			try {

				String fileDownloaded = Environment
						.getExternalStorageDirectory()
						+ audioDir
						+ audioFileName;
				File archive = new File(fileDownloaded);

				String parentFolder = archive.getParentFile().getPath();

				ZipInputStream zis = null;
				
				int size;
				// The denominator for progress. For example, with downloadStep 180, the 90th entry
				// gives 50.
				int audioCount = AppConfig.downloadStep;
				int count = 0;
				
				zis = new ZipInputStream(new BufferedInputStream(
						new FileInputStream(fileDownloaded)));
				
				byte[] buffer = new byte[1024];
				
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					
					// Counted before the checks, so skipped entries and directory entries also
					// advance the count.
					count++;
					String filename = ze.getName();
					
					Log.d("Unzip Updates total", Long.toString(count));
					if (!isInsideFolder(parentFolder, filename)) {
						zis.closeEntry();
						continue;
					}
					// Need to create directories if not exists, or
					// it will generate an Exception...
					if (ze.isDirectory()) {
						File fmd = new File(parentFolder+ "/"+ filename);
						fmd.mkdirs();
						continue;
					}
					
					FileOutputStream fout = new FileOutputStream(parentFolder
							+ "/" + filename);
					
					// Copies only the current entry, since the stream returns -1 at the end of
					// that entry.
					while ((size = zis.read(buffer)) != -1) {
						Log.d("Unzip filename", filename);						
						fout.write(buffer, 0, size);
					}
					
					publishProgress("" + (int) ((count * 100) / audioCount));
					
					fout.close();
					zis.closeEntry();
				}

				zis.close();

			} catch (IOException e) {
				e.printStackTrace();
				return e.toString();
			}
			return null;
		}

		protected void onUnzipFinished(String error) {
			// Dismiss Progress Bar Dialog
			dismissDialog(1);
			if (error != null) {
				AppUtils.showToast(context, "Could not unzip lessons data, please try again");
			}
			// Runs even after an error, so the unlock check reflects whatever files were
			// extracted.
			refreshLessonList();
		}

		protected void onUnzipProgress(String... prog) {
			Log.d("Unzip Updates", prog[0]);
			// Parses the percentage string back into the 0..100 range set by setMax.
			progressDialog.setProgress(Integer.parseInt(prog[0]));
		}

		@Override
		protected String doInBackground(String... params) {
			return unzipUpdates(params);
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
}
