package com.weltabex.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.codec.CodecChecker;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.database.MediaDatabase;
import com.weltabex.loader.BackgroundExecutor;
import com.weltabex.listener.PlayerListener;
import com.weltabex.model.MediaEntry;
import com.weltabex.player.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.ViewUtils;
import com.weltabex.video.SurfaceController;
import com.weltabex.video.controls.LockController;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Player screen that routes touch, key and trackball input to the PlaybackService and its libvlc
 * video output, and reacts to libvlc media and player events. Most handlers catch and log
 * exceptions, so one failing step does not stop the rest of the event handling.
 */
public class VideoPlayerActivity extends BaseActivity2 implements
        GestureDetector.OnDoubleTapListener, View.OnLongClickListener,
        PlayerEventListener, PlaybackService.ServiceCallback,
        PlaybackService.Listeners.ConnectionCallback, IVLCVout.Callback,
        IVLCVout.OnNewVideoLayoutListener {

    /**
     * A-B repeat state is static, so it outlives this activity instance. -1 means the point is
     * unset.
     */
    public static long mABRepeatEndTime = -1L;
    public static String mABRepeatLastLocation;
    public static long mABRepeatStartTime = -1L;

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_VOLUME = 1;
    private static final int GESTURE_SEEK = 3;

    private boolean hasAccess;
    private int dpadCnt;
    private TextView bufferingView;
    private View mTopOverlay;
    private RelativeLayout abRepeatLayout;
    private LinearLayout abRepeatLayout2;
    private Presentation2 presentation;
    private PlaybackService playbackService;
    private Uri mediaUri;
    private LockController hideControlsTask;
    private SurfaceController mVideoView;
    private SeekBar seekBar;
    private boolean controlsEnabled;
    private boolean brightnessGestureEnabled;
    private boolean brightnessGestureEnabled2;
    private boolean seekGestureEnabled;
    private VelocityTracker velocityTracker;
    private GestureDetector gestureDetector2;
    private int videoHeight;
    private int videoWidth;
    private int seekStep;
    private AudioManager audioManager;
    private int maxVolume2;
    private int mOverlayTimeout;
    private float currentVolume;
    private int initialVolume;
    private float initialBrightness;
    private boolean active;
    private int retryCount;
    private boolean fastVolumeMode;
    private int gestureMode;
    private float touchStartX;
    private float touchStartY;
    private boolean audioCodecAlert;
    private boolean audioCodecSupported;
    private boolean codecAlertShown;
    private boolean hasSubItems;
    private int lastAudioTrack;
    private int lastSubtitleTrack;
    private int lastVideoTrack;
    private long lastSeekTime;
    private boolean switchingView;
    private float playbackRate;
    private boolean isBrightnessGesture;
    private int lastVideoWidth;
    private PlayerEventListener.OsdMode delaySettingMode;
    private boolean doubleTapDisabled;
    private boolean backDisabled;
    private LoadCallback loadListener;
    private final Handler handler;

    /**
     * Passed to BackgroundExecutor on each Playing event. When media is ready, it loads the
     * current URI through the local loader, if one exists, and sends the success logs. Any
     * exception is logged and not rethrown.
     */
    public class LoadCallback implements PlayerListener {

        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity) {

            this.activity = activity;
        }

        private void loadCurrentMedia() {
            if (VideoPlayerActivity.this.localMediaLoader != null) {
                VideoPlayerActivity.this.localMediaLoader.load(VideoPlayerActivity.this.mediaUri);
            }
        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", VideoPlayerActivity.thisClass);

            Intent intent = VideoPlayerActivity.this.getIntent();
            // The connect log is sent only when the intent carries "isConnect" as true. A missing
            // extra counts as false.
            if (intent != null && intent.getBooleanExtra("isConnect", false)) {
                GlobalApplication.sendConnectLog("7", VideoPlayerActivity.thisClass);
            }
        }

        @Override
        public void onMediaReady() {
            try {
                loadCurrentMedia();
                logLocalSuccess();
            } catch (Exception ex) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
            }
        }

        @Override
        public void onCancel2() {
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Without a service the tap is not consumed. With double tap disabled, the method also
            // returns false.
            if (VideoPlayerActivity.this.playbackService == null) {
                return false;
            }
            try {
                if (!VideoPlayerActivity.this.doubleTapDisabled) {
                    VideoPlayerActivity.this.togglePlayPause();
                    return true;
                }
            } catch (Exception ex) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
            }
            return false;
        }

    }

    private interface TrackFilter {
        boolean accept(int index);
    }

    /**
     * Returns {width, height} of the presentation window when one exists, otherwise of this
     * activity's window. Both are 0 before layout.
     */
    private int[] getSurfaceSize() {
        int[] surfaceSize = new int[2];
        if (presentation == null) {
            AppLogger.INSTANCE.debug("devtracesurface", "changeSurfaceLayout > mPresentation == null");
            surfaceSize[0] = getWindow().getDecorView().getWidth();
            surfaceSize[1] = getWindow().getDecorView().getHeight();
        } else {
            AppLogger.INSTANCE.debug("devtracesurface", "changeSurfaceLayout > mPresentation != null");
            surfaceSize[0] = presentation.getWindow().getDecorView().getWidth();
            surfaceSize[1] = presentation.getWindow().getDecorView().getHeight();
        }

        return surfaceSize;
    }

    /**
     * retryCount selects the scaling mode. 0 restores the default: no forced ratio and scale 0,
     * which lets libvlc fit the video. Values other than 0 and 3-6 change nothing.
     */
    private void setAspectRatio(int widthRatio, int heightRatio) {
        if (retryCount != 0) {
            switch (retryCount) {
                case 3:
                    Media.VideoTrack vt = playbackService.getCurrentVideoTrack();
                    if (vt == null)
                        return;
                    // A track rotated a quarter turn swaps the ratio. For example, 16 and 9 with
                    // LeftBottom give "9:16".
                    boolean videoSwapped = vt.orientation == Media.VideoTrack.Orientation.LeftBottom
                            || vt.orientation == Media.VideoTrack.Orientation.RightTop;
                    playbackService.setVideoScale(0F);
                    playbackService.setVideoAspectRatio(videoSwapped ? "" + heightRatio + ":" + widthRatio
                            : "" + widthRatio + ":" + heightRatio);
                    break;
                case 4:
                    playbackService.setVideoAspectRatio("16:9");
                    playbackService.setVideoScale(0F);
                    break;
                case 5:
                    playbackService.setVideoAspectRatio("4:3");
                    playbackService.setVideoScale(0F);
                    break;
                case 6:
                    playbackService.setVideoAspectRatio(null);
                    // Scale 1 shows the video at its native size with no forced ratio.
                    playbackService.setVideoScale(1F);
                    break;
            }
        } else {
            playbackService.setVideoAspectRatio(null);
            playbackService.setVideoScale(0F);
        }
    }

    /**
     * This is a no-op until the playback service is connected.
     */
    private void sendMouseEvent2(int eventType, int buttonType, int x, int y) {
        if (playbackService == null) {
            return;
        }
        playbackService.getVLCVout().sendMouseEvent(eventType, buttonType, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DisplayMetrics screen = new DisplayMetrics();

        float deltaY = 0F;
        float swipeX = 0;
        float deltaX = 0;
        float deltaXInches = 0;
        float factor = 0;
        int x = 0;
        int y = 0;

        try {
            // The gesture detector and the velocity tracker are fed every event before any early
            // return, so double taps and velocity still see the whole stream.
            if (gestureDetector2 != null) {
                gestureDetector2.onTouchEvent(event);
            }

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            // While double tap is disabled, touches only reveal the second A-B layout and restart
            // its 2-second hide. Removing before posting keeps a single pending hide task.
            if (doubleTapDisabled) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (abRepeatLayout2.getVisibility() != View.VISIBLE) {
                        ViewUtils.showView(abRepeatLayout2);
                    }
                    handler.removeCallbacks(hideControlsTask);
                    handler.postDelayed(hideControlsTask, 2000);
                }

                return false;
            }

            getWindowManager().getDefaultDisplay().getMetrics(screen);
            // This is set lazily to the shorter screen side in pixels. It is used only as the
            // denominator of the 5% vertical threshold below.
            if (initialVolume == 0) {
                initialVolume = Math.min(screen.widthPixels, screen.heightPixels);
            }
            // touchStartX holds the raw Y and touchStartY holds the raw X of the down point (see
            // ACTION_DOWN). While either is -1, as after ACTION_UP, both deltas stay 0.
            if (touchStartY != -1 && touchStartX != -1) {
                deltaY = event.getRawY() - touchStartX;
                deltaX = (event.getRawX() - touchStartY);
            }
            // This is the slope |dy/dx|. A purely vertical move with deltaX 0 gives Infinity,
            // which takes the volume/brightness branch below.
            swipeX = Math.abs(deltaY / deltaX);
            // Horizontal travel is converted to centimetres. For example, 320 px at an xdpi of 320
            // is 1 inch, which gives 2.54.
            deltaXInches = (deltaX / screen.xdpi) * 2.54F;
            // The seek factor is never below 1 and grows with vertical distance from the down
            // point. For example, 160 px at an xdpi of 320 gives (0.5 + 0.5) * 2 = 2.
            factor = Math.max(1f, ((Math.abs(initialBrightness - event.getRawY()) / screen.xdpi + 0.5f) * 2));

            int[] location = new int[2];
            mVideoView.getSurfaceView().getLocationOnScreen(location);
            // This maps the screen touch into video pixel coordinates for the libvlc mouse events.
            // For example, with a 1920 px wide surface and a 1280 px wide video, a touch at 960
            // maps to 640.
            x = Math.round((event.getRawX() - location[0]) * videoWidth / mVideoView.getSurfaceView().getWidth());
            y = Math.round((event.getRawY() - location[1]) * videoHeight / mVideoView.getSurfaceView().getHeight());
        } catch (Exception ex) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    touchStartX = event.getRawY();
                    initialBrightness = event.getRawY();
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    gestureMode = GESTURE_NONE;
                    touchStartY = event.getRawX();
                    sendMouseEvent2(MotionEvent.ACTION_DOWN, 0, x, y);
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
                break;
            case MotionEvent.ACTION_UP:
                try {
                    sendMouseEvent2(MotionEvent.ACTION_UP, 0, x, y);
                    if (gestureMode == GESTURE_NONE) {
                        if (!controlsEnabled) {
                            refreshOverlayDefault();
                        } else {
                            hideOverlay(true);
                        }
                    }
                    if (gestureMode == GESTURE_SEEK) {
                        float velocity2 = velocityTracker.getXVelocity();
                        AppLogger.INSTANCE.debug("devtraceseek", "MotionEvent.ACTION_MOVE > velocity2 : " + velocity2);
                        boolean isSkip = false;
                        String url = null;
                        if (mediaUri != null) {
                            url = mediaUri.toString();
                            // URLs containing this string always take the skip path. Other URLs
                            // skip only when the horizontal velocity is at least 5.
                            if (!StringUtils.contains(url, "livetv.example")) {
                                if (Math.abs(velocity2) < 5) {
                                    isSkip = false;
                                } else {
                                    isSkip = true;
                                }
                            } else {
                                isSkip = true;
                            }

                            if (!isSkip)
                                doSeekTouch(Math.round(factor), deltaXInches, true);
                            else {
                                doSeekTouchSkip(Math.round(factor), deltaXInches, true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
                // The start point is reset even if the handling above threw, so a stray MOVE
                // without a DOWN sees zero deltas.
                touchStartY = -1;
                touchStartX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    sendMouseEvent2(MotionEvent.ACTION_MOVE, 0, x, y);
                    // Units of 1 make the velocity pixels per millisecond. ACTION_UP reads the
                    // value from the last computation made here.
                    velocityTracker.computeCurrentVelocity(1);
                    float velocity = velocityTracker.getXVelocity();
                    // also taken when swipeX is NaN (no touch start recorded)
                    if ((gestureMode == GESTURE_SEEK) || !(swipeX > 2.0f) || presentation != null) {
                        boolean isSkip = false;
                        if (seekGestureEnabled) {
                            String url = null;
                            if (mediaUri != null) {
                                url = mediaUri.toString();
                            }
                            if (!StringUtils.contains(url, "livetv.example")) {
                                if (Math.abs(velocity) < 5) {
                                    isSkip = false;
                                } else {
                                    isSkip = true;
                                }
                            } else {
                                isSkip = true;
                            }
                            if (!isSkip)
                                doSeekTouch(Math.round(factor), deltaXInches, false);
                            else {
                                doSeekTouchSkip(Math.round(swipeX), deltaXInches, false);
                            }
                        }
                    } else {
                        // Vertical moves under 5% of the shorter screen side are ignored. On a
                        // 1080x1920 screen that is 54 px.
                        if ((Math.abs(deltaY / initialVolume) < 0.05))
                            return false;
                        // The start point moves to the current position, so each later MOVE
                        // applies only the increment since the last applied step.
                        touchStartX = event.getRawY();
                        touchStartY = event.getRawX();
                        // Volume responds only right of 3/5 of the width and brightness only left
                        // of 2/5, so the middle fifth does nothing. On a 1080 px wide screen those
                        // limits are 648 and 432.
                        if (brightnessGestureEnabled
                                && ((int) touchStartY > (screen.widthPixels * 3 / 5))) { // close to the right
                            scrollVolume(deltaY);
                            hideOverlay(true);
                        } else if (brightnessGestureEnabled2 && ((int) touchStartY < (screen.widthPixels * 2 / 5))) { // left side
                            scrollBrightness(deltaY);
                            hideOverlay(true);
                        }
                    }
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
                break;
        }
        // The event is consumed only once a gesture mode was chosen. DOWN resets it to none.
        return gestureMode != GESTURE_NONE;

    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {
        AppLogger.INSTANCE.debug("devtracecallback", "VideoPlayerActivity > onSurfacesCreated");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
        AppLogger.INSTANCE.debug("devtracecallback", "VideoPlayerActivity > onSurfacesDestroyed");
        isBrightnessGesture = false;
    }

    @Override
    public void onMediaEvent(Media.Event event) {
        AppLogger.INSTANCE.debug("devtracecallback", "onMediaEvent > event.type : " + event.type);
        int type = event.type;
        // Only ParsedChanged and SubItemTreeAdded are acted on. MetaChanged and all other types
        // are ignored.
        if (type != Media.Event.MetaChanged) {
            if (type != Media.Event.ParsedChanged) {
                if (type == Media.Event.SubItemTreeAdded) {
                    hasSubItems = true;
                }
            } else {
                updateNavStatus();
            }
        }
    }

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.Opening");
                try {
                    AppLogger.INSTANCE.debug("devtraceloadmedia",
                            "onMediaPlayerEvent > MediaPlayer.Event " + playbackService.getCurrentMediaLocation());
                    AppLogger.INSTANCE.debug("devtraceloadmedia",
                            "onMediaPlayerEvent > MediaPlayer.Event " + GlobalApplication.getLastMediaLocation());
                    // A-B repeat is kept only when the opened location equals the stored one and
                    // both points are set. Opening any other location clears all three static
                    // fields and hides the repeat bar. A null current location throws inside this
                    // try and is ignored.
                    if (mABRepeatLastLocation != null && playbackService.getCurrentMediaLocation().equals(mABRepeatLastLocation)) {
                        if (mABRepeatEndTime != -1L && mABRepeatStartTime != -1L) {
                            ViewUtils.showView(abRepeatLayout);
                            startAbRepeat();
                            AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > repeat on");
                        }
                    } else {
                        mABRepeatEndTime = -1L;
                        mABRepeatStartTime = -1L;
                        mABRepeatLastLocation = null;
                        ViewUtils.hideView(abRepeatLayout);
                        AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > repeat off");
                    }
                } catch (Exception ex) {
                    // ignored
                }
                try {
                    setPlayingState(false);
                    showLoading();
                    hasSubItems = false;
                    int time = (int) getPlayerTime();
                    int length = (int) playbackService.getLength();
                    // A length of 0 from the player falls back to the length stored in the media
                    // database for this URI, if there is an entry.
                    if (length == 0) {
                        MediaEntry entry = MediaDatabase.getInstance().getMedia(mediaUri);
                        if (entry != null) {
                            length = (int) entry.getLength();
                        }
                    }
                    seekBar.setMax(length);
                    seekBar.setProgress(time);
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
                break;
            case MediaPlayer.Event.Buffering:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.Buffering");
                if (bufferingView.getVisibility() != View.VISIBLE) {
                    showLoading();
                }
                break;
            case MediaPlayer.Event.Playing:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.Playing");
                try {
                    GlobalApplication.setLastMediaName(playbackService.getCurrentMediaName());
                    GlobalApplication.setLastMediaLocation(playbackService.getCurrentMediaLocation());
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
                try {
                    // Only an unsupported audio codec changes the flags. A supported one leaves
                    // earlier values untouched.
                    if (playbackService != null && playbackService.getCurrentMedia() != null
                            && !new CodecChecker(playbackService.getCurrentMedia()).isSupported(playbackService.getAudioTrack())) {
                        audioCodecSupported = false;
                        lastAudioTrack = playbackService.getAudioTrack();
                    }
                } catch (Exception ex) {
                    // ignored
                }
                setPlayingState(true);
                onPlaying();
                try {
                    // A new executor runs the load callback on every Playing event.
                    new BackgroundExecutor().execute(loadListener);
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
                break;
            case MediaPlayer.Event.Paused:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.Paused");
                onPaused();
                break;
            case MediaPlayer.Event.Stopped:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.Stopped");
                exitPlayer();
                break;
            case MediaPlayer.Event.EndReached: {
                AppLogger.INSTANCE.debug("devtraceloadmedia",
                        "onMediaPlayerEvent > MediaPlayer.Event.EndReached");
                // The intent data is updated before loading, so later reads of getIntent() see the
                // next item. The return skips the end-of-media handling.
                String nextLocation = getNextMediaLocation(playbackService.getCurrentMedia());
                if (!TextUtils.isEmpty(nextLocation)) {
                    getIntent().setData(Uri.parse(nextLocation));
                    playbackService.loadUri(Uri.parse(nextLocation));
                    return;
                }
                // With sub-items present, reaching the end does not end playback here.
                if (!hasSubItems) {
                    onEndReached();
                }
                break;
            }
            case MediaPlayer.Event.EncounteredError:
                AppLogger.INSTANCE.debug("devtraceloadmedia",
                        "onMediaPlayerEvent > MediaPlayer.Event.EncounteredError");
                onPlaybackError();
                break;
            case MediaPlayer.Event.TimeChanged:
                AppLogger.INSTANCE.debug("devtracerepeat", "onMediaPlayerEvent > MediaPlayer.Event.TimeChanged");
                // Position tracking for A-B repeat runs only while both points are set.
                if (mABRepeatStartTime != -1L && mABRepeatEndTime != -1L) {
                    playerPositionChanged();
                }
                break;
            case MediaPlayer.Event.PositionChanged:
                hideLoading();
                break;
            case MediaPlayer.Event.SeekableChanged:
                AppLogger.INSTANCE.debug("devtraceloadmedia",
                        "onMediaPlayerEvent > MediaPlayer.Event.SeekableChanged");
                updateSeekable(event.getSeekable());
                break;
            case MediaPlayer.Event.PausableChanged:
                AppLogger.INSTANCE.debug("devtraceloadmedia",
                        "onMediaPlayerEvent > MediaPlayer.Event.PausableChanged");
                updatePausable(event.getPausable());
                break;
            case MediaPlayer.Event.Vout:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.Vout");
                hideLoading();
                updateNavStatus();
                if (lastVideoWidth == -1) {
                    handleVoutLost(event.getVoutCount());
                }
                break;
            case MediaPlayer.Event.ESAdded:
            // Added and deleted streams share the same handling.
            case MediaPlayer.Event.ESDeleted:
                AppLogger.INSTANCE.debug("devtraceloadmedia", "onMediaPlayerEvent > MediaPlayer.Event.ESDeleted");
                // While lastSubtitleTrack is still -2, the first positive subtitle track reported
                // is recorded.
                if (lastSubtitleTrack == -2 && playbackService.getSpuTrack() > 0) {
                    lastSubtitleTrack = playbackService.getSpuTrack();
                }
                if (lastVideoWidth == -1 && event.getEsChangedType() == 1) {
                    // Removing before sending leaves one pending message 7 and restarts its
                    // 1-second delay on each ES change of type 1.
                    handler.removeMessages(7);
                    handler.sendEmptyMessageDelayed(7, 1000L);
                }
                clearTrackCache(event.getEsChangedType());
                break;
            default:
                break;
        }
    }

    /**
     * Precedence: disabled back does nothing; an open delay setting closes first; then the player
     * exits when full access is missing, controls are off, or double tap is disabled; otherwise
     * only the overlay hides.
     */
    @Override
    public void onBackPressed() {
        if (backDisabled) {
        } else if (delaySettingMode != PlayerEventListener.OsdMode.OFF) {
            endPlaybackSetting();
        } else if (!GlobalApplication.hasFullAccess() || !controlsEnabled || doubleTapDisabled) {
            exitPlayer();
            super.onBackPressed();
        } else {
            hideOverlay(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A zero transition suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.INSTANCE.debug("devtracecallback", "onKeyDown > keyCode : " + keyCode);

        // Back and B always go to the superclass. While active, only S and media stop are handled,
        // and every other key returns false.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_BUTTON_B) {
            if (active) {
                if (keyCode != KeyEvent.KEYCODE_S && keyCode != KeyEvent.KEYCODE_MEDIA_STOP) {
                    return false;
                }
                AppLogger.INSTANCE.debug("devtraceplayerexit", "KeyEvent.KEYCODE_MEDIA_STOP");
                exitPlayer();
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (fastVolumeMode) {
                        toggleMute();
                        return true;
                    }
                    adjustVolume(1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (fastVolumeMode) {
                        toggleMute();
                        return true;
                    }
                    adjustVolume(-1);
                    return true;
                case KeyEvent.KEYCODE_A:
                    cycleAspectRatio();
                    return true;
                case KeyEvent.KEYCODE_F:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Seek offsets are in milliseconds: F and R move 10 s, L1 and R1 move 60 s.
                    seekBy(10000);
                    return true;
                case KeyEvent.KEYCODE_G:
                    delaySubs(-50000L);
                    return true;
                case KeyEvent.KEYCODE_H:
                    delaySubs(50000L);
                    return true;
                case KeyEvent.KEYCODE_J:
                    delayAudio(-50000L);
                    return true;
                case KeyEvent.KEYCODE_K:
                    delayAudio(50000L);
                    return true;
                case KeyEvent.KEYCODE_M:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    toggleMute();
                    return true;
                // O/Y and V/audio-track keys are consumed without any action.
                case KeyEvent.KEYCODE_O:
                case KeyEvent.KEYCODE_BUTTON_Y:
                    return true;
                case KeyEvent.KEYCODE_R:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    seekBy(-10000);
                    return true;
                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    AppLogger.INSTANCE.debug("devtraceplayerexit", "KeyEvent.KEYCODE_MEDIA_STOP");
                    exitPlayer();
                    return true;
                case KeyEvent.KEYCODE_V:
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // Play/pause keys and A (when the top overlay is hidden) reach the final
                    // return and are consumed with no action here.
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                    // When the top overlay is visible, A is not consumed, so the focused view can
                    // take it.
                    if (mTopOverlay.getVisibility() == View.VISIBLE) {
                        return false;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    seekBy(-60000);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    seekBy(60000);
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        refreshOverlayDefault();
        return true;
    }

    /**
     * The new volume is clamped to [0, maxVolume2], so at a maximum of 15, one step up stays at
     * 15. Flag 0 shows no system volume UI.
     */
    private void adjustVolume(int steps) {
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int vol = (int) Math.min(Math.max(currentVolume + steps, 0F), maxVolume2);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        gestureMode = GESTURE_VOLUME;
        showInfoWithImage(Integer.toString(vol), 1000, R.drawable.icon_volume);
    }

    /**
     * Only the mode is set here. onBackPressed checks it to close the setting before exiting.
     */
    public void showAudioDelaySetting() {
        delaySettingMode = PlayerEventListener.OsdMode.AUDIO;
    }

    public void showSubsDelaySetting() {
        delaySettingMode = PlayerEventListener.OsdMode.SUBS;
    }
}
