package com.weltabex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.g;
import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.listener.PlayerListener;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.AppIntegrityChecker;
import com.weltabex.database.MediaDatabase;
import com.weltabex.dialog.AboutDialog;
import com.weltabex.dialog.LoadingDialog;
import com.weltabex.dialog.MediaManager;
import com.weltabex.events.PlayerEventListener;
import com.weltabex.model.MediaItem;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.settings.ViewUtils;
import com.weltabex.video.SurfaceController;
import com.weltabex.video.lock.LockController;
import com.weltabex.view.CustomProgressView;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener,
		View.OnLongClickListener, PlayerEventListener,
		PlaybackService.ServiceCallback, PlaybackService.Listeners.ConnectionCallback,
		IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
	private ArrayList<MediaItem> browserItems;
	private boolean isSeekingEnabled;
	private boolean seekGestureEnabled;
	private boolean brightnessGestureEnabled;
	private boolean brightnessGestureEnabled2;
	private LockController lockController;
	private int initialVolume;
	private int maxVolume2;
	private float initialBrightness;
	private int seekPosition;
	private float currentVolume;
	private boolean audioCodecAlert;
	private long abRepeatStart2;
	private long abRepeatEnd2;
	private LinearLayout abRepeatLayout2;
	private MediaRouter.SimpleCallback mediaRouteCallback;
	private MediaRouter mediaRouter;
	private ImageButton audioTrackButton;
	private ImageButton landscapeButtonA;
	private ImageButton aspectRatioButton;
	private ImageButton shuffleButton;
	private ImageButton repeatButton;
	private ImageButton backwardButton;
	private ImageButton mPlayButton;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton fileForwardButton;
	private ImageButton castButton;
	private ImageButton mNextButton;
	private TextView speedText;
	public boolean isConnect;
	private float currentSpeed;
	private float touchStartY;
	private float touchStartX;
	private int retryCount;
	public static Activity thisClass;
	private SurfaceController surfaceController;
	private SeekBar seekBar;
	private TextView currentTimeText;
	private TextView mRemainingTimeView;
	public MediaManager.SubtitleDialogListener mSettingPopupItemClickListener;
	private FrameLayout surfaceFrame;
	private LinearLayout controlsOverlay; // lock button
	private RelativeLayout abRepeatLayout;
	private LinearLayout controlBar;
	private LinearLayout playerMenuLayoutCopy;
	private Uri mediaUri;
	private LoadingDialog loadingDialog;
	private LoadCallback loadListener;
	private TextView bufferingView;
	private CustomProgressView customProgressView;
	private PlaybackService playbackService;
	private MediaManager localMediaLoader;
	private GestureDetector gestureDetector2;
	private InterstitialAd interstitialAd;
	private g facebookAd;
	private View mTopOverlay;
	private View bottomControlsView;
	private View overlayView;
	private LinearLayout mTopControls;
	private AudioManager audioManager;
	private View keepScreenOnView;
	private AboutDialog aboutDialog;
	private ArrayList<String> audioList2;
	private final Handler handler;
	private int abRepeatStart;
	private long pendingSeekTime;
	private int lastPosition;
	private TextView audioText;
	private TextView audioTrackMenuText;
	private TextView repeatText;
	private TextView abRepeatMenuText;
	private TextView abRepeatText;
	private MediaPlayer.TrackDescription[] trackDescriptions;
	private BaseActivity2.VideoMenuListener adListener;
	private Runnable hideControlsRunnable;
	private Runnable speedDownRunnable;
	private final View.OnClickListener miniPopupClickListener;
	private final View.OnClickListener pauseClickListener;
	private final View.OnClickListener nextClickListener;
	private final View.OnClickListener previousClickListener;
	private final View.OnClickListener aspectRatioClickListener;
	private final View.OnClickListener menuClickListener;
	private final View.OnClickListener mirrorClickListener;
	private final View.OnClickListener repeatClickListener;

	private static final String TAG = "kestrelvideoplayer";
	private static final String KEY_MEDIA_IS_CONNECT = "media_is_connect";
	private static final String MENU_CLICK = "menu_click";
	private static final String ACTION_CLICK = "action_click";

	public class LoadCallback implements PlayerListener {
		private VideoPlayerActivity activity = null;

		public LoadCallback(VideoPlayerActivity activity) {
			this.activity = activity;
		}

		/**
		 * Does nothing when the loader dialog was never created.
		 */
		private void loadCurrentMedia() {
			if (localMediaLoader != null) {
				localMediaLoader.setMedia(mediaUri);
			}
		}

		private void logLocalSuccess() {
			GlobalApplication.sendStreamLog("local", "succ",
					VideoPlayerActivity.thisClass);
			// The connect log is sent only when the launching intent carries "isConnect" set to
			// true.
			Intent intent = getIntent();
			if (intent != null) {
				boolean isConnect = intent.getBooleanExtra("isConnect", false);
				if (isConnect) {
					GlobalApplication.sendConnectLog("7",
							VideoPlayerActivity.thisClass);
				}
			}
		}

		/**
		 * Sets the media before logging. Any exception is logged and never reaches the caller.
		 */
		@Override
		public void onMediaReady() {
			try {
				loadCurrentMedia();
				logLocalSuccess();
			} catch (Exception localException) {
				AppLogger.INSTANCE.error("VideoPlayerActivity", localException);
			}
		}

		/**
		 * Cancelling needs no action.
		 */
		@Override
		public void onCancel2() {
		}
	}

	// Opens the server URL once and reads the response headers.
	class UrlCheckThread extends Thread {
		String serverUrl;
		String localPath;

		@Override
		public void run() {
			AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + serverUrl + ", LocalPath : " + localPath);
			try {
				// Going through URI.toASCIIString percent-encodes non-ASCII characters before the
				// URL is built.
				URI uri = new URI(serverUrl);
				HttpURLConnection connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
				// Only the connect wait is capped, at 10000 ms; reading the response has no
				// timeout set here.
				connection.setConnectTimeout(10000);
				connection.setUseCaches(false);
				// Redirects are not followed, so a 3xx reply is not 200 and its headers are not
				// read.
				connection.setInstanceFollowRedirects(false);
				if (connection.getResponseCode() == 200) {
					connection.getHeaderFields();
					connection.getResponseMessage();
				}
				connection.disconnect();
			} catch (Exception e) {
				// Failures are only printed; the thread ends either way.
				System.out.println("주소 Error" + e.getMessage());
			}
		}
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// Without a bound service the double tap is not consumed.
			if (VideoPlayerActivity.this.playbackService == null) {
				return false;
			}
			try {
				// When double tap is disabled or toggling throws, false is returned and the
				// gesture passes on.
				if (!VideoPlayerActivity.this.doubleTapDisabled) {
					VideoPlayerActivity.this.togglePlayPause();
					return true;
				}
			} catch (Exception e) {
				AppLogger.INSTANCE.error("VideoPlayerActivity", e);
			}
			return false;
		}
	}

	private interface IntCondition {
		boolean matches(int value);
	}

	private static LibVLC getCoreLibVlc() {
		return AppIntegrityChecker.getLibVlc();
	}

	@Override
	@TargetApi(17)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.INSTANCE.debug(TAG, "onCreate()");
		AppLogger.INSTANCE.debug("wren", "onCreate()");
		// VLC 네이티브 라이브러리 체크 (앱 완전 종료로 이탈)
		if (!AppIntegrityChecker.testCompatibleCPU(this)) {
			AppLogger.INSTANCE.debug("kestrelplayerexit", "!CoreInstance.testCompatibleCPU(this)");
			exitWithResult(0);
			return;
		}

		// The MediaRouter presentation display API needs API 17. On older devices mediaRouter and
		// mediaRouteCallback stay null.
		if (AndroidUtil.isJellyBeanMR1OrLater()) {
			mediaRouter = (MediaRouter) GlobalApplication.getAppContext()
					.getSystemService(Context.MEDIA_ROUTER_SERVICE);
			mediaRouteCallback = new MediaRouter.SimpleCallback() {
				@Override
				public void onRoutePresentationDisplayChanged(
						MediaRouter router, MediaRouter.RouteInfo info) {
					try {
						AppLogger.INSTANCE.info(TAG, "onRoutePresentationDisplayChanged: info="
								+ info.toString());
						Display usingPresentationDisplay = info
								.getPresentationDisplay();
						int displayId = usingPresentationDisplay != null ? usingPresentationDisplay
								.getDisplayId() : -1;
						// A displayId of -1 means the route has no presentation display. Any id
						// other than the one stored in abRepeatStart, including a change to no
						// display, stops the presentation.
						if (displayId != VideoPlayerActivity.this.abRepeatStart) {
							VideoPlayerActivity.this.stopPresentation();
						}
					} catch (Exception e) {
						AppLogger.INSTANCE.error("VideoPlayerActivity", e);
					}
				}
			};
			AppLogger.INSTANCE.info(TAG, "MediaRouter information : "
					+ mediaRouter.toString());
		}

		// thisClass is static and set on every create; LoadCallback logging reads it.
		thisClass = this;
		try {
			getTitleBar().hide();

		} catch (Exception e) {
		}

		setVideoMenuPopupListener(adListener);
		try {
			// Missing or unreadable extras leave audioCodecAlert false; this line only ever sets
			// it to true.
			if (getIntent().getBooleanExtra("isAudioCodecAlert", false)) {
				audioCodecAlert = true;
			}
		} catch (Exception e) {
		}

		gestureDetector2 = new GestureDetector(this, new DoubleTapListener());

		// The loading dialog ignores outside touches, while the media loader and about dialog
		// close on them.
		loadingDialog = new LoadingDialog(this,
				R.style.TransparentDialog);
		loadingDialog.setCanceledOnTouchOutside(false);

		localMediaLoader = new MediaManager(this,
				R.style.TransparentDialog);
		localMediaLoader.setCanceledOnTouchOutside(true);
		localMediaLoader
				.setOnItemClickListener(mSettingPopupItemClickListener);

		aboutDialog = new AboutDialog(this);
		aboutDialog.setCanceledOnTouchOutside(true);
		audioManager = (AudioManager) GlobalApplication.getAppContext()
				.getSystemService(AUDIO_SERVICE);
		// Volume gestures work on the music stream's range.
		maxVolume2 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		lastPosition = PreferenceUtil.INSTANCE.getScreenOrientationValue();
		isSeekingEnabled = PreferenceUtil.INSTANCE.isSeekGestureEnabled();
		this.loadListener = new VideoPlayerActivity.LoadCallback(this);

		// startPresentation runs before setContentView, but its result is applied only after the
		// layout exists, because iv_tvcast can be found only once the content view is set.
		boolean status = startPresentation();

		setContentView(R.layout.activity_player);
		if (status) {
			try {
				findViewById(R.id.iv_tvcast).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		// Zero animations make the player appear with no transition.
		overridePendingTransition(0, 0);
		// brightnessGestureEnabled holds the sound gesture setting; brightnessGestureEnabled2
		// holds the brightness gesture setting.
		brightnessGestureEnabled = PreferenceUtil.INSTANCE.getGustureSound();
		brightnessGestureEnabled2 = PreferenceUtil.INSTANCE.getGustureBrightness();
		seekGestureEnabled = PreferenceUtil.INSTANCE.isSeekGestureEnabled();

		AppLogger.INSTANCE.debug(
				TAG,
				"mEnableSoundGesture : "
						+ brightnessGestureEnabled
						+ " , mBrighteGesture : "
						+ brightnessGestureEnabled2
						+ " , mSeekingGesture : "
						+ seekGestureEnabled
						+ " , mScreenOrientation : "
						+ lastPosition);
		mTopOverlay = findViewById(R.id.progress_overlay);
		bottomControlsView = findViewById(R.id.speed_overlay);
		overlayView = findViewById(R.id.root_navi_frame);
		keepScreenOnView = findViewById(R.id.player_root);
		currentTimeText = (TextView) findViewById(R.id.player_overlay_time);
		mRemainingTimeView = (TextView) findViewById(R.id.player_overlay_length);
		bufferingView = (TextView) findViewById(R.id.player_overlay_info);
		surfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
		// The controller shares the activity handler; initialize must run before attach.
		surfaceController = new SurfaceController(this, handler, surfaceFrame);
		surfaceController.initialize();
		surfaceController.attach();

		seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		mPlayButton = (ImageButton) findViewById(R.id.player_overlay_play_btn);
		backwardButton = (ImageButton) findViewById(R.id.player_overlay_backward);
		nextButton = (ImageButton) findViewById(R.id.player_overlay_forward);
		previousButton = (ImageButton) findViewById(R.id.player_overlay_file_backward);
		fileForwardButton = (ImageButton) findViewById(R.id.player_overlay_file_forward);
		controlsOverlay = (LinearLayout) findViewById(R.id.lock_overlay_button);
		// The lock overlay must be focusable and clickable to take input.
		controlsOverlay.setFocusable(true);
		controlsOverlay.setClickable(true);
		abRepeatLayout2 = (LinearLayout) findViewById(R.id.locked_overlay_button);
		lockController = new LockController(abRepeatLayout2);
		controlBar = (LinearLayout) findViewById(R.id.orientation_overlay_button);
		if (controlBar != null) {
			ViewUtils.applyPressEffect(controlBar);
			controlBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					try {
						// The button acts only when the saved orientation preference is 4;
						// otherwise a click changes nothing and logs nothing.
						if (4 == VideoPlayerActivity.this.lastPosition) {
							int requestOrientation = VideoPlayerActivity.this
									.getRequestedOrientation();
							AppLogger.INSTANCE.debug(
									"kestrelorientation",
									"requestOrientation : "
											+ requestOrientation
											+ " , mScreenOrientation : "
											+ VideoPlayerActivity.this.lastPosition);
							// Each requested orientation cycles to a fixed next one: 0 goes to 1,
							// portrait and both portrait variants go to sensor landscape, reverse
							// landscape goes to reverse portrait, and sensor landscape goes to
							// portrait. Any other value is left unchanged.
							if (requestOrientation == 0) {
								VideoPlayerActivity.this.setRequestedOrientation(1);
							} else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == requestOrientation) {
								VideoPlayerActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							} else if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == requestOrientation) {
								VideoPlayerActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							} else if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == requestOrientation) {
								VideoPlayerActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							} else if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == requestOrientation) {
								VideoPlayerActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == requestOrientation) {
								VideoPlayerActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}

							// The label carries the orientation from before the change, so a press
							// from portrait logs "video_btn_Orientation_1".
							GlobalApplication.getInstance().sendEventWithLabel(MENU_CLICK,
									ACTION_CLICK, "video_btn_Orientation_" + requestOrientation);
						}
					} catch (Exception localException) {
						AppLogger.INSTANCE.error("VideoPlayerActivity", localException);
					}
				}
			});
		}
		aspectRatioButton = (ImageButton) findViewById(R.id.player_overlay_size);
		aspectRatioButton.setOnClickListener(aspectRatioClickListener);
		aspectRatioButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Mirroring and analytics sit in separate try blocks so a logging failure cannot
				// undo the mirror.
				try {
					toggleReverseVideo(true);
				} catch (Exception e) {
					AppLogger.INSTANCE.error("VideoPlayerActivity", e);
				}
				try {
					GlobalApplication.getInstance().sendEventWithLabel(
							MENU_CLICK, ACTION_CLICK, "video_btn_size_long_mirror");
				} catch (Exception localException) {
				}

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		// An alpha of 255 keeps the button background fully opaque.
		aspectRatioButton.getBackground().setAlpha(255);
		repeatButton = (ImageButton) findViewById(R.id.repeat_overlay_button);
		repeatButton.setOnClickListener(repeatClickListener);
		shuffleButton = (ImageButton) findViewById(R.id.minipopup_overlay_button);
		shuffleButton.setOnClickListener(miniPopupClickListener);
		landscapeButtonA = (ImageButton) findViewById(R.id.repeat_overlay_button_port);
		// Portrait and landscape variants share the same listeners.
		landscapeButtonA.setOnClickListener(repeatClickListener);
		audioTrackButton = (ImageButton) findViewById(R.id.minipopup_overlay_button_port);
		audioTrackButton.setOnClickListener(miniPopupClickListener);
		speedText = (TextView) findViewById(R.id.speedText);
		speedText.setText(TimeFormatter.format(currentSpeed));
		speedText.setOnClickListener(pauseClickListener);
		castButton = (ImageButton) findViewById(R.id.speedMinusBtn);
		castButton.setOnClickListener(nextClickListener);
		castButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer index, so ACTION_POINTER_UP from a second finger
				// still matches.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					try {
						// Removing before posting keeps a repeated press from queueing the
						// runnable twice.
						VideoPlayerActivity.this.handler.removeCallbacks(hideControlsRunnable);
					} catch (Exception localException) {
					}
					try {
						VideoPlayerActivity.this.handler.post(hideControlsRunnable);
					} catch (Exception localException) {
					}
					try {
						GlobalApplication.getInstance()
												.sendEventWithLabel(MENU_CLICK, ACTION_CLICK, "video_speed_long-");
					} catch (Exception localException) {
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					try {
						// Release or cancel drops any copy of the runnable still queued on the
						// handler.
						VideoPlayerActivity.this.handler.removeCallbacks(hideControlsRunnable);
					} catch (Exception localException) {
					}
					return true;
				default:
					return true;
				}
			}
		});
		mNextButton = (ImageButton) findViewById(R.id.speedPlusBtn);
		mNextButton.setOnClickListener(previousClickListener);
		mNextButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					try {
						// Same press-and-release handling as the minus button, driving
						// speedDownRunnable instead.
						handler.removeCallbacks(speedDownRunnable);
					} catch (Exception localException) {
					}
					try {
						handler.post(speedDownRunnable);
					} catch (Exception localException) {
					}
					try {
						GlobalApplication.getInstance()
												.sendEventWithLabel(MENU_CLICK, ACTION_CLICK, "video_speed_long+");
					} catch (Exception localException) {
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					try {
						handler.removeCallbacks(speedDownRunnable);
					} catch (Exception localException) {
					}
					return true;
				default:
					return true;
				}
			}
		});
		customProgressView = ((CustomProgressView) findViewById(R.id.custom_progress_view));
		mTopControls = ((LinearLayout) findViewById(R.id.layout_player_menu));

		abRepeatLayout = ((RelativeLayout) findViewById(R.id.ab_repeat_overlay));
		this.playerMenuLayoutCopy = ((LinearLayout) findViewById(R.id.layout_player_menu));

		audioTrackMenuText = ((TextView) findViewById(R.id.tv_menu_audiotrack));
		audioTrackMenuText.setOnClickListener(menuClickListener);

		repeatText = ((TextView) findViewById(R.id.tv_menu_subtitle));
		repeatText.setOnClickListener(menuClickListener);

		abRepeatMenuText = ((TextView) findViewById(R.id.tv_menu_ab_repeat));
		abRepeatMenuText.setOnClickListener(menuClickListener);

		abRepeatText = ((TextView) findViewById(R.id.tv_menu_speed_mode));
		abRepeatText.setOnClickListener(menuClickListener);

		findViewById(R.id.mode_speed).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramAnonymousView) {
						VideoPlayerActivity.this.showSpeedControl();
						try {
							GlobalApplication.getInstance()
													.sendEventWithLabel(MENU_CLICK, ACTION_CLICK,
															"video_popupmenu_speed_top");
						} catch (Exception localException) {
						}
					}
				});
		findViewById(R.id.tv_menu_encoding).setOnClickListener(menuClickListener);

		audioText = ((TextView) findViewById(R.id.tv_menu_mirror_mode));
		audioText.setOnClickListener(mirrorClickListener);

		findViewById(R.id.mode_mirror).setOnClickListener(mirrorClickListener);

		Intent intent = getIntent();
		String mMediaLocation = intent.getStringExtra("subtitles_location");
		AppLogger.INSTANCE.debug("kestrelsubtitle",
						" onCreate > 자막 주소 여부 :  " + mMediaLocation);
		if (intent != null) {
			isConnect = intent.getBooleanExtra(KEY_MEDIA_IS_CONNECT, false);
			// Connect mode shows the seek backward and forward buttons and hides file previous and
			// next; local playback does the reverse.
			if (isConnect) {
				backwardButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				previousButton.setVisibility(View.GONE);
				fileForwardButton.setVisibility(View.GONE);
			} else {
				backwardButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				previousButton.setVisibility(View.VISIBLE);
				fileForwardButton.setVisibility(View.VISIBLE);
			}
		}

		// Button margins are offset by the navigation bar height so controls are not covered.
		updateButtonMargins(DimenUtils.getNavigationBarHeight());
		dimStatusBar(true);
		browserItems = new ArrayList<MediaItem>();
		facebookAd = new g(this, "YOUR_FACEBOOK_PLACEMENT_ID");

		maybeShowInterstitialAd();
		try {
			// The gesture guide needs both the sound gesture and the brightness gesture on, and is
			// shown only until it has been marked as seen.
			if (brightnessGestureEnabled && brightnessGestureEnabled2
					&& !PreferenceUtil.INSTANCE.isGestureGuideShown()) {
				findViewById(R.id.lay_guaid).setVisibility(View.VISIBLE);
				// The flag is saved only when this runnable fires after 5000 ms. If the activity
				// goes away first, the guide appears again next time.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							findViewById(R.id.lay_guaid).setVisibility(
									View.GONE);
							PreferenceUtil.INSTANCE.setGestureGuideShown(true);
						} catch (Exception localException) {
						}

					}
				}, 5000L);
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Saves the rate for this media by default; call setSpeed(rate, false) to change speed without
	 * storing it.
	 */
	private void setSpeed(float rate) {
		setSpeed(rate, true);
	}

	/**
	 * Order matters here. The field and label update first, then the player rate, then the saved
	 * value, then both menu labels. playbackService must already be connected or this throws.
	 */
	private void setSpeed(float rate, boolean save) {
		currentSpeed = rate;
		speedText.setText(TimeFormatter.format(rate));
		playbackService.setRate(rate);
		if (save) {
			MediaDatabase.getInstance().updateMedia(mediaUri,
					MediaDatabase.MediaPrefKey.MEDIA_RATE, currentSpeed);
		}
		// Worked example: a rate of 1.5 shows "1.5x" on mode_speed and the setting_speed string
		// plus " 1.5x" on the menu. A float of 1 prints as "1.0x".
		abRepeatText.setText(getString(R.string.setting_speed) + " "
				+ currentSpeed + "x");
		((TextView) findViewById(R.id.mode_speed)).setText(currentSpeed + "x");
	}

}
