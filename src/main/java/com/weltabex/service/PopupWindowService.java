/*
 * Plays one media item in a small floating window drawn over other apps, started by an intent that
 * carries the media path, subtitle, title and a height-to-width ratio. onStartCommand stores those
 * values, and setupPopupView inflates the layout, sizes the surfaces, registers gestures and the
 * engine event handler, and adds the window. Playback begins only when the video surface's
 * surfaceCreated callback runs playMedia. The engine reports the video size through
 * setSurfaceLayout, which hands it to the main thread to fit the surfaces, and it may block in
 * configureSurface until the main thread sets a surface's format. Stopping saves a resume
 * position, and after onDestroy the popup can either reopen itself or pass the media to the full
 * player.
 */
package com.weltabex.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Locale;

import org.beltalio.mmengine.EventHandler;
import org.beltalio.mmengine.IVideoPlayer;
import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.LibVlcUtil;
import org.beltalio.mmengine.MMEngine;
import org.beltalio.mmengine.Media;
import org.beltalio.mmengine.MediaWrapper;

import com.weltabex.R;
import com.weltabex.common.AppUtils;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.database.MediaDatabase;
import com.weltabex.common.logging.AppLogger;

/**
 * Implements the engine's player callbacks so the engine can ask this service to size and
 * configure the video and subtitle surfaces.
 */
public class PopupWindowService extends Service implements IVideoPlayer {

	private final String TAG = "alex.popupwindow";

	/* for service*/
	WindowManager windowManager;
	/**
	 * Built in setupPopupView and null until then; dragging changes its x and y, and it is passed
	 * back on every updateViewLayout.
	 */
	WindowManager.LayoutParams windowParams;

	/* for popup window*/
	LinearLayout progressLayout;
	View popupView;

	/* for playing media*/
	MMEngine engine;
	/**
	 * Taken from the start intent and copied into a new intent by RestartHandler; mediaLocation
	 * also keys the resume position in MediaDatabase.
	 */
	String mediaLocation;
	String subtitleLocation;
	String mediaTitle;
	/**
	 * Height-to-width ratio of the popup picture: heights are width × ratio, e.g. 540 × 5/3 = 900
	 * with the default from onStartCommand.
	 */
	private float videoRatio;
	/**
	 * A-B repeat bounds from the start intent, -1 when absent; here they are only carried into the
	 * restart intent.
	 */
	long abRepeatStart;
	long abRepeatEnd;
	boolean isConnect;
	/**
	 * Half the display size in pixels, set in onCreate; defaultWidth is the base the pinch scale
	 * multiplies, and both values bound the fitted picture in updateSurfaceSize.
	 */
	int defaultWidth;
	int defaultHeight;
	/**
	 * Current popup width in pixels; starts at half the display width and is changed by pinch
	 * zoom.
	 */
	int popupWidth;
	private int popupHeight;

	//for player
	private int surfaceWidth, surfaceHeight, sarNumerator, sarDenominator, displayAspectNumerator, displayAspectDenominator;

	/* for surface */
	SurfaceView videoSurface;
	SurfaceView subtitleSurface;
	private FrameLayout surfaceFrame;
	SurfaceHolder videoHolder;
	SurfaceHolder subtitleHolder;
	/**
	 * Current Surface objects of the two holders, null once destroyed; SurfaceConfigTask compares
	 * the engine's surface with subtitleSurfaceRef to pick which holder to configure.
	 */
	Surface videoSurfaceRef = null, subtitleSurfaceRef = null;

	/**
	 * stateSaved stops onDestroy from saving and stopping a second time; restartAfterStop and
	 * resumeAfterStop choose what onDestroy posts once the service is gone.
	 */
	private boolean resumeAfterStop = false, restartAfterStop = false, stateSaved = false;

