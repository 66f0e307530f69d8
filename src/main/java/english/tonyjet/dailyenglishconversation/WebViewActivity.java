/*
 * Lesson screen that shows a lesson's HTML page in a WebView and plays its MP3 audio, with
 * options-menu buttons for play/pause, repeat, 5-second skips and sending the lesson text to a
 * translator. onCreate reads the lesson paths from intent extras into static fields, and playback
 * starts only in onCreateOptionsMenu, because play, pause and toggleRepeat all change menu icons
 * through optionsMenu. While a player exists, progressUpdater reposts itself on handler every 100
 * ms to move the seek bar and time labels. Every path that nulls or releases the player removes it
 * first. Banner and interstitial ads come from AdMob or Facebook, chosen by AppConfig flags, and a
 * failed first network hands over once to the other.
 */
package english.tonyjet.dailyenglishconversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * on/off repeat
	 */
	boolean optionsMenuReady = false;
	/**
	 * When true, a finished track is started again by onPlaybackCompleted. onCreateOptionsMenu
	 * sets it back to false.
	 */
	boolean repeatOn = false;
	/**
	 * Null until onCreateOptionsMenu runs, so play, pause, toggleRepeat and onPlaybackCompleted
	 * must not run before the menu exists.
	 */
	Menu optionsMenu;
	/**
	 * These lesson fields are static, so they hold the most recently opened lesson for any
	 * instance, and each onCreate overwrites them.
	 */
	static String lessonUrl;
	/**
	 * Decides whether play opens audioPath as an asset (true) or as a file on external storage
	 * (false).
	 */
	static boolean useDataAssets = true;
	static String lessonName;
	static String audioPath; // + ".mp3"
	static String lessonTextPath; // + ".txt"

	/* Media Player */
	MediaPlayer mediaPlayer;

	/* song progress bars */
	private SeekBar progressBar;
	private TextView currentTimeLabel;
	private TextView totalTimeLabel;
	/**
	 * Used by progressUpdater and onStopTrackingTouch to turn player milliseconds into label text
	 * and seek-bar progress, and back again.
	 */
	private TimeUtils timeFormatter;

	/* Change song position */
	private int forwardStepMs = 5000;
	/**
	 * Fixed step used by rewind, while forwardStepMs is used by fastForward.
	 */
	private int backwardStepMs = 5000;

	/* Handler to update UI timer, progress bar, etc,. */
	private Handler handler = new Handler();

	/**
	 * AppConfig.interstitialCounter counts lesson visits. Once it reaches interstitialFrameShow, an
	 * interstitial is tried and the counter resets to -1. onBackPressed also increments it, so
	 * each visit adds 2. With a threshold of 3: 0 to 1 on open, 2 on back, 3 on the next open,
	 * then show and reset.
	 */
	private void maybeShowInterstitialAd() {
		if (AppConfig.interstitialCounter >= AppConfig.interstitialFrameShow) {
			// Resetting to -1 rather than 0 lets the next onBackPressed bring the counter back to
			// 0, so the cycle repeats with the same spacing.
			AppConfig.interstitialCounter = -1;
			// AdMob goes first when it is preferred and enabled, or whenever the Facebook
			// interstitial is disabled. Otherwise Facebook goes first. If both are disabled,
			// showAdMobInterstitial returns at once and no ad is shown.
			if ((AppConfig.admobLoadFirst && AppConfig.admobInterstitialEnabled) || !AppConfig.fanInterstitialEnabled) {
				showAdMobInterstitial();
			} else {
				showFacebookInterstitial();
			}

		} else {
			AppConfig.interstitialCounter++;
			AppUtils.logDebug("============= Config.m_interstitial_frame_counter "+AppConfig.interstitialCounter );
		}
	}
	/**
	 * adMob interstitial
	 */
	private void showAdMobInterstitial() {
		if (!AppConfig.admobInterstitialEnabled)
			return;
		AppUtils.logDebug("============ show interstitial ============ ");
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(AppConfig.admobInterstitialId);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("0DBE8988DDCE873E690F9FF16C8038D4")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				
				// Hands over to Facebook only when AdMob was the first choice. The Facebook
				// listener checks the opposite flag, so each ad request makes at most one switch
				// between networks.
				if (AppConfig.admobLoadFirst) {
					showFacebookInterstitial();
				}
			}
			
			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads, over the lesson, rather than being kept for
				// a later moment.
				if (interstitialAd.isLoaded())
					interstitialAd.show();
			}
		});
		
	}
	private void showFacebookInterstitial() {
		if (!AppConfig.fanInterstitialEnabled)
			return;
		List<String> testDevices = new ArrayList<String>();
		testDevices.add("9092737f8babc07e85c774913e7e5656");
		AdSettings.addTestDevices(testDevices);		
		// A new Facebook interstitial is built on every call, and the listener holds it as a final
		// local so that onAdLoaded can show it.
		final com.facebook.ads.InterstitialAd fbInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.fanInterstitialId);
		fbInterstitial.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
			
			@Override
			public void onError(Ad ad, AdError error) {
				// Falls back to AdMob only when Facebook was the first choice, matching the
				// opposite check in the AdMob listener.
				if (!AppConfig.admobLoadFirst) {
					showAdMobInterstitial();
				}				
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				fbInterstitial.show();
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		fbInterstitial.loadAd();
	}
		
	/**
	 * banner ad: AdMob or Facebook
	 */
	private void showBannerAd() {
		// Same network choice as for interstitials: AdMob when preferred and enabled or when the
		// Facebook banner is off, else Facebook.
		if ((AppConfig.admobLoadFirst && AppConfig.admobBannerEnabled) || !AppConfig.fanBannerEnabled) {
			showAdMobBanner();
		} else {
			showFacebookBanner();
		}
	}
	private void showAdMobBanner() {
		if (!AppConfig.admobBannerEnabled)
			return;
		final RelativeLayout bannerContainer = (RelativeLayout) this.findViewById(R.id.banner_container);

		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConfig.admobBannerId);

		// The listener shows and hides the container, not the ad view. A fallback banner is added
		// to this same container.
		bannerContainer.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("0DBE8988DDCE873E690F9FF16C8038D4")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				bannerContainer.setVisibility(View.VISIBLE);				
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				bannerContainer.setVisibility(View.GONE);
				// The container is hidden first. If AdMob was the first choice, a Facebook banner
				// is then tried, and its onAdLoaded makes the container visible again.
				if (AppConfig.admobLoadFirst) {
					showFacebookBanner();
				}
			}
		});
	}
	
	private void showFacebookBanner() {
		if (!AppConfig.fanBannerEnabled)
			return;
		List<String> testDevices = new ArrayList<String>();
		testDevices.add("9092737f8babc07e85c774913e7e5656");
		AdSettings.addTestDevices(testDevices);
		
		final RelativeLayout bannerContainer = (RelativeLayout) this.findViewById(R.id.banner_container);
		final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, AppConfig.fanBannerId, com.facebook.ads.AdSize.BANNER_320_50);
		
		bannerContainer.addView(adView);

		adView.loadAd();
		adView.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				bannerContainer.setVisibility(View.GONE);
				// Falls back to AdMob only when Facebook was tried first, so banners also switch
				// networks at most once.
				if (!AppConfig.admobLoadFirst) {
					showAdMobBanner();
				}				
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				bannerContainer.setVisibility(View.VISIBLE);	
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});
	}
	
	/*====== Media Player ======*/
	// Stops and releases the current media player instance.
	public void releasePlayer() {
		// The null check and the reset to null let both onBackPressed and onDestroy call this,
		// with the second call doing nothing.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	// Sends the text to Google Translate, or offers to install it.
	public void openTranslateApp(Context context, String text) {
		// The package manager returns a launch intent only when the Translate app is installed, so
		// null means it is missing and the install dialog is shown instead.
		Intent urlIntent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.translate");
		if (urlIntent != null) {
			// The launch intent is reused as a plain-text ACTION_SEND, so the text goes straight
			// to the Translate app.
			urlIntent.setAction(Intent.ACTION_SEND);
			urlIntent.putExtra(Intent.EXTRA_TEXT, text);
			urlIntent.setType("text/plain");
			context.startActivity(urlIntent);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.create();
			String str_alert_msg = getResources().getString(R.string.Alert_download_translate_app);
			// The message is wrapped in an HTML font tag so that Html.fromHtml shows it in a
			// colored font.
			builder.setMessage(Html.fromHtml("<font color='#984806'> " + str_alert_msg + "</font>"))
					.setPositiveButton(R.string.Alert_download_confirm_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							// press Yes
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate"));
							startActivity(i);
						}
					}).setNegativeButton(R.string.Alert_download_confirm_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							// press No
							dialog.cancel();
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// setCancelable(false) keeps Back from closing the dialog by default,
							// so this listener closes it when the key is released. Returning false
							// leaves the key event to the normal handling.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
								// close the dialog when the back button is released
								dialog.cancel();
							}
							return false;
						}
					}).setCancelable(false);

			builder.show();

		}

	}

	/**
	 * Acts as a toggle: it pauses a playing player, resumes an existing paused or completed one,
	 * and builds and prepares a new player only when mediaPlayer is null.
	 */
	public void play(String path, boolean isFromAsset) {
		// Start playing song
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			pause();
		} else {
			// The pause icon is set before the audio is opened, and the catch block puts the play
			// icon back if opening fails.
			optionsMenu.findItem(R.id.btnPlay).setIcon(R.drawable.img_btn_pause);
			try {
				if (mediaPlayer != null) {
					mediaPlayer.start();
				} else {
					// Set progress bar values
					progressBar.setProgress(0);
					progressBar.setMax(100);
					// The updater is posted before the player is built, but it cannot run until
					// this method returns on the main thread, and the catch block removes it if
					// opening fails. pause never removes it, so a resumed player needs no new
					// post.
					startProgressUpdates();
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					if (isFromAsset) {
						// A missing asset is handled below, as any audio that cannot be opened.
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						// openFd gives a descriptor into a larger file, so the offset and length
						// mark where the audio data lies.
						mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
					} else {
						File file = new File(path);
						FileInputStream fin = new FileInputStream(file);
						try {
							mediaPlayer.setDataSource(fin.getFD());
						} finally {
							// setDataSource has already taken the descriptor, so closing the
							// stream here does not cut off playback.
							fin.close();
						}
					}

					// prepare runs synchronously and blocks until the player is ready; start would
					// fail if called before it.
					mediaPlayer.prepare();

					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// The player is not released on completion, so a later play call takes
							// the resume branch and starts the track again.
							onPlaybackCompleted();
						}
					});
					mediaPlayer.start();
				}
			} catch (IOException ex) {

				ex.printStackTrace();
				// The audio could not be opened: drop the player, so that the next play opens it
				// again, and show play.
				handler.removeCallbacks(progressUpdater);
				mediaPlayer.release();
				mediaPlayer = null;
				optionsMenu.findItem(R.id.btnPlay).setIcon(R.drawable.img_btn_play);
			}
		}
	}

	// Pauses media player.
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			optionsMenu.findItem(R.id.btnPlay).setIcon(R.drawable.img_btn_play);
		}
	}

	public void startProgressUpdates() {
		handler.postDelayed(progressUpdater, 100);
	}

	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// Assumes a non-null player. This holds because every place that nulls the player
			// removes this runnable first, and onStopTrackingTouch reposts it only when a player
			// exists.
			long duration = mediaPlayer.getDuration();
			long current = mediaPlayer.getCurrentPosition();

			totalTimeLabel.setText(timeFormatter.formatDuration(duration));
			currentTimeLabel.setText(timeFormatter.formatDuration(current));

			// Move song slider.
			// The seekbar's maximum is 100 so calculate % completion.
			int progressPercent = timeFormatter.millisToPercent(current, duration);
			progressBar.setProgress(progressPercent);

			// Schedule the next update.
			handler.postDelayed(this, 100);
		}
	};

	public void onPlaybackCompleted() {
		AppUtils.logDebug("--- performOnEnd ---");
		if (repeatOn) {
			// With repeat on, play finds an existing player that is not playing and calls start
			// again, which restarts the track from its beginning.
			optionsMenu.findItem(R.id.btnPlay).setIcon(R.drawable.img_btn_pause);
			play(audioPath, useDataAssets);
		} else {
			optionsMenu.findItem(R.id.btnPlay).setIcon(R.drawable.img_btn_play);
		}
	}

	/*====== END Media Player ======*/

	/*====== Handle Options Menu ======*/
	// - Touch buttons

	public void translateLesson() {
		// The lesson text is read from assets, at lessonTextPath.
		openTranslateApp(this, AppUtils.readAsset(this, lessonTextPath));
	}

	public void toggleRepeat() {
		// Toggle Repeat
		repeatOn = !repeatOn;
		if (repeatOn) {
			optionsMenu.findItem(R.id.btnRepeat).setIcon(R.drawable.img_btn_repeat_pressed);
			Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
		} else {
			optionsMenu.findItem(R.id.btnRepeat).setIcon(R.drawable.img_btn_repeat);
			Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
		}
	}

	public void fastForward() {
		// Fast forward
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			int currentPositionMs = mediaPlayer.getCurrentPosition();
			// The seek is clamped at the end of the track. For example, at 57000 ms in a 60000 ms
			// track, 57000 + 5000 = 62000 is past the end, so the seek goes to 60000.
			if ((currentPositionMs + forwardStepMs) <= mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(currentPositionMs + forwardStepMs);
			} else {
				mediaPlayer.seekTo(mediaPlayer.getDuration());
			}
		}
	}

	public void rewind() {
		// Rewind
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			int currentPositionMs = mediaPlayer.getCurrentPosition();
			// The seek is clamped at the start. For example, at 3000 ms, 3000 - 5000 = -2000 is
			// below zero, so the seek goes to 0. Like fastForward, this does nothing unless audio
			// is playing.
			if ((currentPositionMs - backwardStepMs) >= 0) {
				mediaPlayer.seekTo(currentPositionMs - backwardStepMs);
			} else {
				mediaPlayer.seekTo(0);
			}
		}
	}

	/*====== END Handle Options Menu ======*/

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity. The cleanup below stops updates and playback
		// at once, before onDestroy runs the same steps again.
		super.onBackPressed();

		handler.removeCallbacks(progressUpdater);
		this.releasePlayer();
		
		AppConfig.interstitialCounter ++;
				
	}

	@Override
	protected void onDestroy() {
		// Also when the screen goes without back, as on a rotation.
		handler.removeCallbacks(progressUpdater);
		this.releasePlayer();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
        // enable back button in actionbar
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);

		// Set parameters		
		Intent i = this.getIntent();
		// With no extra given, the lesson audio is read from assets.
		useDataAssets = i.getBooleanExtra("KEY_USE_DATA_ASSETS", true);
		lessonName = i.getStringExtra("KEY_LESSON_NAME");
	
		// lesson audio path is started on /assets/ or on external storage
		audioPath = (useDataAssets ? "lesson/audio/" : (Environment.getExternalStorageDirectory() + AppConfig.audioFolder)) + i.getStringExtra("KEY_LESSON_AUDIO_PATH") + ".mp3";
		// path is started on /assets/
		lessonTextPath = "lesson/lesson/" + i.getStringExtra("KEY_LESSON_WEB_PATH") + ".txt";

		// path is started on /assets/
		lessonUrl = "file:///android_asset/" +					
				"lesson/html/" + i.getStringExtra("KEY_LESSON_WEB_PATH") + ".html";
	
		WebView mWebview = (WebView) findViewById(R.id.webview);
		progressBar = (SeekBar)findViewById(R.id.songProgressBar);
		currentTimeLabel = (TextView)findViewById(R.id.songCurrentDurationLabel);
		totalTimeLabel = (TextView)findViewById(R.id.songTotalDurationLabel);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.loadUrl(lessonUrl);

		timeFormatter = new TimeUtils();
		// Without this listener, dragging the bar would not move the player, because only
		// onStopTrackingTouch seeks.
		progressBar.setOnSeekBarChangeListener(this); // Important
		try {
			if (!(getApplicationContext().getPackageName().equals(AppUtils.decodeBase64("ZW5nbGlzaC50b255amV0LmRhaWx5ZW5nbGlzaGNvbnZlcnNhdGlvbg=="))) ) {
				AppUtils.logDebug(" @@@@ anti hack: wrong when check package Name");
	            super.finish();
	            System.exit(0);
	            System.gc();			
			}
		} catch (Exception e2) {			
		}
		
		// Ads run on each onCreate, including a re-creation such as a rotation, which also
		// advances the interstitial counter.
		showBannerAd();
		maybeShowInterstitialAd();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_play_music, menu);

		// Each time the menu is created, repeat is set back to off, and the play call below starts
		// the audio. If audio is already playing, that same call pauses it instead.
		optionsMenuReady = false;
		repeatOn = false;

		// Store the menu reference
		optionsMenu = menu;

		// start play music
		play(audioPath, useDataAssets);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button acts like Back, then breaks out of the switch to the final return,
			// which gives the superclass result.
			onBackPressed();
			break;			
		case R.id.btnTranslate:
			translateLesson();
			return true;
		case R.id.btnBackward:
			rewind();
			return true;
		case R.id.btnForward:
			fastForward();
			return true;
		case R.id.btnPlay:
			play(audioPath, useDataAssets);
			return true;
		case R.id.btnRepeat:
			toggleRepeat();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Playback is paused when the screen leaves the foreground. onResume does not restart it,
		// so the user has to press play again.
		pause();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		AppUtils.logDebug("--- onPrepareOptionsMenu ---");
		return super.onPrepareOptionsMenu(menu);
	}

	/* OnSeekBarChangeListener */
	// Not used.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Remove scheduled updates to prevent position bouncing.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Removing the updater again keeps exactly one copy queued once startProgressUpdates posts
		// a new one.
		handler.removeCallbacks(progressUpdater);
		if (mediaPlayer == null) {
			// The audio could not be opened, so there is nothing to seek.
			return;
		}

		// Set the media player playback head position.
		int trackDurationMs = mediaPlayer.getDuration();
		// The bar runs from 0 to 100, as set in play, so its progress is scaled by the track
		// duration into a position in milliseconds.
		int trackPlaybackPositionMs = timeFormatter.percentToMillis(seekBar.getProgress(), trackDurationMs);
		mediaPlayer.seekTo(trackPlaybackPositionMs); // time must be an integer

		// Resume progress updates.
		startProgressUpdates();
	}
}
