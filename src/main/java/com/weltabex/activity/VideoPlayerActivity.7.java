package com.weltabex.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.listener.PlayerListener;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.database.MediaDatabase;
import com.weltabex.dialog.AboutDialog;
import com.weltabex.player.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.video.SurfaceController;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener,
        View.OnLongClickListener, PlayerEventListener, PlaybackService.ServiceCallback,
        PlaybackService.Client.OnConnectionCallback, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    private boolean mSwitchingView;
    private boolean mSwitchToPopup;
    private TextView mTextViewBuffering;
    private ImageButton mPlayButton;
    private ImageButton mBwButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private ImageButton mFfButton;
    private ImageButton mScreenOrientationButton;
    private ImageButton mAudioNavButton;
    private ImageButton mCastButton;
    private ImageButton mNextFileButton;
    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;
    private Presentation2 presentation;
    private PlaybackService mPlaybackService;
    private Uri mMediaUri;
    protected SurfaceController mVideoView;
    private View mKeepScreenOnView;
    private FrameLayout mSurfaceFrame;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    private boolean mControlsShown;
    private int mVideoWidth;
    private int mVideoHeight;
    private AudioManager mAudioManager;
    private int mVideoVisibleWidth;
    private int mVideoVisibleHeight;
    private int mCurrentSize;
    private boolean mTypeText;
    private int mGestureAction;
    private boolean mFullscreen;
    private boolean mIsLocked;
    private boolean mDisplayRemainingTime;
    private boolean mIsReverseVideo;
    private long mSavedTime;
    private float mScreenBrightness;
    private final ArrayList<String> mSubtitlePaths;
    private boolean mPlaybackStarted;
    private boolean mIsPlaying;
    private GestureDetectorCompat mOnGestureListener;
    private PlayerEventListener.DelayState mDelayState;
    private AboutDialog mAboutDialog;
    private boolean mIsAudio;
    private boolean mStartPlayFromExternalLink;
    private boolean mDoubleTapLock;
    private boolean mGoCodecDownload;
    private Runnable mControlsrGone;
    private final Handler mHandler;

    public class LoadCallback implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        private void loadCurrentMedia() {
            if (mLocalMediaLoader != null) {
                mLocalMediaLoader.load(mMediaUri);
            }
        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", thisClass);
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getBooleanExtra("isConnect", false)) {
                    GlobalApplication.sendConnectLog("7", thisClass);
                }
            }
        }

        @Override
        public void onMediaReady() {
            try {
                // The success log is sent only if loading did not throw.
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

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Before the service is connected the tap is not consumed.
            if (mPlaybackService == null)
                return false;

            try {
                // While mDoubleTapLock is set, double taps fall through unhandled.
                if (!mDoubleTapLock) {
                    togglePlayPause();
                    return true;
                }
            } catch (Exception e2) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e2);
            }
            return false;
        }
    }

    private interface IndexFilter {
        boolean accept(int index);
    }

    public void showPlaybackSpeedSetting() {
        mDelayState = PlayerEventListener.DelayState.SPEED;
    }

    /**
     * End audio/subtitle sync setting and hide the info text.
     */
    public void endPlaybackSetting() {
        // 0 releases the gesture claim taken by the seek handlers.
        mGestureAction = 0;
        mDelayState = PlayerEventListener.DelayState.OFF;
        mTextViewBuffering.setVisibility(View.INVISIBLE);
        mTextViewBuffering.setText("");
        mPlayButton.requestFocus();
    }

    public void delayAudio(long delta) {
        // The delta is added to the current delay, so repeated calls accumulate.
        long audio = mPlaybackService.getAudioDelay() + delta;
        mPlaybackService.setAudioDelay(audio);
        // The state only leaves OFF; an active SPEED or SUBS state is kept until
        // endPlaybackSetting().
        if (mDelayState == PlayerEventListener.DelayState.OFF) {
            mDelayState = PlayerEventListener.DelayState.AUDIO;
        }
    }

    public void delaySubs(long delta) {
        long subs = mPlaybackService.getSpuDelay() + delta;
        mPlaybackService.setSpuDelay(subs);
        if (mDelayState == PlayerEventListener.DelayState.OFF) {
            mDelayState = PlayerEventListener.DelayState.SUBS;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Before the service is connected the tap is not consumed.
        if (mPlaybackService == null)
            return false;

        try {
            if (!mDoubleTapLock) {
                togglePlayPause();
                return true;
            }
        } catch (Exception e2) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e2);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before Honeycomb no layout-change listener is attached, so the surface layout is
        // recomputed here instead.
        if (!AndroidUtil.isHoneycombOrLater()) {
            changeSurfaceLayout();
        }
        super.onConfigurationChanged(newConfig);

        AppLogger.INSTANCE.debug("TEST", "onConfigurationChanged: " + newConfig.orientation);

        resetConfigurationChangedContents(newConfig);
    }

    public void resetConfigurationChangedContents(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Cast and next-file buttons come back on rotation only while the controls are
                // visible, so a rotation does not reveal hidden controls.
                if (mControlsShown) {
                    mCastButton.setVisibility(View.VISIBLE);
                    mNextFileButton.setVisibility(View.VISIBLE);
                }
                mScreenOrientationButton.setVisibility(View.GONE);
                mAudioNavButton.setVisibility(View.GONE);
                invisibleActionbarInfo();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mCastButton.setVisibility(View.GONE);
                mNextFileButton.setVisibility(View.GONE);
                mScreenOrientationButton.setVisibility(View.VISIBLE);
                mAudioNavButton.setVisibility(View.VISIBLE);
                visibleActionbarInfo();
                break;
        }

        // margin setting
        updateButtonMargins(newConfig.orientation);
    }

    private void updateButtonMargins(int orientation) {
        int offset;
        switch (orientation) {
            // An undefined orientation is treated like landscape. Orientations not listed here
            // leave the margins as they are.
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_LANDSCAPE:
                offset = DimenUtils.dpToPx(10);
                ((RelativeLayout.LayoutParams) mBwButton.getLayoutParams()).setMargins(0, 0, offset, 0);
                ((RelativeLayout.LayoutParams) mPrevButton.getLayoutParams()).setMargins(0, 0, offset, 0);
                ((RelativeLayout.LayoutParams) mNextButton.getLayoutParams()).setMargins(offset, 0, 0, 0);
                ((RelativeLayout.LayoutParams) mFfButton.getLayoutParams()).setMargins(offset, 0, 0, 0);
                ((RelativeLayout.LayoutParams) findViewById(R.id.btn_backward10).getLayoutParams()).setMargins(0, 0, offset, 0);
                ((RelativeLayout.LayoutParams) findViewById(R.id.btn_forward10).getLayoutParams()).setMargins(offset, 0, 0, 0);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // In portrait the ±10 s buttons lose their margins and the other buttons get half
                // the landscape spacing.
                offset = DimenUtils.dpToPx(5);
                ((RelativeLayout.LayoutParams) mBwButton.getLayoutParams()).setMargins(0, 0, offset, 0);
                ((RelativeLayout.LayoutParams) mPrevButton.getLayoutParams()).setMargins(0, 0, offset, 0);
                ((RelativeLayout.LayoutParams) mNextButton.getLayoutParams()).setMargins(offset, 0, 0, 0);
                ((RelativeLayout.LayoutParams) mFfButton.getLayoutParams()).setMargins(offset, 0, 0, 0);
                ((RelativeLayout.LayoutParams) findViewById(R.id.btn_backward10).getLayoutParams()).setMargins(0, 0, 0, 0);
                ((RelativeLayout.LayoutParams) findViewById(R.id.btn_forward10).getLayoutParams()).setMargins(0, 0, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppLogger.INSTANCE.info("birdgangplayerexit", "onDestroy > mIsReverseVideo : " + mIsReverseVideo + " , mStartPlayFromExternalLink : " + mStartPlayFromExternalLink + " , mIsAudio : " + mIsAudio);

            mAudioManager = null;
            onCancelTask();
            if (mHandler != null) {
                // Drops a pending controls-hide runnable so that it cannot run after destroy.
                mHandler.removeCallbacks(mControlsrGone);
            }

            // For a video launched from an external link, the whole task is closed with a
            // cancelled result.
            if (!mIsAudio && mStartPlayFromExternalLink) {
                setResult(RESULT_CANCELED);
                ActivityCompat.finishAffinity(this);
            }

            if (presentation != null && presentation.isShowing()) {
                presentation.dismiss();
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void restoreBrightness() {
        // -1f means no brightness was saved.
        if (mScreenBrightness != -1f) {
            // Converts the 0–1 window scale to the 0–255 system scale; 0.5 becomes 127.
            int brightness = (int) (mScreenBrightness * 255f);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Mode 1 puts the system back into automatic brightness.
            Settings.System.putInt(getContentResolver(), "screen_brightness_mode", 1);
        }
        // Save overridden brightness
        if (PreferenceUtil.INSTANCE.isSaveBrightness()) {
            float brightnessTemp = getWindow().getAttributes().screenBrightness;
            // -1f is the window's "no override" value, which is not stored.
            if (brightnessTemp != -1f)
                PreferenceUtil.INSTANCE.setGustureBrightnessValues(brightnessTemp);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void stopPlayback() {
        AppLogger.INSTANCE.info("birdgangplaylist", "stopPlayback");
        if (!mPlaybackStarted)
            return;
        AppLogger.INSTANCE.info("munx", "stop.............");
        try {
            if (mPlaybackService.isPlaying()) {
                mFullscreen = false;
            } else {
                mFullscreen = true;
            }

            if (mTypeText) {
                setPaused(false);
            }

            // Cleared before the teardown so that startPlayback3() can run again afterwards.
            mPlaybackStarted = false;
            // Video output stays enabled when moving to the popup.
            if (!mSwitchToPopup)
                mPlaybackService.setVideoEnabled(false);

            mPlaybackService.unregisterCallback(this);
            // Resets the speed so the next session does not start at a changed rate.
            mPlaybackService.setRate(1.0f);

            // To prevent more than one listener when returning to VideoPlayerActivity
            mHandler.removeCallbacksAndMessages(null);

            if (mSwitchToPopup) {
                mPlaybackService.pause();
            }

            final IVLCVout vout = mPlaybackService.getVout();
            vout.removeCallback(this);

            // Views are only detached when startPlayback3() attached them.
            if (mIsPlaying) {
                vout.detachViews();
            }

            if (mSwitchingView && mPlaybackService != null) {
                AppLogger.INSTANCE.info("birdgangplaylist", "mSwitchToPopup : " + mSwitchToPopup);
                if (mSwitchToPopup) {
                    int audioTrackId = mPlaybackService.getAudioTrackId();
                    // With no track selected, the first track with a non-negative id is selected
                    // and the original negative id is passed on. With a track already selected, -2
                    // is passed to startPopup instead of its id.
                    if (audioTrackId <= -1) {
                        // no audio track selected: pick the first valid one
                        try {
                            MediaPlayer.TrackDescription[] audioTrackList = mPlaybackService.getAudioTracks();
                            for (MediaPlayer.TrackDescription description : audioTrackList) {
                                if (description.id > -1) {
                                    mPlaybackService.setAudioTrack(description.id);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        audioTrackId = -2;
                    }
                    mPlaybackService.startPopup(mPlaybackService.getCurrentIndex(), audioTrackId);
                } else {
                    // A view switch that is not to the popup replays the current item.
                    mPlaybackService.playIndex(mPlaybackService.getCurrentIndex());
                }
            } else {
                detachPlaybackListeners();

                // Read while the media is still loaded, before stop() below.
                mSavedTime = getPlayerTime();

                // Near the end, resume from the beginning; otherwise a little before the saved position
                long position = mSavedTime;
                long time;
                // Resume rule. With length 60000 and position 57000, less than 5000 ms remains, so
                // the saved time is 0. At position 30000 the saved time is 28000, which replays 2
                // s.
                if (mPlaybackService.getLength() - position < 5000) {
                    time = 0;
                } else {
                    time = position - 2000;
                }

                mPlaybackService.stop();

                AppLogger.INSTANCE.info("birdgangplaylist", "stopPlayback > mSwitchingView : " + mSwitchingView + " , mLocation : " + mMediaUri);
                // Save location for resume playback
                if (mPlaybackService.hasMedia()) {
                    // Media known to MediaDatabase keeps its own resume time. Any other media
                    // overwrites the single time and location kept in Preferences.
                    if (MediaDatabase.getInstance().contains(mMediaUri)) {
                        MediaDatabase.getInstance().put(mMediaUri, MediaDatabase.MediaPrefKey.MEDIA_TIME, time);
                    } else {
                        PreferenceUtil.INSTANCE.setVideoResumeTime(time);
                        PreferenceUtil.INSTANCE.setVideoResumeUri(mMediaUri.toString());
                    }
                }

                String uris;
                // An empty list, or a failed write, stores null and so clears any saved subtitle
                // paths.
                if (mSubtitlePaths.size() > 0) {
                    AppLogger.INSTANCE.debug("VideoPlayerActivity", "Saving selected subtitle files");

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    try {
                        new ObjectOutputStream(bos).writeObject(mSubtitlePaths);
                        uris = bos.toString();
                    } catch (IOException e) {
                        AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                        uris = null;
                    }
                } else {
                    uris = null;
                }
                PreferenceUtil.INSTANCE.setVideoSubtitleFiles(uris);
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setRouteCallback(boolean enable) {
        if (!AndroidUtil.isJellyBeanMR1OrLater() || mMediaRouter == null) {
            return;
        }
        try {
            if (enable) {
                mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
            } else {
                mMediaRouter.removeCallback(mMediaRouterCallback);
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startPlayback3() {

        if (mPlaybackStarted || mPlaybackService == null) {
            AppLogger.INSTANCE.info("birdgangloadmedia", "mPlaybackStarted || mService == null");
            return;
        }

        // Set before the try, so it stays true even if a later step throws. Only stopPlayback()
        // clears it again.
        mPlaybackStarted = true;

        try {
            final IVLCVout vout = mPlaybackService.getVout();

            if (vout.areViewsAttached()) {
                // If the video has already been started, stop the playback first
                if (mPlaybackService.isRunning()) {
                    AppLogger.INSTANCE.info("munx", "startPlayback || mService.stop();");
                    mPlaybackService.stop();
                }
                vout.detachViews();
            }
            // With a presentation on a second display, video goes to its output instead of the
            // local surface.
            if (presentation == null) {
                mVideoView.attach(vout);
            } else {
                presentation.videoOutput.attach(vout);
            }

            // Tells stopPlayback() that views need detaching.
            mIsPlaying = true;

            // Registered before attachViews() so that callbacks raised while attaching reach this
            // activity.
            vout.addCallback(this);
            vout.attachViews(this);

            mPlaybackService.setVideoEnabled(true);

            AppLogger.INSTANCE.info("birdgangplaylist", "startPlayback > before > hasPlaylist : " + mPlaybackService.hasPlaylist());

            AppLogger.INSTANCE.info("mun", "start playback");

            attachPlaybackListeners();

            AppLogger.INSTANCE.info("munx", "startPlayback() loadMedia");
            loadMedia3(mSavedTime);

            boolean hasPlaylist = mPlaybackService.hasPlaylist();

            AppLogger.INSTANCE.info("birdgangplaylist", "startPlayback > after > hasPlaylist : " + hasPlaylist);
            if (hasPlaylist) {
                if (mAboutDialog != null) {
                    mAboutDialog.attachService(mPlaybackService);
                }
            } else {
                setVisivleVideoPlaylist(View.GONE);
            }

            AppLogger.INSTANCE.info("birdgangcodec", "startPlayback > mGoCodecDownload : " + mGoCodecDownload);
            // One-shot request: it is cleared first so finderCodec runs once per request.
            if (mGoCodecDownload) {
                mGoCodecDownload = false;
                finderCodec(false);
            }
            AppLogger.INSTANCE.info("birdgangloadmedia", "startPlayback > mMediaUri : " + mMediaUri);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }

    }

    private void attachPlaybackListeners() {
        // Detaching first keeps each listener registered once when playback restarts.
        detachPlaybackListeners();
        if (AndroidUtil.isHoneycombOrLater()) {
            // Created once and reused, so removeOnLayoutChangeListener() in detach gets the same
            // instance.
            if (mOnLayoutChangeListener == null)
                mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                    private final Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            changeSurfaceLayout();
                        }
                    };

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        // Only real bound changes schedule a surface update.
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                            // coalesce layout changes into one surface update
                            mHandler.removeCallbacks(runnable);
                            mHandler.post(runnable);
                        }
                    }
                };
            mSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        // The listener only reports later changes, so the current layout is applied now.
        changeSurfaceLayout();

        if (mMediaRouter != null) {
            setRouteCallback(true);
        }

        if (mKeepScreenOnView != null) {
            mKeepScreenOnView.setKeepScreenOn(true);
        }
    }

    private void detachPlaybackListeners() {
        if (mKeepScreenOnView != null) {
            mKeepScreenOnView.setKeepScreenOn(false);
        }

        if (mOnGestureListener != null) {
            mOnGestureListener.setOnDoubleTapListener(null);
            mOnGestureListener = null;
        }

        if (mMediaRouter != null) {
            setRouteCallback(false);
        }

        // Can run before the frame or the listener exists.
        if (mSurfaceFrame != null && AndroidUtil.isHoneycombOrLater() && mOnLayoutChangeListener != null) {
            mSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }

        if (AndroidUtil.isICSOrLater()) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
    }

    private void doSeekTouch(int coef, float gesturesize, boolean seek) {

        AppLogger.INSTANCE.info("birdgangseek", "doSeekTouch > coef : " + coef + " , seek : " + seek);

        try {
            // Keeps the division in the jump formula away from zero; coef also sets the " x%.1g"
            // suffix, so coef 2 shows " x0.5".
            if (coef == 0)
                coef = 1;
            // No seek action if it is an audio that can't be DBL TAPED
            if (mPlaybackService == null || Math.abs(gesturesize) < 1 || !mPlaybackService.hasMedia()) {
                // Movements under one unit are ignored, and this check runs before the divide by 8
                // below.
                return;
            }

            // 0: no gesture, 3: seek gesture in progress
            if (mGestureAction != 0 && mGestureAction != 3) {
                return;
            }
            // Claims the gesture as a seek, so other gesture kinds return early until
            // endPlaybackSetting() resets it to 0.
            mGestureAction = 3;

            // Worked jump size: the gesture size is divided by 8, then jump = sign × (600000 × g⁴
            // + 3000) / coef ms. With coef 1, a gesture of 8 gives g = 1 and a jump of 603000 ms;
            // a gesture of 4 gives g = 0.5 and a jump of 40500 ms. Small gestures still move at
            // least 3000 ms.
            gesturesize = gesturesize / 8f;
            long length = mPlaybackService.getLength();
            long time = getPlayerTime();

            // Size of the jump, depending on the gesture size
            int jump = (int) (Math.signum(gesturesize) * (600000 * Math.pow(gesturesize, 4) + 3000) / coef);

            // Adjust the jump
            if ((jump > 0) && ((jump + time) > length)) {
                // Clamps so the target never passes the end of the media.
                jump = (int) (length - time);
            }

            if ((jump < 0) && ((jump + time) < 0)) {
                // Clamps so the target never goes before 0.
                jump = (int) -time;
            }

            //Jump !
            if (seek && length > 0) {
                updateSeekBar(time + jump, length);
            }
            // Show the jump's size
            if (length > 0) {
                showInfo(String.format("%s%s (%s)%s",
                        jump >= 0 ? "+" : "",
                        TimeFormatter.format(jump),
                        TimeFormatter.format(time + jump),
                        coef > 1 ? String.format(" x%.1g", 1.0 / coef) : ""), 1000);
            } else {
                showInfoResId(R.string.unseekable_stream, 1000);
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    private void doSeekTouchSkip(int coef, float gesturesize, boolean seek) {
        AppLogger.INSTANCE.info("birdgangseek", "doSeekTouchSkip > coef : " + coef + " , seek : " + seek);

        if (coef == 0)
            coef = 1;

        try {
            // No seek action if it is an audio that can't be DBL TAPED
            if (Math.abs(gesturesize) < 1 || !mPlaybackService.hasMedia()) {
                return;
            }

            // 0: no gesture, 3: seek gesture in progress
            if (mGestureAction != 0 && mGestureAction != 3) {
                return;
            }
            mGestureAction = 3;

            long length = mPlaybackService.getLength();
            long time = getPlayerTime();

            // Fixed jump size in seconds, direction from the gesture
            int jump = (Math.signum(gesturesize) > 0) ? 1 : -1;

            // Fixed step of getRetryCount() seconds in the gesture's direction; a count of 10
            // gives ±10000 ms.
            jump = jump * (GlobalApplication.getRetryCount() * 1000);

            // Adjust the jump
            if ((jump > 0) && ((jump + time) > length)) {
                jump = (int) (length - time);
            }

            if ((jump < 0) && ((jump + time) < 0)) {
                jump = (int) -time;
            }

            //Jump !
            if (seek && length > 0) {
                updateSeekBar(time + jump, length);
            }

            // Show the jump's size
            if (length > 0) {
                showInfo(String.format("%s%s (%s)%s",
                        jump >= 0 ? "+" : "",
                        TimeFormatter.format(jump),
                        TimeFormatter.format(time + jump),
                        coef > 1 ? String.format(" x%.1g", 1.0 / coef) : ""), 1000);
            } else {
                showInfoResId(R.string.unseekable_stream, 1000);
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

}
