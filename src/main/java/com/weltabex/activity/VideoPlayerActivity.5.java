package com.weltabex.activity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.callback.CodecFinderListener;
import com.weltabex.dialog.AboutDialog;
import com.weltabex.dialog.AppDialog;
import com.weltabex.dialog.MediaManager;
import com.weltabex.listener.PlayerListener;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.model.MediaEntry;
import com.weltabex.player.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.service.PlaybackServiceHelper;
import com.weltabex.settings.CodecUtils;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.ViewUtils;
import com.weltabex.asynctask.FinderCodecAsyncTask;
import com.weltabex.video.SurfaceController;
import com.weltabex.video.control.LockController;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

/**
 * Video playback screen. It binds to PlaybackService, receives libvlc layout callbacks, and
 * handles surface sizing, orientation, screen lock and codec download or restart.
 */
public class VideoPlayerActivity extends BaseActivity2 implements
		GestureDetector.OnDoubleTapListener, View.OnLongClickListener, PlayerEventListener,
		PlaybackService.PlaybackCallback, PlaybackService.Client.ServiceStateListener, IVLCVout.Callback,
		IVLCVout.OnNewVideoLayoutListener {

	private boolean mSwitchingView;
	private int mScreenOrientation;
	private TextView currentTimeText;
	private TextView mRemainingTimeView;
	private LinearLayout controlsOverlay;
	private LinearLayout abRepeatLayout2;
	private LinearLayout controlBar;
	private ImageButton backwardButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton fileForwardButton;
	private Presentation2 mPresentation;
	private PlaybackService mService;
	private LockController hideControlsTask;
	private SurfaceController mVideoView;
	private SeekBar seekBar;
	private boolean controlsEnabled;
	private boolean entryInitialized;
	private InterstitialAd mInterstitialAd;
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;
	private int seekStep;
	private int maxVolume;
	private float mWantedBrightness;
	private boolean mIsAwake;
	private int mRatioMode;
	private boolean isAudioOnly;
	private long duration;
	private long currentTime;
	private int mMenuTitleIndex;
	private final PlaybackServiceHelper serviceConnection;
	private MediaManager localMediaLoader;
	private AboutDialog aboutDialog;
	private boolean doubleTapDisabled;
	private boolean backDisabled;
	private boolean mNeedShowBlockingAudioDialog;
	private boolean codecSearchStarted;
	private FinderCodecAsyncTask codecFinder;
	private Runnable autoHideRunnable;
	private final Handler handler;

	public class LoadCallback implements PlayerListener {
		private VideoPlayerActivity activity = null;

		public LoadCallback(VideoPlayerActivity activity) {
			this.activity = activity;
		}

		/**
		 * Does nothing if no loader is set.
		 */
		private void loadCurrentMedia() {
			if (localMediaLoader != null) {
				localMediaLoader.loadMedia(mUri);
			}
		}

		private void logLocalSuccess() {
			GlobalApplication.trackEvent("local", "succ", thisClass);
			Intent currentIntent = getIntent();
			// Connect tracking fires only when the launching intent carries isConnect=true.
			if (currentIntent != null && currentIntent.getBooleanExtra("isConnect", false)) {
				GlobalApplication.trackConnect("7", thisClass);
			}
		}

		@Override
		public void onMediaReady() {
			// Failures are logged so the callback never throws into its caller.
			try {
				loadCurrentMedia();
				logLocalSuccess();
			} catch (Exception e) {
				AppLogger.INSTANCE.error("VideoPlayerActivity", e);
			}
		}

		@Override
		public void onCancel2() {
		}
	}

	class ServerUrlChecker extends Thread {

		String serverUrl;
		String localPath;

		@Override
		public void run() {

			AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + serverUrl + ", LocalPath : " + localPath);

			try {

				// toASCIIString percent-encodes non-ASCII characters before the URL is built.
				// Redirects are not followed, so only a direct 200 counts, and connecting gives up
				// after 10 s.
				URI url = new URI(serverUrl);
				HttpURLConnection con = (HttpURLConnection) (new URL(url.toASCIIString())).openConnection();
				con.setConnectTimeout(10000);
				con.setUseCaches(false);
				con.setInstanceFollowRedirects(false);

				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					con.getHeaderFields();
					con.getResponseMessage();
				}
				con.disconnect();

			} catch (Exception e) {
				System.out.println("주소 Error" + e.getMessage());
			}
		}
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(final MotionEvent e) {
			if (mService == null) {
				return false;
			}

			try {
				if (doubleTapDisabled) {
					return false;
				}

				togglePlayPause();
				return true;
			} catch (Exception e2) {
				AppLogger.INSTANCE.error("VideoPlayerActivity", e2);
				return false;
			}
		}
	}

	private interface IndexFilter {
		boolean accept(int n);
	}

	/**
	 * All four navigation buttons always share one enabled state.
	 */
	private void setMediaNavigationEnabled(final boolean mIsMediaNevigationEnable) {
		try {
			AppLogger.INSTANCE.debug("tracerloadmedia", "enableMediaNevigation");
			this.previousButton.setEnabled(mIsMediaNevigationEnable);
			this.fileForwardButton.setEnabled(mIsMediaNevigationEnable);
			this.backwardButton.setEnabled(mIsMediaNevigationEnable);
			this.nextButton.setEnabled(mIsMediaNevigationEnable);
		} catch (Exception e) {
			AppLogger.INSTANCE.error("VideoPlayerActivity", e);
		}
	}

	public void finderCodec(boolean isVideoAudio) {
		final boolean isVideoCodec = isVideoAudio;
		codecFinder = new FinderCodecAsyncTask(this, new CodecFinderListener() {
			@Override
			public void onFinished(boolean isSuccess) {
				try {
					AppLogger.INSTANCE.debug("tracercodec", "FinderCodecAsyncTask > isSuccess : " + isSuccess +
						" , isVideoCodec : " + isVideoCodec +
						" , mNeedShowBlockingAudioDialog : " + mNeedShowBlockingAudioDialog);

					if (isSuccess) {
						showRestartDialog(isVideoCodec);
					} else {
						// The not-supported dialog appears at most once: the flag is cleared
						// before showing it.
						if (mNeedShowBlockingAudioDialog) {
							mNeedShowBlockingAudioDialog = false;
							showCodecNotSupported(isVideoCodec);
						}
					}
					// Playback is stopped after either outcome whenever the service reports it can
					// pause.
					boolean isPausable = mService.isPausable();
					AppLogger.INSTANCE.debug("tracercodec", "FinderCodecAsyncTask > isPauseable : " + isPausable);
					if (isPausable) {
						stopPlayback2();
					}
				} catch (Exception e) {
					AppLogger.INSTANCE.error("VideoPlayerActivity", e);
				}
			}
		});
		// From API 11, plain execute() runs tasks one at a time. The thread pool keeps this search
		// from queuing behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			codecFinder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			codecFinder.execute(new Void[0]);
		}
	}

	private void showCodecNotSupported(boolean isVideoCodec) {
		// A libvlcjni.so of valid size already in the files directory means only a restart is
		// needed, so the restart dialog is shown instead.
		File file = new File(getFilesDir().getAbsolutePath() + "/libvlcjni.so");
		if (file.exists() && CodecUtils.INSTANCE.isValidSize(file.length())) {
			showRestartDialog(isVideoCodec);
			return;
		}

		AppLogger.INSTANCE.debug("tracercodec", "callAlert > isVideoCodec : " + isVideoCodec);

		AppDialog codecNotSupportDialog = new AppDialog(this);
		codecNotSupportDialog.setTitle(getString(R.string.info));
		codecNotSupportDialog.setMessage((CharSequence) String.format(getString(R.string.codec_not_support_video)));

		codecNotSupportDialog.setCancelable(false);
		codecNotSupportDialog.setShowButtons(true);
		codecNotSupportDialog.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				try {
					dialog.dismiss();
					// Marks that the user went to fetch a codec before this activity closes.
					codecSearchStarted = true;
					Intent installCodec = new Intent("android.intent.action.VIEW");
					installCodec.setData(Uri.parse(getString(R.string.codec_search_down)));
					startActivity(installCodec);
					finish();
				} catch (Exception e) {
					AppLogger.INSTANCE.error("VideoPlayerActivity", e);
				}

			}
		});
		codecNotSupportDialog.setNegativeButton(android.R.string.cancel, new AppDialog.DialogButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				finish();
			}
		});
		codecNotSupportDialog.show();
	}


	private void showRestartDialog(boolean isVideoCodec) {
		final AppDialog codecNotSupportDialog = new AppDialog(this);
		codecNotSupportDialog.setTitle(getString(R.string.info));

		codecNotSupportDialog.setMessage((CharSequence) getString(R.string.restart_videpplayer_codec_change));
		AppLogger.INSTANCE.debug("tracercodec", "showRestartDialog > isVideoCodec : " + isVideoCodec);

		codecNotSupportDialog.setCancelable(false);
		codecNotSupportDialog.setShowButtons(true);

		codecNotSupportDialog.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				try {
					dialog.dismiss();

					PreferenceUtil.INSTANCE.setCodecRestart(true);

					Intent mainIntent = new Intent(VideoPlayerActivity.this, SplashActivity.class);
					mainIntent.putExtra("params_restart_service", 4);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// The fixed request code with FLAG_CANCEL_CURRENT means a repeated tap
					// replaces the pending relaunch instead of adding a second one.
					PendingIntent activity = PendingIntent.getActivity(VideoPlayerActivity.this, 123456, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					((AlarmManager) VideoPlayerActivity.this.getSystemService("alarm"))
							.set(AlarmManager.RTC, System.currentTimeMillis() + 500, activity);

					// Every activity in the task is finished, and the alarm set 500 ms ahead
					// reopens SplashActivity so the process starts again with the codec-restart
					// flag stored.
					ActivityCompat.finishAffinity(VideoPlayerActivity.this);

				} catch (Exception e) {
					AppLogger.INSTANCE.error("VideoPlayerActivity", e);
				}

			}
		});

		codecNotSupportDialog.setNegativeButton(android.R.string.cancel, new AppDialog.DialogButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				try {
					finish();
				} catch (Exception e) {
					AppLogger.INSTANCE.error("VideoPlayerActivity", e);
				}
			}
		});
		codecNotSupportDialog.show();
	}

	/**
	 * doubleTapDisabled also serves as the lock flag. It is flipped before locking or unlocking,
	 * and the double-tap listener ignores taps while it is set.
	 */
	private void toggleScreenLock() {
		if(doubleTapDisabled) {
			doubleTapDisabled = false;
			unlockScreen();
		} else {
			doubleTapDisabled = true;
			lockScreen();
		}
	}

	/**
	 * While locked, orientation is pinned, the seek controls are disabled, back is disabled, and
	 * tapping abRepeatLayout2 is the only way to unlock. API 18 added SCREEN_ORIENTATION_LOCKED;
	 * older versions request the current orientation explicitly.
	 */
	private void lockScreen() {
		if (mScreenOrientation == 4 || mScreenOrientation == 101) {
			if(Build.VERSION.SDK_INT >= 18) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			} else {
				setRequestedOrientation(getScreenOrientation());
			}
		}

		showInfoResId(R.string.locked, 1000);
		currentTimeText.setEnabled(false);
		seekBar.setEnabled(false);
		mRemainingTimeView.setEnabled(false);
		hideOverlay(true);

		abRepeatLayout2.setFocusable(true);
		abRepeatLayout2.setClickable(true);
		abRepeatLayout2.requestFocus();
		abRepeatLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleScreenLock();
				ViewUtils.hide(view);
			}
		});

		ViewUtils.showWithDuration(abRepeatLayout2, 500);
		// Hides the unlock control 2 s after locking.
		handler.postDelayed(hideControlsTask, 2000);
		backDisabled = true;
		doubleTapDisabled = true;
	}

	private void unlockScreen() {
		if (mScreenOrientation == 4) {
			int screenOrientation = getScreenOrientation();
			// Landscape (0) and reverse landscape (8) become sensor landscape (6), so the device
			// can turn between both landscape sides again.
			if ((screenOrientation == 8) || (screenOrientation == 0)) {
				screenOrientation = 6;
			}
			setRequestedOrientation(screenOrientation);
		} else if (mScreenOrientation == 4 || mScreenOrientation == 101) {
			setRequestedOrientation(4);
		}

		try {
			showInfoResId(R.string.unlocked, 1000);
			currentTimeText.setEnabled(true);
			seekBar.setEnabled(true);
			mRemainingTimeView.setEnabled(true);
			controlsEnabled = false;
			backDisabled = false;
			doubleTapDisabled = false;
			refreshOverlayDefault();
		} catch (Exception e) {
			AppLogger.INSTANCE.error("VideoPlayerActivity", e);
		}
	}


	private void updateTitleMenu() {
		// -1 means no menu title. Otherwise the index of the first title flagged as a menu is
		// kept.
		mMenuTitleIndex = -1;
		MediaPlayer.Title[] titles = mService.getTitles();
		if (titles != null) {
			mService.getTitleIndex();
			for (int i = 0; i < titles.length; i++) {
				if (titles[i].isMenu()) {
					mMenuTitleIndex = i;
					break;
				}
			}
		}
		if (mMenuTitleIndex != -1) {
			applyEsTracks();
		}
		supportInvalidateOptionsMenu();
	}


	public PlaybackServiceHelper getHelper() {
		return serviceConnection;
	}

	@Override
	public void onConnected(PlaybackService service) {
		try {
			mService = service;
			localMediaLoader.setService(service);
			aboutDialog.setService(service);
			// The view receives mSwitchingView before the field and its stored preference are
			// cleared. Reversing this order would always pass false.
			mVideoView.setSwitching(mSwitchingView);
			mService.setRepeatMode(PreferenceUtil.INSTANCE.getMediaRepeating());
			mSwitchingView = false;
			PreferenceUtil.INSTANCE.setSwitchingView(false);
			fillContentRepeatMode();
			MediaEntry currentMediaEntry = service.getCurrentMediaEntry();
			if (currentMediaEntry != null) {
				AppLogger.INSTANCE.debug("tracerplaylist", "currentMediaEntry.getTitle() : " + currentMediaEntry.getTitle() +
						" , mSwitchingView : " + mSwitchingView);

			}
		} catch (Exception ex) {
			AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
		}

	}

	@Override
	public void onDisconnected() {
		AppLogger.INSTANCE.debug("tracerplaylist", "onDisconnected");
		try {
			// Handlers that use the service check for null, so clearing it here disables them
			// until the next connection.
			mService = null;
			handler.sendEmptyMessage(5);
		} catch (Exception e) {
			AppLogger.INSTANCE.error("VideoPlayerActivity", e);
		}
	}

	@Override
	public void onNewVideoLayout(IVLCVout vlcOut, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
		AppLogger.INSTANCE.debug("tracersurface", "onNewLayout > width : " + width + " , height : " + height +
				" , visibleWidth : " + visibleWidth + " , visibleHeight :" + visibleHeight);

		try {
			// The new dimensions must be stored before changeSurfaceLayout, which reads them.
			// applyOrientation gets no entry, so it relies on these sizes alone.
			mVideoWidth = width;
			mVideoHeight = height;
			mVideoVisibleWidth = visibleWidth;
			mVideoVisibleHeight = visibleHeight;
			mSarNum = sarNum;
			mSarDen = sarDen;
			changeSurfaceLayout();
			applyOrientation(null);
		} catch (Exception e) {
			AppLogger.INSTANCE.error("VideoPlayerActivity", e);
		}
	}

	private void applyOrientation(MediaEntry playlistEntry) {
		this.entryInitialized = true;
		// Orientation is left alone while the screen is locked, although entryInitialized is still
		// set first.
		if(doubleTapDisabled) {
			return;
		}

		// Without a video size, mode 4 chooses landscape (0), or portrait (1) as commented below.
		// With a size, computeOrientation decides from the dimensions.
		if (mVideoWidth == 0 && mVideoHeight == 0) {
			if (doubleTapDisabled) {

			} else if (mScreenOrientation == 100) {
				setRequestedOrientation(getScreenOrientation());
				controlsOverlay.setVisibility(8);
				ViewUtils.show(controlsOverlay);
				toggleScreenLock();
				ViewUtils.hide(controlBar);
			} else if (mScreenOrientation == 101) {
				setRequestedOrientation(4);
				controlBar.setVisibility(8);
			} else if (mScreenOrientation == 4) {
				int requestedOrientation = 0;
				if (playlistEntry != null) {
					try {
						// entries with orientation 5 or 6 are shown in portrait
						if (playlistEntry.getOrientation() == 5 || playlistEntry.getOrientation() == 6) {
							requestedOrientation = 1;
						}
					} catch (Exception e) {
						AppLogger.INSTANCE.error("VideoPlayerActivity", e);
					}
				}
				setRequestedOrientation(requestedOrientation);
				ViewUtils.show(controlBar);
				// In these branches the control bar is shown and auto-hidden after 3 s.
				handler.postDelayed(autoHideRunnable, 3000);
			} else {
				setRequestedOrientation(mScreenOrientation);
				ViewUtils.hide(controlBar);
			}
		} else if (mScreenOrientation == 100) {
			setRequestedOrientation(getScreenOrientation());
			controlsOverlay.setVisibility(8);
			ViewUtils.show(controlsOverlay);
			toggleScreenLock();
			ViewUtils.hide(controlBar);
		} else if (mScreenOrientation == 101) {
			setRequestedOrientation(4);
			controlBar.setVisibility(8);
		} else if (mScreenOrientation == 4) {
			setRequestedOrientation(computeOrientation(mVideoWidth, mVideoHeight));
			ViewUtils.show(controlBar);
			handler.postDelayed(autoHideRunnable, 3000);

		} else {
			setRequestedOrientation(mScreenOrientation);
			ViewUtils.hide(controlBar);
		}
	}


	/**
	 * 비디오가 원래 지정된 비율로 표시되도록 서피스를 변경한다.
	 **/
	@TargetApi(17)
	private void changeSurfaceLayout() {
		AppLogger.INSTANCE.debug("tracersurface", "changeSurfaceLayout");
		try {
			int[] mSizes = getSurfaceSize();
			int sw = mSizes[0];
			int sh = mSizes[1];

			if (mService != null) {
				AppLogger.INSTANCE.debug("tracersurface", "changeSurfaceLayout > sw : " + sw + " , sh : " + sh);
				mService.getVLCVout().setWindowSize(sw, sh);
			}

			double dw = sw, dh = sh;
			boolean isPortrait = mPresentation == null
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

			/*Change if landscape && width < height or if portrait && width > height*/
			if ((sw > sh && isPortrait) || (sw < sh && !isPortrait)) {
				dw = sh;
				dh = sw;
			}
			AppLogger.INSTANCE.debug("tracersurface", "changeSurfaceLayout > dw : " + dw + " , dh : " + dh + " , mVideoWidth : " + mVideoWidth + " , mVideoHeight : " + mVideoHeight);
			// A zero surface dimension would make dar infinite or NaN, so layout waits for a real
			// size.
			if (dw * dh == 0) {
				AppLogger.INSTANCE.warn("tracersurface", "Invalid surface size");
				return;
			}

			SurfaceController surfaceController = mPresentation == null ? mVideoView : mPresentation.videoOutput;

			// No video size has arrived yet, so both the video and subtitle surfaces fill their
			// parent until onNewVideoLayout reports dimensions.
			if (mVideoWidth * mVideoHeight == 0 && surfaceController != null) {
				try {
					ViewGroup.LayoutParams lp = surfaceController.getSurfaceView().getLayoutParams();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					surfaceController.getSurfaceView().setLayoutParams(lp);
					lp = surfaceController.getSubtitlesSurfaceView().getLayoutParams();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					surfaceController.getSubtitlesSurfaceView().setLayoutParams(lp);

					if (mService != null && mVideoWidth * mVideoHeight == 0) {
						setAspectRatio(sw, sh);
					}
				} catch (Exception e) {
					AppLogger.INSTANCE.error("tracersurface", e);
				}
				return;
			}

			double ar, vw;
			if (mSarDen == mSarNum) {
				vw = mVideoVisibleWidth;
				ar = vw / (double) mVideoVisibleHeight;
			} else { // Non square pixels
				vw = (double) mVideoVisibleWidth * mSarNum / mSarDen;
				ar = vw / mVideoVisibleHeight;
			}
			double dar = dw / dh;

			// Mode 0 fits the whole frame, mode 1 fills the width, mode 2 fills the height, and
			// modes 4 and 5 force 16:9 and 4:3 boxes.
			switch (mRatioMode) {
				case 0:
					if (dar < ar) {
						dh = dw / ar;
					} else {
						dw = dh * ar;
					}
					break;
				case 1:
					dh = dw / ar;
					break;
				case 2:
					dw = dh * ar;
					break;
				case 4:
					ar = 1.7777777777777777;  //ratio 16:9
					if (dar < 1.7777777777777777) {
						dh = dw / 1.7777777777777777;
					} else {
						dw = dh * 1.7777777777777777;
					}
					break;
				case 5:
					ar = 1.3333333333333333;  // ratio 4:3
					if (dar < 1.3333333333333333) {
						dh = dw / 1.3333333333333333;
					} else {
						dw = dh * 1.3333333333333333;
					}
					break;
				case 6:
					// original size
					dh = mVideoVisibleHeight;
					dw = vw;
					break;
			}

			AppLogger.INSTANCE.debug("tracersurface", "changeSurfaceLayout > dw : " + dw + " , dh : " + dh + " , ar : " + ar + " , mVideoWidth : " + mVideoWidth + " , mVideoHeight : " + mVideoHeight);
			surfaceController.updateLayout(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, dw, dh, sw, sh, getScreenOrientation());
		} catch (Exception e) {
			AppLogger.INSTANCE.error("VideoPlayerActivity", e);
		}
	}
}