	/* for listener*/
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	/**
	 * Accumulated pinch factor, reset to 1 when a PinchZoomListener is created and kept between
	 * 0.5 and 2.
	 */
	float pinchScale;
	/**
	 * Raw screen coordinates of the last touch point; each move adds only the change since this
	 * point to the window position.
	 */
	int lastTouchX;
	int lastTouchY;
	float touchScale;


	/**
	 * Builds a fresh popup from the current intent values; it runs on each start intent, so an
	 * existing view is removed first and the save and follow-up flags are cleared for the new
	 * session.
	 */
	private void setupPopupView() {

		if (popupView != null) {
			windowManager.removeView(popupView);
		}

		resumeAfterStop = false;
		restartAfterStop = false;
		stateSaved = false;

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popup_window_ui, null);

		// The loading layout is sized like the picture, width popupWidth and height popupWidth ×
		// videoRatio, e.g. 540 by 900.
		progressLayout =  (LinearLayout) popupView.findViewById(R.id.layout_progress);
		RelativeLayout.LayoutParams progParam = (RelativeLayout.LayoutParams)progressLayout.getLayoutParams();
		progParam.width = popupWidth;
		progParam.height = (int)(popupWidth*videoRatio);
		progressLayout.setLayoutParams(progParam);

		videoSurface = (SurfaceView) popupView.findViewById(R.id.player_surface);
		ViewGroup.LayoutParams videoSurfaceParam = videoSurface.getLayoutParams();
		videoSurfaceParam.width = popupWidth;
		videoSurfaceParam.height = (int)(popupWidth*videoRatio);
		videoSurface.setLayoutParams(videoSurfaceParam);

		videoHolder = videoSurface.getHolder();
		// The chroma preference picks the buffer format: YV12 only when the helper reports
		// support, RV16 maps to RGB_565, and anything else, including a missing value, uses
		// RGBX_8888.
		final String vout = PreferenceManager.getDefaultSharedPreferences(this).getString("chroma_format", "");
		if(AppUtils.isYv12Supported() && vout.equals("YV12"))
			videoHolder.setFormat(ImageFormat.YV12);
		else if(vout.equals("RV16"))
			videoHolder.setFormat(PixelFormat.RGB_565);
		else
			videoHolder.setFormat(PixelFormat.RGBX_8888);
		// Adding this callback is what later starts playback: surfaceCreated on this holder calls
		// playMedia.
		videoHolder.addCallback(videoCallback);

		subtitleSurface = (SurfaceView) popupView.findViewById(R.id.subtitles_surface);
		// Uses the same LayoutParams object as the video surface, so the two surfaces share one
		// size.
		subtitleSurface.setLayoutParams(videoSurfaceParam);

		subtitleHolder = subtitleSurface.getHolder();
		subtitleHolder.setFormat(PixelFormat.TRANSLUCENT);
		// Keeps the translucent subtitle surface above the video surface within the window.
		subtitleSurface.setZOrderMediaOverlay(true);
		subtitleHolder.addCallback(subtitleCallback);

		surfaceFrame = (FrameLayout) popupView.findViewById(R.id.player_surface_frame);


		scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener(this));
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		surfaceFrame.setOnTouchListener(new TouchListener(this));

		// If the engine cannot be obtained, the method returns before events are registered and
		// before the window is added, so no popup appears.
		try {
			engine = AppUtils.getEngine();
		} catch (LibVlcException e) {
			Log.d(TAG, "LibVLC initialisation failed = " + e.getMessage());
			return;
		}

		// Show the subtitles surface for hardware acceleration mode 2
		if (engine.getHardwareAcceleration() == 2) {
			subtitleSurface.setVisibility(View.VISIBLE);
		}

		// Tells the engine a player view exists; onDestroy sends false to undo it.
		engine.eventVideoPlayerActivityCreated(true);
		// Routes engine events to VlcEventListener; onDestroy removes it again.
		EventHandler.getInstance().addHandler(eventHandler);
		/* Add popup_window_ui to WindowManager */
		int layoutType =  WindowManager.LayoutParams.TYPE_PHONE;
		// A phone-type overlay that wraps its content; FLAG_NOT_FOCUSABLE keeps key input with the
		// app below and lets touches outside the popup reach the windows behind it.
		windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, layoutType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		windowParams.gravity = Gravity.TOP;
		windowManager.addView(popupView, windowParams);
	}

	/**
	 * Saves a resume position, stops playback and removes the window; the two flags decide whether
	 * onDestroy later reopens the popup or opens the full player. Does nothing when no engine was
	 * obtained.
	 */
	final void stopAndSavePosition(boolean restart, boolean resume) {
		if(engine != null) {
			stateSaved = true;
			restartAfterStop = restart;
			resumeAfterStop = resume;
			/* Save position if needed */
			long time = engine.getTime();
			final long length = engine.getLength();
			// Steps back 5000 so playback resumes a little before the stop point, or from 0 when
			// closer than that to the end: time 60000 of 600000 saves 55000, time 598000 saves 0,
			// and time 3000 gives -2000, which the next check skips.
			if( length - time < 5000)
				time = 0L; /* near the end: start from the beginning next time */
			else
				time = time-5000;
			SharedPreferences.Editor editor = getSharedPreferences("KMPSharedPreferences", MODE_PRIVATE).edit();
			if (time >= 0) {
				// Media already in the database keep their position there; others use the single
				// shared-preference slot that playMedia reads once.
				if(MediaDatabase.getInstance(this).contains(mediaLocation))
					MediaDatabase.getInstance(this).update(mediaLocation, MediaDatabase.MediaPrefKey.MEDIA_TIME, Long.valueOf(time));
				else
					editor.putLong("VideoResumeTime", time);
			}

			editor.commit();

			engine.stop();

			videoSurface.setKeepScreenOn(false);
			// The view leaves the window here, but the popupView field still refers to it.
			windowManager.removeView(popupView);
		}
	}

	/**
	 * Set by the first call of updateSurfaceSize, even when that call finds an invalid size;
	 * nothing in this class clears it.
	 */
	private boolean sizeApplied = false;

	/**
	 * Resize the video and subtitle surfaces so that the video keeps its aspect ratio.
	 * After the first call only the surface buffer size is forced.
	 */
	final void updateSurfaceSize() {
		// On later calls the frame keeps its laid-out size, and only the buffers take the engine's
		// new full frame size.
		if (sizeApplied) {
			// Force surface buffer size
			videoHolder.setFixedSize(displayAspectNumerator, displayAspectDenominator);
			subtitleHolder.setFixedSize(displayAspectNumerator, displayAspectDenominator);

		} else {
			sizeApplied = true;
			// Min screen size
			int screenWidth = defaultWidth;
			int screenHeight = defaultHeight;
			double dw = screenWidth;
			double dh = screenHeight;
			boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			// Swaps the bounds when their shape disagrees with the current orientation, so the
			// longer bound follows the display's longer side.
			if ((screenWidth > screenHeight && isPortrait) || (screenWidth < screenHeight && !isPortrait)) {
				dw = screenHeight;
				dh = screenWidth;
			}

			// A zero in either pair would divide by zero below, so such a report is only logged.
			if (dw * dh != 0 && displayAspectNumerator * displayAspectDenominator != 0) {
				// Compute the aspect ratio
				double ar;
				// Sample aspect ratio; non-square pixels stretch the visible width, e.g. sar 4:3
				// on a 720×576 picture gives ar = 4/3 × 720/576 = 1.667.
				double density = (double) sarNumerator / sarDenominator;
				if (density == 1) {
					ar = (double) surfaceWidth / surfaceHeight;
				} else {
					ar = density * surfaceWidth / surfaceHeight;
				}

				// Compute the surface dimensions
				if (dw / dh < ar)
					dh = dw / ar;
				else
					dw = dh * ar;

				videoHolder.setFixedSize(displayAspectNumerator, displayAspectDenominator);
				subtitleHolder.setFixedSize(displayAspectNumerator, displayAspectDenominator);
				// Set frame size (crop if necessary)
				ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
				// Scales the fitted visible size up to the full buffer so padding falls outside
				// the frame: buffer 1920×1088 with visible 1920×1080 gives width ceil(540 ×
				// 1920/1920) = 540 and height ceil(303.75 × 1088/1080) = 306.
				lp.width = (int) Math.ceil(dw * displayAspectNumerator / surfaceWidth);
				lp.height = (int) Math.ceil(dh * displayAspectDenominator / surfaceHeight);
				videoSurface.setLayoutParams(lp);
				subtitleSurface.setLayoutParams(lp);

				videoSurface.invalidate();
				subtitleSurface.invalidate();

				// Applies the new child sizes to the floating window, which wraps its content.
				windowManager.updateViewLayout(popupView, windowParams);
			} else {
				AppLogger.INSTANCE.debug(TAG, "Invalid surface size");
			}
		}
	}

	/**
	 * Does nothing without a media location. It appends the item to the engine's list and plays it
	 * by index, then applies any saved position and speed and adds the subtitle.
	 */
	final void playMedia() {
		if (!TextUtils.isEmpty(mediaLocation)) {
			Media media = new Media(engine, mediaLocation);
			media.parse();
			media.release();

			engine.getMediaList().add(new MediaWrapper(media));
			// The item was just appended, so the last index is its position.
			int index = engine.getMediaList().size() - 1;

			// When hasPassthroughTrack reports audio the device cannot handle, the item plays with
			// its audio muted.
			if(hasPassthroughTrack())
				engine.playIndexMuteAudio(index);
			else
				engine.playIndex(index);

			MediaWrapper item = MediaDatabase.getInstance(this).getMedia(mediaLocation);
			SharedPreferences sharedPreferences = getSharedPreferences("KMPSharedPreferences", MODE_PRIVATE);
			if(item != null)
			{
				// 재생된 정보가 있을시 이어보기 실행.
				long time = item.getTime();
				// A saved time of 0, as stored near the end, plays from the beginning.
				if(time > 0)
					engine.setTime(time);

				float speed = item.getSync();
				// The stored sync value is used as the playback rate only when strictly between
				// 0.1 and 3.9; other values keep the normal rate.
				if (speed > 0.1f && speed < 3.9f) engine.setRate(speed);
			}
			else
			{
				// 방금전에 재생된 정보가 있을시 이어보기 실행
				long startResumeTimeMilli = sharedPreferences.getLong("VideoResumeTime", -1L);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The slot is reset to -1 before seeking, so a stored position is used only by the
				// next media that is not in the database.
				editor.putLong("VideoResumeTime", -1);
				editor.commit();
				if (startResumeTimeMilli > 0) {
					engine.setTime(startResumeTimeMilli);
				}
			}

			// A subtitle is added only when the intent named one; an empty or missing value is
			// skipped.
			if (!TextUtils.isEmpty(subtitleLocation))
				engine.addSubtitleTrack(subtitleLocation);

			AppLogger.INSTANCE.debug("bluefoxsubtitle", "playVideo > addSubtitleTrack > mVideoSubtitle : " + subtitleLocation);
		}
	}

	/**
	 * Checks whether a valid external codec library is present.
	 */
	private boolean hasExternalCodec()
	{
		boolean has = false;
		// The library in the app's files directory counts only when the preference is on and its
		// size passes the helper's check.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_external_codec", false))
		{
			File file = new File(getFilesDir().getAbsolutePath() + "/libvlcjni.so");
			if( file.exists() && AppUtils.isValidCodecSize(file.length()) )
			{
				has = true;
			}
		}

		// The two external storage locations are checked whenever the first check fails, whether
		// or not the preference is on; the first match ends the search.
		if(!has) {
			String[] files = {
					Environment.getExternalStorageDirectory().getPath()+ "/KMP/" + "libvlcjni.so",
					Environment.getExternalStorageDirectory().getPath()+ "/Download/" + "libvlcjni.so"
			};

			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				if (file.exists() && AppUtils.isValidCodecSize(file.length())) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	/**
	 * Returns true when the media has a Dolby or DTS audio track that the device does not support.
	 */
	private boolean hasPassthroughTrack()
	{
		boolean has = false;
		// With a usable external codec, the media is not inspected and the result is false.
		if(!hasExternalCodec() /*외부코덱이 다운로드 되어있는 경우 방문되지 않는다.*/)
		{
			Media media = new Media(engine, mediaLocation);
			media.parse();
			media.release();

			String[] dolbyTrackInfo = {"a52", "a52b", "sac3", "ac3", "ac-3",
					"eac3", "e-ac3", "e-ac-3",
					"mlp", "trhd", "truehd", "true hd"};
			String[] dtsTrackInfo = {"dts", "dtsb", "dtsc", "dtse", "dtsh", "dtsl"};

			// Device support level from preferences, -1 if never stored.
			int codecSupport = PreferenceManager.getDefaultSharedPreferences(this).getInt("device_support_codec", -1);
			for(int trackIdx = 0; trackIdx < media.getTrackCount(); trackIdx++)
			{
				Media.Track track = media.getTrack(trackIdx);
				if(track.codec != null)
				{
					// Matches by substring on the lowercased codec, so names such as "E-AC3" or
					// "dtshd" also match; the first track from a family the device lacks returns
					// true at once.
					final String codecLow = track.codec.toLowerCase(Locale.ENGLISH);
					for(int i = 0; i < dolbyTrackInfo.length; i++)
					{
						if (codecLow.contains(dolbyTrackInfo[i]) && codecSupport != AndroidDevicesUtil.DEVICE_SUPPORT_ALL && codecSupport != AndroidDevicesUtil.DEVICE_SUPPORT_DOLBY) //if not support dolby
							return true;
					}

					for(int i = 0; i < dtsTrackInfo.length; i++)
					{
						if(codecLow.contains(dtsTrackInfo[i]) && codecSupport != AndroidDevicesUtil.DEVICE_SUPPORT_ALL && codecSupport != AndroidDevicesUtil.DEVICE_SUPPORT_DTS) //if not support dts
							return true;
					}
				}
			}
		}
		// has is never set in this method, so reaching this line always means false.
		return has;
	}

	/**
	 * Each handler is created with the service and runs on the main looper, so messages sent from
	 * the engine's threads are handled on the UI thread; restart and resume messages are delivered
	 * after onDestroy has run.
	 */
	private Handler layoutHandler = new LayoutHandler(this);

	private Handler restartHandler = new RestartHandler(this);

	private Handler resumeHandler = new ResumeHandler(this);

	private Handler popupHandler = new PopupHandler(this);

	private final Handler eventHandler = new VlcEventListener(this, this);

	private final SurfaceHolder.Callback videoCallback = new VideoSurfaceCallback(this);

	private final SurfaceHolder.Callback subtitleCallback = new SubtitleSurfaceCallback(this);


	/**
	 * Called by the engine to set a surface's format and size. It returns -1 on ICS or later or
	 * for a null surface, 0 for a zero area or an interrupt, and 1 once the main thread has run
	 * SurfaceConfigTask; it blocks its caller until then, so it must not run on the main thread.
	 */
	@Override
	public int configureSurface(Surface surface, int width, int height, int hal) {
		if (LibVlcUtil.isICSOrLater() || surface == null)
			return -1;
		if (width * height == 0)
			return 0;

		final SurfaceSync sync = new SurfaceSync(surface);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new SurfaceConfigTask(this, sync, hal, width, height));
		try {
			synchronized (sync) {
				// Loops on the flag so a spurious wake-up cannot return before the task has set
				// it.
				while (!sync.configured)
					sync.wait();
				return 1;
			}
		} catch (InterruptedException ie) {
			return 0;
		}
	}

	@Override
	public void eventHardwareAccelerationError() {
		AppLogger.INSTANCE.debug(TAG, "eventHardwareAccelerationError");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * On service created get the window manager and the default popup size
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Defaults are half the display in each direction, e.g. 540×960 on a 1080×1920 screen; the
		// picture's height is then derived from videoRatio.
		defaultWidth = getResources().getDisplayMetrics().widthPixels / 2;
		defaultHeight = getResources().getDisplayMetrics().heightPixels / 2;
		popupWidth = getResources().getDisplayMetrics().widthPixels / 2;
		popupHeight = getResources().getDisplayMetrics().heightPixels / 2;
	}

	/**
	 * Saves and stops only if no earlier stop did so, detaches from the engine's events, then
	 * posts a restart or a resume 100 ms later on the main looper; restart wins when both flags
	 * are set.
	 */
	@Override
	public void onDestroy() {
		if(!stateSaved)
			stopAndSavePosition(false, false);
		if (engine != null) {
			engine.eventVideoPlayerActivityCreated(false);
		}
		EventHandler.getInstance().removeHandler(eventHandler);
		super.onDestroy();

		if(restartAfterStop)
			restartHandler.sendEmptyMessageDelayed(0,100);
		else if(resumeAfterStop)
			resumeHandler.sendEmptyMessageDelayed(0,100);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// Only the start action loads a new item; a null intent, which START_STICKY may deliver on
		// recreation, or any other action leaves the popup as it is.
		if(intent != null && "com.weltabex.START_POPUP_WINDOW".equals(intent.getAction())) {
			mediaLocation = intent.getStringExtra("itemLocation");
			subtitleLocation = intent.getStringExtra("subtitle");
			isConnect = intent.getBooleanExtra("isconnect", false);
			mediaTitle = intent.getStringExtra("itemTitle");
			// When the extras are missing, the ratio defaults to 5/3 and both A-B bounds to -1.
			videoRatio = intent.getFloatExtra("ratio", 5 / 3f);
			abRepeatStart = intent.getLongExtra("mABRepeatStartTime", -1);
			abRepeatEnd = intent.getLongExtra("mABRepeatEndTime", -1);
			setupPopupView();
		}
		return START_STICKY;
	}

	/**
	 * Stores the engine's frame size (full buffer size, visible part and sample aspect ratio) and
	 * passes the layout to the main thread; a zero area is ignored, so earlier values stay.
	 */
	@Override
	public void setSurfaceLayout(int width, int height, int visible_width,
								 int visible_height, int sar_num, int sar_den) {
		if (width * height == 0)
			return;

		// store video size
		surfaceHeight = visible_height;
		surfaceWidth = visible_width;
		sarDenominator = sar_den;
		sarNumerator = sar_num;
		displayAspectNumerator = width;
		displayAspectDenominator = height;
		layoutHandler.sendEmptyMessage(0);
	}


	// ---- the popup's helpers

	/** Resizes the surfaces on the main thread once the engine has told the video's size. */
	private static final class LayoutHandler extends Handler {
		private final PopupWindowService service;

		LayoutHandler(PopupWindowService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (service.popupView != null) {
				service.updateSurfaceSize();
			}
		}
	}

	/** After the popup is gone: opens it again for the same media (a restart). */
	private static final class RestartHandler extends Handler {
		private final PopupWindowService service;

		RestartHandler(PopupWindowService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Rebuilds the start intent from the values the old service kept, so the new popup
			// plays the same media with the same subtitle, ratio and A-B bounds; playMedia then
			// picks up the saved position.
			Intent intent = new Intent("com.weltabex.START_POPUP_WINDOW");
			intent.setPackage(service.getPackageName());
			intent.putExtra("itemLocation", service.mediaLocation);
			intent.putExtra("subtitle", service.subtitleLocation);
			intent.putExtra("isconnect", service.isConnect);
			intent.putExtra("itemTitle", service.mediaTitle);
			intent.putExtra("ratio", service.videoRatio);
			intent.putExtra("mABRepeatStartTime", service.abRepeatStart);
			intent.putExtra("mABRepeatEndTime", service.abRepeatEnd);
			service.getApplicationContext().startService(intent);
		}
	}

	/** After the popup is gone: goes on with the media in the full player, from the kept position. */
	private static final class ResumeHandler extends Handler {
		private final PopupWindowService service;

		ResumeHandler(PopupWindowService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// With no location there is nothing to resume; otherwise the location string is parsed
			// as a URI for the player.
			if (TextUtils.isEmpty(service.mediaLocation)) {
				return;
			}
			service.getApplicationContext().startActivity(com.weltabex.activity.VideoPlayerActivity.getIntent(
					service.getApplicationContext(), android.net.Uri.parse(service.mediaLocation), service.mediaTitle, false, -1));
		}
	}

	/** Shows (1) or hides (0) the loading bar over the popup's picture. */
	private static final class PopupHandler extends Handler {
		private final PopupWindowService service;

		PopupHandler(PopupWindowService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (service.progressLayout != null) {
				// Only 0 hides the layout; any other code shows it.
				service.progressLayout.setVisibility(msg.what == 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * The engine's events for the popup (the "event" of each message's data): playing hides the
	 * loading bar, the end of the media or an error closes the popup, a hardware decoding error
	 * goes to the player.
	 */
	private static final class VlcEventListener extends Handler {
		private final PopupWindowService service;
		private final IVideoPlayer player;

		VlcEventListener(PopupWindowService service, IVideoPlayer player) {
			super(Looper.getMainLooper());
			this.service = service;
			this.player = player;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.getData().getInt("event")) {
				case EventHandler.MediaPlayerPlaying:
					// what 0 hides the loading bar once playback has started.
					service.popupHandler.sendEmptyMessage(0);
					if (service.videoSurface != null) {
						service.videoSurface.setKeepScreenOn(true);
					}
					break;
				// Ending or failing closes the service; onDestroy then saves the position, which
				// near the end is 0.
				case EventHandler.MediaPlayerEndReached:
				case EventHandler.MediaPlayerEncounteredError:
					service.stopSelf();
					break;
				case EventHandler.HardwareAccelerationError:
					player.eventHardwareAccelerationError();
					break;
				default:
					break;
			}
		}
	}

	/** The video surface: once it exists the media plays into it. */
	private static final class VideoSurfaceCallback implements SurfaceHolder.Callback {
		private final PopupWindowService service;

		VideoSurfaceCallback(PopupWindowService service) {
			this.service = service;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Playback begins only here, after the surface exists, and only when an engine is set.
			service.videoSurfaceRef = holder.getSurface();
			if (service.engine != null) {
				service.playMedia();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			service.videoSurfaceRef = holder.getSurface();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			service.videoSurfaceRef = null;
		}
	}

	/** The subtitle surface the engine draws subtitles into. */
	private static final class SubtitleSurfaceCallback implements SurfaceHolder.Callback {
		private final PopupWindowService service;

		SubtitleSurfaceCallback(PopupWindowService service) {
			this.service = service;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			service.subtitleSurfaceRef = holder.getSurface();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			service.subtitleSurfaceRef = holder.getSurface();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			service.subtitleSurfaceRef = null;
		}
	}

	/** A surface the engine waits on until the main thread has set its size and format. */
	private static final class SurfaceSync {
		private final Surface surface;
		private boolean configured;

		SurfaceSync(Surface surface) {
			this.surface = surface;
		}
	}

	/** Sets the size and pixel format of the video or subtitle surface, then lets the engine go on. */
	private static final class SurfaceConfigTask implements Runnable {
		private final PopupWindowService service;
		private final SurfaceSync sync;
		private final int hal, width, height;

		SurfaceConfigTask(PopupWindowService service, SurfaceSync sync, int hal, int width, int height) {
			this.service = service;
			this.sync = sync;
			this.hal = hal;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			// Picks the holder by identity with the subtitle surface; any other surface configures
			// the video holder. A hal of 0 keeps the current format.
			SurfaceHolder holder = sync.surface == service.subtitleSurfaceRef ? service.subtitleHolder : service.videoHolder;
			if (holder != null) {
				if (hal != 0) {
					holder.setFormat(hal);
				}
				holder.setFixedSize(width, height);
			}
			// The flag is set under the same lock configureSurface waits on, so the waiting engine
			// thread wakes even when no holder was found.
			synchronized (sync) {
				sync.configured = true;
				sync.notifyAll();
			}
		}
	}

	/** Two fingers make the popup larger or smaller (half to twice its first size). */
	private static final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private final PopupWindowService service;

		PinchZoomListener(PopupWindowService service) {
			this.service = service;
			service.pinchScale = 1f;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Clamped to 0.5..2, e.g. a scale of 1.8 with factor 1.3 gives 2.34, which is kept at
			// 2; with defaultWidth 540 the width runs from 270 to 1080.
			service.pinchScale = Math.max(0.5f, Math.min(2f, service.pinchScale * detector.getScaleFactor()));
			service.popupWidth = (int) (service.defaultWidth * service.pinchScale);
			// Only the two surfaces are resized; the loading layout keeps the size set in
			// setupPopupView.
			ViewGroup.LayoutParams lp = service.videoSurface.getLayoutParams();
			lp.width = service.popupWidth;
			lp.height = (int) (service.popupWidth * service.videoRatio);
			service.videoSurface.setLayoutParams(lp);
			service.subtitleSurface.setLayoutParams(lp);
			service.windowManager.updateViewLayout(service.popupView, service.windowParams);
			return true;
		}
	}

	/** A double tap leaves the popup for the full player, from where it stands. */
	private static final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private final PopupWindowService service;

		GestureListener(PopupWindowService service) {
			this.service = service;
		}

		@Override
		public boolean onDoubleTap(android.view.MotionEvent e) {
			// Saving first sets stateSaved so onDestroy does not save again, and the resume flag
			// makes onDestroy open the full player.
			service.stopAndSavePosition(false, true);
			service.stopSelf();
			return true;
		}
	}

	/** Touches on the picture: pinch and taps go to their detectors, one finger moves the popup. */
	private static final class TouchListener implements View.OnTouchListener {
		private final PopupWindowService service;

		TouchListener(PopupWindowService service) {
			this.service = service;
		}

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			// Both detectors see every event, including moves, so a pinch or a double tap is still
			// recognised alongside dragging.
			service.scaleDetector.onTouchEvent(event);
			service.gestureDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
				case android.view.MotionEvent.ACTION_DOWN:
					service.lastTouchX = (int) event.getRawX();
					service.lastTouchY = (int) event.getRawY();
					break;
				case android.view.MotionEvent.ACTION_MOVE:
					// Only one-finger moves drag, so a pinch does not also move the window;
					// lastTouch is updated on each move so only the latest change is added, e.g. x
					// going from 300 to 310 moves the window 10 pixels.
					if (event.getPointerCount() == 1 && service.windowParams != null) {
						service.windowParams.x += (int) event.getRawX() - service.lastTouchX;
						service.windowParams.y += (int) event.getRawY() - service.lastTouchY;
						service.lastTouchX = (int) event.getRawX();
						service.lastTouchY = (int) event.getRawY();
						service.windowManager.updateViewLayout(service.popupView, service.windowParams);
					}
					break;
				default:
					break;
			}
			// Consuming every event keeps the following move and up events coming to this listener
			// and its detectors.
			return true;
		}
	}
}
