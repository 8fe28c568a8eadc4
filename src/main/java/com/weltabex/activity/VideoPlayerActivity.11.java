package com.weltabex.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.cloud.DriveHelper;
import com.weltabex.codec.CodecChecker;
import com.weltabex.database.MediaDatabase;
import com.weltabex.event.PlayerEventListener;
import com.weltabex.helper.LoadingDialog;
import com.weltabex.helper.MediaManager;
import com.weltabex.helper.ToastHelper;
import com.weltabex.listener.PlayerListener;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.settings.ViewUtils;
import com.weltabex.video.SurfaceController;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

public class VideoPlayerActivity extends BaseActivity2
        implements GestureDetector.OnDoubleTapListener, View.OnLongClickListener, PlayerEventListener,
        PlaybackService.ServiceCallback, PlaybackService.Connector.ConnectionCallback,
        IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    /**
     * -2 until a subtitle track is chosen. Being static, the value carries over to later
     * instances.
     */
    public static int CURRENT_SUB_TACK = -2;
    private boolean active;
    private boolean fullscreen;
    private boolean controlsLocked;
    private int lastPosition;

    // Tracks & Subtitles
    private MediaPlayer.TrackDescription[] audioTracks;
    private MediaPlayer.TrackDescription[] subtitleTracks;

    private TextView currentTimeText;
    private TextView mRemainingTimeView;
    private TextView bufferingView;
    private View mTopOverlay;
    private View bottomControlsView;
    private LinearLayout mTopControls;
    private LinearLayout controlBar;
    private ImageButton mPlayButton;
    private ImageButton backwardButton;
    private ImageButton nextButton;
    private ImageButton landscapeButtonA;
    private ImageButton audioTrackButton;
    private ImageButton castButton;
    private ImageButton mNextButton;
    private PlaybackService playbackService;
    private Uri mediaUri;
    private SurfaceController mVideoView;
    private SeekBar seekBar;
    private View mLastFocusedView;
    private boolean controlsEnabled;
    private InterstitialAd interstitialAd;
    private int brightnessLevel;
    public LoadingDialog mProgress;
    public List<File> mResultList;
    private int maxVolume2;
    private int seekStep;
    private int seekPosition;
    private float currentVolume;
    private boolean isAudioEnabled;
    /**
     * Aspect mode index, always within 0..6 after cycleAspectRatio.
     */
    private int retryCount;
    public boolean isConnect;
    private boolean askResume;
    private boolean hardwareAccelerationError;
    private boolean codecAlertShown;
    private boolean audioCodecAlert;
    private boolean audioCodecSupported;
    private boolean switchingView;
    private boolean endReached;
    private boolean isReverseVideo;
    private int abRepeatStart;
    private int abRepeatEnd;
    private int lastSubtitleTrack;
    /**
     * In milliseconds: -1 never hides, and 0 means use the default for the play state.
     */
    private int mOverlayTimeout;
    private long lastSeekTime;
    private long seekBaseTime;
    private String currentArtist;
    private String currentAlbum;
    private GestureDetectorCompat gestureDetector;
    private MediaManager localMediaLoader;
    private boolean isRestored;
    private boolean doubleTapDisabled;
    private GestureDetector.OnGestureListener gestureListener;
    private Runnable autoHideRunnable;
    private final Handler handler;

    private interface IndexFilter {
        boolean accept(int arg);
    }

    private void showSubtitleSelector() {
        loadTrackDescriptions();
        showSubtitleTracksDialog(subtitleTracks, playbackService.getSpuTrack(),
                R.string.track_text, new IndexFilter() {
                    @Override
                    public boolean accept(int index) {
                        AppLogger.INSTANCE.debug("playersubtitle", "onSubtitleTrack > trackID : " + index + " , mMediaUri : " + mediaUri.toString());
                        // -1 is accepted and turns subtitles off. Anything below it is rejected
                        // and leaves the dialog's choice unapplied.
                        if (index < -1 || playbackService == null) {
                            return false;
                        }
                        try {
                            // The choice is kept in a static field shared by every instance and in
                            // this activity's intent extras. A failure here is ignored so the
                            // track is still applied below.
                            CURRENT_SUB_TACK = index;
                            getIntent().putExtra("media_sub_track", index);
                        } catch (Exception e) {
                        }
                        try {
                            // The choice is stored per media URI before the service switches
                            // track, and a failure in any of these three steps is only logged.
                            MediaDatabase.getInstance().updateMedia(mediaUri, MediaDatabase.MediaPrefKey.MEDIA_SPUTRACK, Integer.valueOf(index));
                            playbackService.setSpuTrack(index);
                            localMediaLoader.refresh();
                        } catch (Exception e) {
                            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                        }
                        return true;
                    }
                });
    }

    /**
     * Type 0 clears audio and type 2 clears subtitles, forcing a reload on the next
     * loadTrackDescriptions. Other types do nothing.
     */
    private void clearTrackCache(int type) {
        switch (type) {
            case 0:
                audioTracks = null;
                return;
            case 2:
                subtitleTracks = null;
                return;
            default:
                return;
        }
    }

    /**
     * Applies pending track choices once, then resets each to -2. -2 means nothing pending and -1
     * means the track is disabled. abRepeatEnd serves as the pending audio track here.
     */
    private synchronized void applyEsTracks() {
        AppLogger.INSTANCE.debug("playertracks", "media : track 1.........................." + abRepeatEnd + " // " + playbackService.getAudioTrack());
        if (abRepeatEnd >= -1) {
            boolean error = false;
            AppLogger.INSTANCE.debug("playertracks", "media : track .........................." + abRepeatEnd);
            // The codec check runs only while audioCodecSupported is false and a current media
            // exists. Otherwise the pending audio track is applied without it.
            if (!audioCodecSupported && playbackService != null && playbackService.getCurrentMedia() != null) {
                CodecChecker cc = new CodecChecker(playbackService.getCurrentMedia());
                if (abRepeatEnd <= -1) {
                    ToastHelper.show(this, getResources().getString(R.string.codec_not_support4), Toast.LENGTH_SHORT);
                }
                // If the track cannot be played, audio is switched off and the pending value is
                // still cleared, so the check is not repeated.
                if (!cc.canPlay(abRepeatEnd)) {
                    AppLogger.INSTANCE.debug("playertracks", "media : not CanCodecPlay .........................." + abRepeatEnd);
                    playbackService.setAudioTrack(-1);
                    abRepeatEnd = -2;
                    error = true;
                }
            }
            if (!error) {
                playbackService.setAudioTrack(abRepeatEnd);
                abRepeatEnd = -2;
            }
        }
        AppLogger.INSTANCE.debug("playertracks", "setESTracks mLastSpuTrack : " + lastSubtitleTrack);
        if (lastSubtitleTrack >= -1) {
            AppLogger.INSTANCE.debug("playertracks", "setESTracks mLastSpuTrack set....> " + lastSubtitleTrack);
            playbackService.setSpuTrack(lastSubtitleTrack);
            lastSubtitleTrack = -2;
        }
        AppLogger.INSTANCE.debug("playertracks", "setESTracks mLastSpuTrack => " + playbackService.getSpuTrack());
    }

    private void loadTrackDescriptions() {
        // Track lists are fetched once and cached until clearTrackCache. With no tracks the field
        // stays null, so the next call tries again. Audio fetch errors leave it null.
        if (this.audioTracks == null && playbackService.getAudioTracksCount() > 0) {
            try {
                this.audioTracks = playbackService.getAudioTracks();
            } catch (Exception e) {
            }
        }
        if (this.subtitleTracks == null && playbackService.getSpuTracksCount() > 0) {
            this.subtitleTracks = playbackService.getSpuTracks();
        }
    }

    private void setSeekBarEnabled(boolean b) {
        this.seekBar.setEnabled(b);
    }

    private void setPlayButtonEnabled(boolean b) {
        this.mPlayButton.setEnabled(b);
        if (b) {
            // Enabling builds a new gesture detector, so double taps reach this activity again.
            this.gestureDetector = new GestureDetectorCompat(this, this.gestureListener);
            this.gestureDetector.setOnDoubleTapListener(this);
        } else {
            // Disabling resets the icon to play.
            this.mPlayButton.setImageResource(R.drawable.btn_selector_play);
        }
    }

    private void togglePlayPause() {
        if (!playbackService.hasMedia()) {
            return;
        }

        if (playbackService.isPlaying()) {
            // Pausing keeps the overlay up with no timeout. Resuming hides it after 4000 ms.
            stopPlayback2();
            showOverlay(-1);
        } else {
            startPlayback2();
            showOverlay(4000);
        }
    }

    /**
     * Returns the service time and, as a side effect, ends the pending seek. -1 in lastSeekTime
     * and seekBaseTime means no seek is pending.
     */
    private long getPlayerTime() {
        long cur = this.playbackService.getTime();
        // Forget the pending seek once the reported time has moved past the seek target.
        if (this.lastSeekTime != -1 && this.seekBaseTime != -1) {
            if (this.seekBaseTime > this.lastSeekTime) {
                // Both branches clear the pending seek exactly when the reported time passes the
                // target: base is above target here, so "cur > base" already implies "cur >
                // target". Example: seek back from 50000 to 20000 ms clears once cur reads 20001
                // or more.
                if (cur <= this.seekBaseTime && cur > this.lastSeekTime || cur > this.seekBaseTime) {
                    this.lastSeekTime = -1;
                    this.seekBaseTime = -1;
                    Log.e("playerplaylist", "mLastTime 1: " + this.seekBaseTime);
                }
            } else if (cur > this.lastSeekTime) {
                this.lastSeekTime = -1;
                this.seekBaseTime = -1;
                Log.e("playerplaylist", "mLastTime 2: " + this.seekBaseTime);
            }
        }
        return cur;
    }

    private void seekTo(long j) {
        seekToPosition(j, this.playbackService.getLength());
    }

    private void seekToPosition(long j, float f) {
        // Target and starting time are both recorded before the service call, so getPlayerTime can
        // tell when playback has reached the target.
        this.lastSeekTime = j;
        this.seekBaseTime = this.playbackService.getTime();
        // With no known length, the absolute time is set. Otherwise it becomes a fraction of the
        // length: 30000 ms of a 120000 ms media gives position 0.25.
        if (0.0f == f) {
            this.playbackService.setTime(j);
        } else {
            this.playbackService.setPosition(j / f);
        }
    }

    private void seekBy(int j) {
        // Ignored for media with no known length or that cannot seek.
        if (this.playbackService.getLength() <= 0 || !this.playbackService.isSeekable()) {
            return;
        }

        long time = getPlayerTime() + j;

        // Only the lower end is clamped: at 3000 ms, seekBy(-10000) seeks to 0. A time past the
        // end is passed on as is.
        if (time < 0) {
            time = 0;
        }

        seekTo(time);

        refreshOverlayDefault();
    }

    // Probes the server address; the response itself is not used.
    class ServerUrlChecker extends Thread {
        String serverUrl;
        String localPath;

        @Override
        public void run() {
            AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + this.serverUrl + ", LocalPath : " + this.localPath);

            URI url = null;
            HttpURLConnection con = null;
            try {
                url = new URI(this.serverUrl);
                con = (HttpURLConnection) new URL(url.toASCIIString()).openConnection();
                // Waits at most 10 s to connect. Redirects are not followed, so a 3xx counts as
                // not OK.
                con.setConnectTimeout(10000);
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(false);
                int nResponseCode = con.getResponseCode();
                if (nResponseCode == HttpURLConnection.HTTP_OK) {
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
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Returns true only when play/pause was toggled. With no service, double tap disabled,
            // or an error, the gesture is not consumed.
            if (playbackService == null) {
                return false;
            }
            try {
                if (doubleTapDisabled) {
                    return false;
                }
                togglePlayPause();
                return true;
            } catch (Exception e) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                return false;
            }
        }
    }

    private void updatePlayButton() {
        if (playbackService == null) {
            return;
        }

        // Without media the button keeps its current image.
        if (playbackService.hasMedia()) {
            this.mPlayButton.setBackgroundResource(playbackService.isPlaying() ? R.drawable.btn_selector_stop : R.drawable.btn_selector_play);
        }
    }

    private void scheduleInfoHide(int i) {
        // Unlike the showInfo methods, earlier hide messages are not removed first.
        this.handler.sendEmptyMessageDelayed(3, (long) i);
    }

    private void hideInfoNow() {
        scheduleInfoHide(0);
    }

    private void fadeOutInfo() {
        // 0 is View.VISIBLE. After fading, the view becomes INVISIBLE rather than GONE, so it
        // keeps its layout space.
        if (this.bufferingView.getVisibility() == 0) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bufferingView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.bufferingView.startAnimation(animation);
        }
    }

    private int updateOverlayProgress() {
        if (this.playbackService == null) {
            return 0;
        }
        int time = (int) getPlayerTime();
        int length = (int) this.playbackService.getLength();
        // A zero length from the service falls back to the length stored for this URI. It stays 0
        // if nothing is stored.
        if (length == 0) {
            MediaEntry mi = MediaDatabase.getInstance().getMedia(this.mediaUri);
            if (mi != null) {
                length = (int) mi.getLength();
            }
        }
        this.seekBar.setMax(length);
        this.seekBar.setProgress(time);
        if (time >= 0) {
            this.currentTimeText.setText(TimeFormatter.format(time));
        }
        if (length >= 0) {
            // The remaining time is shown only for a restored state with a known length. Example:
            // length 90000 and time 30000 formats 60000. Otherwise the total length is shown.
            this.mRemainingTimeView.setText(this.isRestored && length > 0
                    ? "-\u00a0" + TimeFormatter.format(length - time) : TimeFormatter.format(length));
        }
        int screenRotation = DimenUtils.getScreenRotation();
        AppLogger.INSTANCE.debug("playeroverlay",
                "setOverlayProgress > screenRotation : " + screenRotation + " , mShowingOverlay : " + this.controlsEnabled);
        // Rotations 0 and 2 show the cast and next buttons, and 1 and 3 show landscapeButtonA and
        // the audio track button. In each case they are visible only while the controls are shown.
        switch (screenRotation) {
            case 0:
                if (!this.doubleTapDisabled) {
                    if (this.controlsEnabled) {
                        this.castButton.setVisibility(View.VISIBLE);
                        this.mNextButton.setVisibility(View.VISIBLE);
                    } else {
                        this.castButton.setVisibility(View.GONE);
                        this.mNextButton.setVisibility(View.GONE);
                    }
                }
                this.landscapeButtonA.setVisibility(View.GONE);
                this.audioTrackButton.setVisibility(View.GONE);
                break;
            case 1:
                this.castButton.setVisibility(View.GONE);
                this.mNextButton.setVisibility(View.GONE);
                if (this.controlsEnabled) {
                    this.landscapeButtonA.setVisibility(View.VISIBLE);
                    this.audioTrackButton.setVisibility(View.VISIBLE);
                } else {
                    this.landscapeButtonA.setVisibility(View.GONE);
                    this.audioTrackButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (!this.doubleTapDisabled) {
                    if (this.controlsEnabled) {
                        this.castButton.setVisibility(View.VISIBLE);
                        this.mNextButton.setVisibility(View.VISIBLE);
                    } else {
                        this.castButton.setVisibility(View.GONE);
                        this.mNextButton.setVisibility(View.GONE);
                    }
                }
                this.landscapeButtonA.setVisibility(View.GONE);
                this.audioTrackButton.setVisibility(View.GONE);
                break;
            case 3:
                this.castButton.setVisibility(View.GONE);
                this.mNextButton.setVisibility(View.GONE);
                if (this.controlsEnabled) {
                    this.landscapeButtonA.setVisibility(View.VISIBLE);
                    this.audioTrackButton.setVisibility(View.VISIBLE);
                } else {
                    this.landscapeButtonA.setVisibility(View.GONE);
                    this.audioTrackButton.setVisibility(View.GONE);
                }
                break;
        }
        Intent myIntent = getIntent();
        if (myIntent != null) {
            // A connected session hides cast and landscapeButtonA after the rotation rules, so
            // this wins over them.
            if (myIntent.getBooleanExtra("media_is_connect", false)) {
                this.castButton.setVisibility(View.GONE);
                this.landscapeButtonA.setVisibility(View.GONE);
            }
        }
        this.backwardButton.setVisibility(View.VISIBLE);
        this.nextButton.setVisibility(View.VISIBLE);
        // Seek bar and time texts are set a second time. This text replaces the one above, so its
        // plain space is what shows.
        this.seekBar.setMax(length);
        this.seekBar.setProgress(time);
        if (time >= 0) {
            this.currentTimeText.setText(TimeFormatter.format(time));
        }
        if (length >= 0) {
            this.mRemainingTimeView.setText(this.isRestored && length > 0
                    ? "- " + TimeFormatter.format(length - time) : TimeFormatter.format(length));
        }

        AppLogger.INSTANCE.info("playerplay", "setOverlayProgress third > time : " + time + " , length : " + length);

        // Returns the time used for the seek bar, or 0 when there is no service.
        return time;
    }

    private void cycleAspectRatio() {
        // Cycles the counter through 0..6: from 6 it wraps to 0. It is advanced before
        // changeSurfaceLayout, and the label below matches the new value.
        if (this.retryCount < 6) {
            this.retryCount++;
        } else {
            this.retryCount = 0;
        }
        changeSurfaceLayout();
        switch (this.retryCount) {
            case 0:
                showInfoResId(R.string.surface_best_fit, 1000);
                break;
            case 1:
                showInfoResId(R.string.surface_fit_horizontal, 1000);
                break;
            case 2:
                showInfoResId(R.string.surface_fit_vertical, 1000);
                break;
            case 3:
                showInfoResId(R.string.surface_fill, 1000);
                break;
            case 4:
                showInfo("16:9", 1000);
                break;
            case 5:
                showInfo("4:3", 1000);
                break;
            case 6:
                showInfoResId(R.string.surface_original, 1000);
                break;
        }
        refreshOverlayDefault();
    }

    private void refreshOverlay(boolean z) {
        // true discards the stored timeout, so showOverlay picks the default for the current play
        // state.
        if (z) {
            this.mOverlayTimeout = 0;
        }
        showOverlay(0);
    }

    private void refreshOverlayDefault() {
        refreshOverlay(false);
    }

    private void showOverlay(int overlayTimeout) {
        if (this.playbackService == null) {
            return;
        }

        if (overlayTimeout != 0) {
            this.mOverlayTimeout = overlayTimeout;
        }
        // An argument of 0 keeps the previous timeout. If none is set, the default is 4000 ms
        // while playing and -1 (never auto-hide) while paused.
        if (this.mOverlayTimeout == 0) {
            mOverlayTimeout = playbackService.isPlaying() ? 4000 : -1;
        }
        ViewGroup.LayoutParams lp = this.mVideoView.getSurfaceView().getLayoutParams();

        AppLogger.INSTANCE.debug("playeroverlay",
                " showOverlayTimeout" +
                        " > mOverlayTimeout : " + this.mOverlayTimeout +
                        " , timeout : " + overlayTimeout +
                        " ,params.width: " + lp.width +
                        " ,params.height: " + lp.height);

        this.handler.sendEmptyMessage(2);
        if (!this.controlsEnabled) {
            this.controlsEnabled = true;
            if (!doubleTapDisabled) {
                setActionBarShown(true);
                this.mPlayButton.setVisibility(View.VISIBLE);
                ViewUtils.fadeIn(this.bottomControlsView);
            }
            ViewUtils.fadeIn(this.mTopOverlay);
            // In lastPosition 4 the control bar is shown as well, and the auto-hide runnable is
            // cancelled so it cannot hide the bar again.
            if (4 == this.lastPosition) {
                ViewUtils.fadeIn(this.controlBar);

                if (handler != null)
                    handler.removeCallbacks(autoHideRunnable);
            }
            dimStatusBar(false);
            if (mVideoView != null) {
                this.mVideoView.onOverlayShown(this.mTopOverlay.getHeight());
            }
            findViewById(R.id.status_overlay).setVisibility(View.VISIBLE);
        }
        // Any pending hide is dropped and rescheduled, so every call restarts the timeout rather
        // than adding a second hide.
        this.handler.removeMessages(1);
        if (this.mOverlayTimeout != -1) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), (long) this.mOverlayTimeout);
        }
        // Focus saved by hideOverlay is restored once and then forgotten.
        if (this.mLastFocusedView != null) {
            if (this.mLastFocusedView.isFocusable()) {
                this.mLastFocusedView.requestFocus();
            }
            this.mLastFocusedView = null;
        }
        if (!doubleTapDisabled) {
            updatePlayButton();
        }
    }

    @TargetApi(11)
    private void setActionBarShown(boolean shown) {
        // Errors here, such as an absent action bar, are ignored. The null check below guards show
        // and hide.
        try {
            actionBar.setShowHideAnimationEnabled(false);
        } catch (Exception e) {
        }
        if (actionBar != null) {
            if (shown) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    private void hideOverlay(boolean fromUser) {
        AppLogger.INSTANCE.debug("playeroverlay",
                "hideOverlay > fromUser : " + fromUser + " , mShowingOverlay : " + this.controlsEnabled);
        if (this.controlsEnabled) {
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            // Saves the focused view so the next showOverlay can restore it.
            this.mLastFocusedView = getCurrentFocus();
            // The fade on these three views is skipped when the user hid the overlay or double tap
            // is disabled. The calls below still fade or hide them.
            if (!fromUser) {
                if (!this.doubleTapDisabled) {
                    ViewUtils.fadeOut(this.mTopControls);
                    ViewUtils.fadeOut(this.mTopOverlay);
                    ViewUtils.fadeOut(this.bottomControlsView);
                }
            }
            setActionBarShown(false);
            this.mTopOverlay.setVisibility(View.INVISIBLE);
            ViewUtils.fadeOut(this.mTopControls);
            ViewUtils.fadeOut(this.bottomControlsView);
            ViewUtils.fadeOut(this.controlBar);

            if (this.mTopOverlay.getVisibility() == 0) {
                ViewUtils.fadeOut(this.mTopOverlay);
                ViewUtils.fadeOut(this.bottomControlsView);
            }

            this.controlsEnabled = false;
            // Cast and next buttons are removed only in rotations 0 and 2, where
            // updateOverlayProgress shows them.
            if ((DimenUtils.getScreenRotation() == 0 || DimenUtils.getScreenRotation() == 2)
                    && this.castButton.getVisibility() == View.VISIBLE) {
                this.castButton.setVisibility(View.GONE);
                this.mNextButton.setVisibility(View.GONE);
            }
            if (isConnect) {
                this.mNextButton.setVisibility(View.GONE);
                this.audioTrackButton.setVisibility(View.GONE);
            }
            findViewById(R.id.status_overlay).setVisibility(View.GONE);

            dimStatusBar(true);

            if (mVideoView != null) {
                this.mVideoView.onOverlayHidden();
            }
        } else if (!fromUser) {
            dimStatusBar(true);
        }
    }

    private void showInfoWithImage(String text, int duration, int image) {
        AppLogger.INSTANCE.debug("playeroverlay", "showInfoWithDisplay > text : " + text + " , duration : " + duration
                + ", image : " + image);
        this.bufferingView.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
        this.bufferingView.setVisibility(View.VISIBLE);
        this.bufferingView.setText(text);
        // A pending hide is replaced, so the new duration counts from this call.
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, (long) duration);
    }

    private void showInfo(String text, int duration) {
        AppLogger.INSTANCE.debug("playeroverlay", "showInfo > text : " + text + " , duration : " + duration);
        this.bufferingView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.bufferingView.setVisibility(View.VISIBLE);
        this.bufferingView.setText(text);
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, (long) duration);
    }

    private void showInfoResId(int textid, int duration) {
        AppLogger.INSTANCE.debug("playeroverlay", "showInfo > textid : " + textid + " , duration : " + duration);
        this.bufferingView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.bufferingView.setVisibility(View.VISIBLE);
        this.bufferingView.setText(textid);
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, (long) duration);
    }

    @TargetApi(19)
    private void dimStatusBar(boolean dim) {
        AppLogger.INSTANCE.debug("playeroverlay", "dimStatusBar > dim : " + dim);
        if (!AndroidUtil.isHoneycombOrLater())
            return;

        // Navigation bar flags are collected apart and only applied where a navigation bar exists.
        int navbar = 0;
        int visibility = 0;
        // From Jelly Bean on, the layout-fullscreen flags are kept even when not dimmed, so
        // content stays laid out behind the system bars.
        if (AndroidUtil.isJellyBeanOrLater()) {
            navbar = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        // While double tap is disabled the bars are always dimmed, whatever dim says.
        if (dim || this.doubleTapDisabled) {
            // This method only adds the window fullscreen flag; an undim call leaves it set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (AndroidUtil.isICSOrLater())
                navbar |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            else
                visibility |= View.STATUS_BAR_HIDDEN;
            // Navigation is hidden only where the navigation bar is not fixed. The immersive and
            // fullscreen flags apply only on those devices.
            if (!DimenUtils.isNavigationBarFixed()) {
                navbar |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (AndroidUtil.isKitKatOrLater())
                    visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                if (AndroidUtil.isJellyBeanOrLater())
                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        }

        if (DimenUtils.hasNavigationBar()) {
            visibility |= navbar;
        }

        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    private void loadDriveFileList() {
        // The dialog is created once and reused across calls.
        if (mProgress == null) {
            mProgress = new LoadingDialog(this, R.style.TransparentDialog);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is replaced at the start of each load, so entries from a previous album
                // are not kept.
                mResultList = new ArrayList<File>();
                Drive.Files files = DriveHelper.driveService.files();
                Drive.Files.List request = null;
                try {
                    request = files.list();
                    // currentAlbum is used as the parent folder id, and trashed files are
                    // excluded.
                    request.setQ("'" + currentAlbum + "' in parents and trashed=false");

                    FileList fileList = request.execute();
                    mResultList.addAll(fileList.getItems());

                    request.setPageToken(fileList.getNextPageToken());
                } catch (UserRecoverableAuthIOException e) {

                } catch (IOException e) {
                    e.printStackTrace();
                    if (request != null) {
                        request.setPageToken(null);
                    }
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                }

                // Called on this background thread even when the request failed, with whatever
                // entries were added.
                loadDriveEntries();
            }
        });

        t.start();
    }

    public class LoadCallback implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        private void loadCurrentMedia() {
            if (VideoPlayerActivity.this.localMediaLoader != null) {
                VideoPlayerActivity.this.localMediaLoader.loadMedia(VideoPlayerActivity.this.mediaUri);
            }
        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", VideoPlayerActivity.thisClass);
            Intent intent = VideoPlayerActivity.this.getIntent();
            if (intent != null) {
                // This reads the "isConnect" extra, a different key from "media_is_connect" used
                // for the overlay.
                if (intent.getBooleanExtra("isConnect", false)) {
                    GlobalApplication.sendConnectLog("7", VideoPlayerActivity.thisClass);
                }
            }
        }

        @Override
        public void onCancel2() {
        }

        @Override
        public void onMediaReady() {
            // Errors are only logged, so a failed load does not reach the caller.
            try {
                loadCurrentMedia();
                logLocalSuccess();
            } catch (Exception e) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e);
            }
        }
    }
}
