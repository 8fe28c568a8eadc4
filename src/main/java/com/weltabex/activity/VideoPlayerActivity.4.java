package com.weltabex.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.database.MediaDatabase;
import com.weltabex.dialog.AppDialog;
import com.weltabex.dialog.SpeedControlDialog;
import com.weltabex.listener.PlayerListener;
import com.weltabex.model.MediaEntry;
import com.weltabex.player.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.service.PlaybackServiceHelper;
import com.weltabex.settings.DimenUtils;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.settings.UriPathResolver;
import com.weltabex.support.Analytics;
import com.weltabex.support.IntentActions;
import com.weltabex.common.logging.AppLogger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import org.videolan.libvlc.IVLCVout;

/**
 * Screen that plays video through the bound playback service. The service is bound in onStart and
 * unbound in onStop, and the control listeners are attached in onResume and detached in onPause,
 * so each pair must stay balanced.
 */
public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener,
        View.OnLongClickListener, PlayerEventListener, PlaybackService.PlaybackCallback,
        PlaybackService.Client.ServiceStateListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    private final PlaybackServiceHelper serviceConnection;

    private boolean fullscreen;
    private boolean playbackStarted;
    private boolean active;

    private Uri mediaUri;
    private int seekStep, maxVolume2, initialVolume, brightnessLevel, orientation;
    private float initialBrightness, currentSpeed;

    private boolean audioCodecSupported;
    private boolean audioCodecAlert;
    private boolean isReverseVideo;
    private int retryCount;
    private long seekRequestTime, lastSeekTime;
    /**
     * for custom A-B repeat mode
     */
    public static long mABRepeatStartTime = -1, mABRepeatEndTime = -1;
    /**
     * Recorded only once both A and B are set.
     */
    public static String mABRepeatLastLocation = null;

    private int seekPosition;
    public static String CURRENT_ACTION = null;
    public static String CURRENT_SUBTITLE = null;
    /**
     * Copied from the intent on every onStart. -2 is the value used when the intent has no such
     * extra.
     */
    public static int CURRENT_SUB_TACK = -2;
    public static int CURRENT_audio_TACK = -2;

    private boolean codecAlertShown, controlsLocked;

    private Presentation2 presentation;

    // ----------------------------------------------------------------------
    private com.weltabex.video.SurfaceController mVideoView;
    private LinearLayout controlsOverlay;
    private TextView currentTimeText, mRemainingTimeView;
    private ImageButton mPlayButton, backwardButton, nextButton, previousButton, fileForwardButton,
            aspectRatioButton;
    private ImageButton landscapeButtonA, castButton;
    private SeekBar seekBar;
    // ----------------------------------------------------------------------

    private AppDialog alertDialog;
    private PlaybackService playbackService;
    private InterstitialAd interstitialAd;

    private final View.OnClickListener aspectRatioClickListener;
    private final View.OnClickListener repeatClickListener;
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private final View.OnClickListener abRepeatListener;
    private final View.OnClickListener audioClickListener;
    private final View.OnClickListener forward10Listener;
    private final View.OnClickListener backward10Listener;
    private final View.OnTouchListener prevTouchListener;
    private final View.OnTouchListener forwardTouchListener;
    private final View.OnClickListener fileBackwardClickListener;
    private final View.OnClickListener abRepeatClickListener;
    private final View.OnClickListener closeClickListener;
    private BroadcastReceiver broadcastReceiver;

    public class LoadCallback implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel2() {
        }

        /**
         * Load failures are logged and swallowed, so the player stays open when media fails to
         * load.
         */
        @Override
        public void onMediaReady() {
            /**
             * 로컬 미디어 로드
             */
            try {
                loadCurrentMedia();
                logLocalSuccess();
            } catch (Exception e) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e);
            }

        }

        private void loadCurrentMedia() {
            if (localMediaLoader != null) {
                localMediaLoader.load(mediaUri);
            }
        }

        private void logLocalSuccess() {
            /*
             * 로컬 로딩 성공
             * */
            GlobalApplication.sendStreamLog("local", "succ", thisClass);
            Intent data = getIntent();
            if (data != null) {
                // Defaults to false when the extra is absent, so the connect log is sent only when
                // the caller asked for it.
                boolean isConnect = data.getBooleanExtra("isConnect", false);
                if (isConnect) {
                    GlobalApplication.sendConnectLog("7", thisClass);
                }
            }
        }
    }

    /**
     * 서버 URL 에 연결하여 응답을 확인한다.
     */
    class ServerCheckThread extends Thread {
        String serverUrl;
        String localPath;

        @Override
        public void run() {
            AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + serverUrl + ", LocalPath : " + localPath);
            try {
                URI uri = new URI(serverUrl);
                // toASCIIString percent-encodes any non-ASCII characters so that URL accepts the
                // address.
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
                // Only the connect time is bounded, at 10 seconds. Reading the response has no
                // timeout set here.
                connection.setConnectTimeout(10000);
                connection.setUseCaches(false);
                // Redirects are not followed, so a 3xx response counts as a non-200 result.
                connection.setInstanceFollowRedirects(false);
                if (connection.getResponseCode() == 200) {
                    connection.getHeaderFields();
                    connection.getResponseMessage();
                }
                connection.disconnect();
            } catch (Exception e) {
                // Any failure, including a malformed URL, is printed and dropped. Nothing reaches
                // the caller.
                System.out.println("\uc8fc\uc18c Error" + e.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.INSTANCE.debug("birdgangplaylist", "VideoPlayerActivity > onResume");

        // These are re-attached on every resume because onPause detaches them. Taps made while
        // paused never reach the player.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        currentTimeText.setOnClickListener(abRepeatListener);
        mRemainingTimeView.setOnClickListener(abRepeatListener);
        mPlayButton.setOnClickListener(audioClickListener);

        backwardButton.setOnTouchListener(prevTouchListener);
        nextButton.setOnTouchListener(forwardTouchListener);
        previousButton.setOnClickListener(fileBackwardClickListener);
        fileForwardButton.setOnClickListener(abRepeatClickListener);

        controlsOverlay.setOnClickListener(closeClickListener);

        aspectRatioButton.setOnClickListener(aspectRatioClickListener);
        castButton.setOnClickListener(repeatClickListener);

        findViewById(R.id.btn_backward10).setOnClickListener(backward10Listener);
        findViewById(R.id.btn_forward10).setOnClickListener(forward10Listener);

        // Recomputed on each resume. Only device tier 1 gives true.
        controlsLocked = GlobalApplication.getDeviceTier() == 1;
        // Reset so the codec alert can appear again after returning to the screen.
        codecAlertShown = false;


        AppLogger.INSTANCE.debug("birdgangcodec", "mDetectedCodec : " + controlsLocked);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.INSTANCE.debug("birdgangplaylist", "VideoPlayerActivity > onStart");

        // main display & sub-display 구분하여 Player Resource Start 처리
        if (presentation == null) {
            AppLogger.INSTANCE.debug("mun", "mVideoViewManager > onStart");
            mVideoView.start();
        } else {
            AppLogger.INSTANCE.debug("mun", "mVideoViewManager mPresentation > onStart");
            presentation.videoOutput.start();
        }
        CURRENT_ACTION = getIntent().getAction();
        CURRENT_SUBTITLE = getIntent().getStringExtra("subtitles_location");
        CURRENT_SUB_TACK = getIntent().getIntExtra("media_sub_track", -2);
        CURRENT_audio_TACK = getIntent().getIntExtra("media_audio_track", -2);

        // Paired with serviceConnection.unbind() in onStop.
        serviceConnection.bind();
        // 밝기조절이 설정되어 있으면 적용
        if (PreferenceUtil.INSTANCE.isSaveBrightness()) {
            float brightness = PreferenceUtil.INSTANCE.getGustureBrightnessValues();
            // -1 means no brightness has been saved yet, and the current level is kept.
            if (brightness != -1) {
                applyBrightness(brightness);
            }
        }
        /**
         * intent filter 설정 후 receiver 등록
         */
        IntentFilter ifilter = new IntentFilter(
                IntentActions.ACTION_PLAYER_EVENT);
        ifilter.addAction(IntentActions.ACTION_PLAYER_COMMAND);
        // Registered in onStart and unregistered in onStop. Registering again without the
        // unregister would deliver each broadcast twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, ifilter);
        Analytics.send("pv", VideoPlayerActivity.class.getSimpleName());
        GlobalApplication.getInstance().sendScreenView(VideoPlayerActivity.class.getSimpleName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stored first so that later getIntent() calls see the new intent, including onStart's
        // extras and onStop's from_time.
        setIntent(intent);
        try {
            // This only ever sets the flag. An intent without the extra leaves an earlier true in
            // place.
            if (intent.getBooleanExtra("isAudioCodecAlert", false)) {
                audioCodecAlert = true;
            }
        } catch (Exception e) {
            // 아무 처리 하지 않는다.
        }

        try {
            AppLogger.INSTANCE.debug("munx", "onNewIntent > mPlaybackStarted : " + playbackStarted + " , mMediaUri : " + mediaUri);
            AppLogger.INSTANCE.debug("birdgangplaylist", "onNewIntent > mPlaybackStarted : " + playbackStarted + " , mMediaUri : " + mediaUri);
            // New media is switched here only after playback has started. Otherwise the intent is
            // only stored.
            if (playbackStarted) {
                Uri uri;

                // The item_location extra takes precedence over the intent's data Uri.
                if (intent.hasExtra("item_location")) {
                    uri = (Uri) intent.getExtras().getParcelable("item_location");
                } else {
                    uri = intent.getData();
                }

                if (uri == null || uri.equals(mediaUri)) {

                    // The extra is replaced so the stored intent no longer carries the Uri. No
                    // reload happens.
                    intent.putExtra("item_location", "");
                    AppLogger.INSTANCE.debug("birdgangplaylist", "onNewIntent > uri == null || uri.equals(mMediaUri)");
                    return;
                } else {
                    AppLogger.INSTANCE.debug("birdgangplaylist", "onNewIntent > IntentParams.MEDIA_ITEM_LOCATION > uri : " + uri.toString());
                    if (TextUtils.equals("file", uri.getScheme()) && uri.getPath().startsWith("/sdcard")) {
                        uri = Uri.parse(UriPathResolver.resolve(this, mediaUri));
                        // If the resolved Uri matches the current media, the switch is dropped.
                        if (uri == null || uri.equals(mediaUri)) {
                            return;
                        }
                    }

                    // mediaUri must be updated before the listeners and overlay are refreshed from
                    // the service.
                    mediaUri = uri;
                    attachPlaybackListeners();
                    updateOverlayProgress();
                    // Seek and pause controls are enabled according to what the service reports
                    // for the new media.
                    setSeekBarEnabled(playbackService.isSeekable());
                    setPlayButtonEnabled(playbackService.isPausable());
                    setActionBarTitle(playbackService.getCurrentMedia().getTitle());
                    setActionBarShown(true);
                    dimStatusBar(true);
                }
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pause 시 오버레이 닫아야 함.
            hideOverlay(true);
            seekBar
                    .setOnSeekBarChangeListener(null);
            controlsOverlay.setOnClickListener(null);
            mPlayButton
                    .setOnClickListener(null);
            mPlayButton
                    .setOnLongClickListener(null);
            mRemainingTimeView.setOnClickListener(null);
            currentTimeText
                    .setOnClickListener(null);
            // When finishing, playback always stops. Otherwise, on Lollipop and later with
            // visible-behind support, the video may keep playing behind other apps. If the system
            // refuses, playback stops. On other devices nothing stops here, and onStop stops it.
            if (isFinishing()) {
                stopPlayback();
            } else {
                if (DimenUtils.isVisibleBehindSupported()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!requestVisibleBehind(true)) {
                        // Can't show video in the background, so leaving activity.
                        stopPlayback();
                    }
                }
            }
            AppLogger.INSTANCE.debug("birdgangplaylist", "onPause > mService.hasPlaylist() : " + playbackService.hasPlaylist());
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is unregistered first, so no broadcast arrives while playback is being torn
        // down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (playbackService != null) {
            final boolean videoBackground = PreferenceUtil.INSTANCE.isVideoBackground();
            boolean playing = playbackService.isPlaying();
            AppLogger.INSTANCE.debug("birdgangbackgroundaudio", "videoBackground : " + videoBackground + " , isPlaying : " + playing);
            // 재생 중 일 경우에만 처리 하고 아닐 경우 무시
            if (!isFinishing() && playing) {
                if (videoBackground) {
                    switchToAudioMode(false);
                }
            }
            AppLogger.INSTANCE.debug("birdgangplaylist", "onStop > mService.hasPlaylist() : " + playbackService.hasPlaylist());
        }
        try {
            // The position must be read before stopPlayback() resets it. Any exception, including
            // one from a null service, is ignored so the teardown continues.
            getIntent().putExtra("from_time", playbackService.getTime());
        } catch (Exception e) {
        }
        // Stop and reset playback.
        stopPlayback();
        restoreBrightness();
        if (playbackService != null) {
            // The callback is removed before unbinding, so the service no longer calls into this
            // stopped activity.
            playbackService.removeCallback(this);
        }
        serviceConnection.unbind();

        // Main & Sub Layout 에 각각 stop 해 줌.
        if (presentation == null) {
            mVideoView.stop();
        } else {
            presentation.videoOutput.stop();
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
        AppLogger.INSTANCE.debug("birdgangplayerexit", "onVisibleBehindCanceled()");
        // The system withdrew the visible-behind permission, so playback stops and the player
        // exits.
        stopPlayback();
        exitPlayer();
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The gesture is ignored without a service or when double tap is disabled. It returns
            // true only when play/pause was actually toggled.
            if (playbackService == null) {
                return false;
            }
            try {
                if (doubleTapDisabled) {
                    return false;
                }

                togglePlayPause();
                return true;
            } catch (Exception e1) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e1);
            }

            return false;
        }
    }

    /**
     * Both branches refresh the aspect button icon without showing a message. Only the mirror
     * indicator's visibility differs.
     */
    private void setReverseVideo(boolean reverse) {
        isReverseVideo = reverse;
        if (isReverseVideo) {
            applySurfaceMode(false);
            findViewById(R.id.mode_mirror).setVisibility(View.VISIBLE);
        } else {
            applySurfaceMode(false);
            findViewById(R.id.mode_mirror).setVisibility(View.GONE);
        }
        mVideoView.setMirror(isReverseVideo);
    }

    /**
     * 좌우 반전 상태를 바꾸고 미디어 정보에 저장
     */
    private void toggleReverseVideo(boolean showMessage) {
        try {
            AppLogger.INSTANCE.debug("birdgangsurface", "mIsReverseVideo : " + isReverseVideo);
            boolean wasReversed = isReverseVideo;
            int mirror = 1;
            if (wasReversed) {
                isReverseVideo = false;
                if (showMessage) {
                    showInfoResId(R.string.video_reverse_original_desc, 1000);
                    applySurfaceMode(false);
                }
                findViewById(R.id.mode_mirror).setVisibility(View.GONE);
            } else {
                isReverseVideo = true;
                if (showMessage) {
                    showInfoResId(R.string.video_reverse_desc, 1000);
                    applySurfaceMode(false);
                }
                findViewById(R.id.mode_mirror).setVisibility(View.VISIBLE);
            }
            mVideoView.setMirror(isReverseVideo);
            MediaEntry media = MediaDatabase.getInstance().getMedia(mediaUri);
            if (media != null) {
                if (!isReverseVideo) {
                    mirror = 0;
                }
                AppLogger.INSTANCE.debug("mun", "setMirror : " + mirror);
                media.setMirror(mirror);
                MediaDatabase.getInstance().updateMedia(media.getUri(), MediaDatabase.MediaPrefKey.MEDIA_MIRROR,
                        Integer.valueOf(mirror));
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    private void showSpeedControl() {
        // The dialog opens at the current playback speed.
        SpeedControlDialog speedControl = new SpeedControlDialog(VideoPlayerActivity.this, currentSpeed);
        speedControl.setListener(new SpeedControlDialog.Listener() {

            float lastRate;

            @Override
            public void onClose() {
                hideOverlay(false);
            }

            @Override
            public void onRateChanged(float rate) {
                try {
                    AppLogger.INSTANCE.debug("birdgangspeed", "mSpeedControlPlusListener > rate : " + lastRate);
                    // Rates outside 0.25–4.0 are ignored. A repeat of the last applied rate is
                    // skipped. lastRate starts at 0, so the first valid rate is always applied.
                    // For example, 1.5 then 1.5 gives one setSpeed call.
                    if (rate < 0.25f || rate > 4.0f) {
                        return;
                    } else if (lastRate != rate) {
                        lastRate = rate;
                        VideoPlayerActivity.this.setSpeed(lastRate);
                        AppLogger.INSTANCE.debug("birdgangspeed", "rate : " + lastRate + " , mCurrentSpeedValue : " + currentSpeed);
                    }
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                }
            }

            @Override
            public void onCancel() {
            }

        });
        speedControl.show();
    }

    /**
     * The label stacks A, "~" and B on separate lines, and is empty while A is unset. The B button
     * shows as pressed only when both points are set.
     */
    private void updateAbRepeatView() {
        TextView ab_repeat = (TextView) findViewById(R.id.tv_ab_repeat);
        ImageButton ab_repeat_a = (ImageButton) findViewById(R.id.btn_ab_repeat_a);
        ImageButton ab_repeat_b = (ImageButton) findViewById(R.id.btn_ab_repeat_b);
        String str = "";
        if (mABRepeatStartTime != -1) {
            ab_repeat_a
                    .setBackgroundResource(R.drawable.btn_player_ab_repeat_a_p_selector);
            str = TimeFormatter.millisToString(mABRepeatStartTime) + "\n~\n";
            if (mABRepeatEndTime != -1) {
                str += TimeFormatter.millisToString(mABRepeatEndTime);
                ab_repeat_b
                        .setBackgroundResource(R.drawable.btn_player_ab_repeat_b_p_selector);
            } else {
                ab_repeat_b
                        .setBackgroundResource(R.drawable.btn_player_ab_repeat_b_selector);
            }
        } else {
            ab_repeat_a
                    .setBackgroundResource(R.drawable.btn_player_ab_repeat_a_selector);
            ab_repeat_b
                    .setBackgroundResource(R.drawable.btn_player_ab_repeat_b_selector);
        }
        ab_repeat.setText(str);
    }

    /**
     * Called as playback advances and expects both A and B to be set. With A=10000 and B=25000,
     * reaching 25000 ms or later jumps back to 10000 ms.
     */
    public void playerPositionChanged() {
        try {
            long playTime = playbackService.getTime();
            if (playTime >= mABRepeatEndTime) {
                seekTo(mABRepeatStartTime);
            }
            AppLogger.INSTANCE.debug("birdgangplay", "time : " + playTime + "  , mABRepeatStartTime : " + mABRepeatStartTime);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    /**
     * A-B 구간반복 AB 구간 재생 위치 정보 셋팅
     */
    private void setupAbRepeat(boolean toggleMode) {
        // toggleMode clears both points. Otherwise the existing range is kept and only redrawn.
        if (toggleMode) {
            mABRepeatStartTime = -1;
            mABRepeatEndTime = -1;
        }
        updateAbRepeatView();

        findViewById(
                R.id.btn_ab_repeat_a).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Setting A always clears B, so a new start always begins a fresh range.
                        mABRepeatStartTime = playbackService.getTime();
                        mABRepeatEndTime = -1;
                        updateAbRepeatView();

                        if (mABRepeatStartTime != -1 && mABRepeatEndTime != -1) {
                            mABRepeatLastLocation = playbackService.getCurrentMediaLocation();
                        }

                        // Analytics failures are swallowed so they cannot break the tap.
                        try {
                            GlobalApplication.getInstance()
                                    .sendEventWithLabel("menu_click", "action_click",
                                            "video_ab_repeat_a");
                        } catch (Exception e) {
                        }

                    }
                });
        findViewById(
                R.id.btn_ab_repeat_b).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // B needs an A and a current time strictly after A. Otherwise a toast is
                        // shown and nothing changes.
                        if (mABRepeatStartTime == -1) {
                            Toast toast = Toast.makeText(VideoPlayerActivity.this, R.string.player_ab_repeat_need_start_time,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                        long playTime = playbackService.getTime();
                        if (playTime <= mABRepeatStartTime) {
                            Toast toast = Toast.makeText(VideoPlayerActivity.this,
                                    R.string.player_ab_repeat_end_time_error, Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                        mABRepeatEndTime = playTime;
                        updateAbRepeatView();

                        // Playback jumps to A right away, so the loop starts as soon as B is set.
                        seekTo(mABRepeatStartTime);

                        if (mABRepeatStartTime != -1 && mABRepeatEndTime != -1) {
                            mABRepeatLastLocation = playbackService.getCurrentMediaLocation();
                        }

                        try {
                            GlobalApplication.getInstance()
                                    .sendEventWithLabel("menu_click", "action_click",
                                            "video_ab_repeat_b");
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * A-B 구간 반복 관련 변수 초기화
     */
    private void resetAbRepeat() {
        // The location is also cleared, so no earlier range is tied to the next media.
        mABRepeatStartTime = -1;
        mABRepeatEndTime = -1;
        mABRepeatLastLocation = null;
    }

    /**
     * retryCount selects one of seven aspect modes: 0 best fit, 1 horizontal, 2 vertical, 3 fill,
     * 4 16:9, 5 4:3, 6 original. Any other value leaves the icon unchanged. With isShowingInfo,
     * the mode name is shown for one second.
     */
    private void applySurfaceMode(boolean isShowingInfo) {
        try {
            switch (retryCount) {
                case 0:
                    if (isShowingInfo)
                        showInfoResId(R.string.surface_best_fit, 1000);
                    aspectRatioButton
                            .setBackgroundResource(R.drawable.btn_rate_optimum);
                    break;
                case 1:
                    if (isShowingInfo)
                        showInfoResId(R.string.surface_fit_horizontal, 1000);
                    aspectRatioButton
                            .setBackgroundResource(R.drawable.btn_rate_horizontal);
                    break;
                case 2:
                    if (isShowingInfo)
                        showInfoResId(R.string.surface_fit_vertical, 1000);
                    aspectRatioButton
                            .setBackgroundResource(R.drawable.btn_rate_vertical);
                    break;
                case 3:
                    if (isShowingInfo)
                        showInfoResId(R.string.surface_fill, 1000);
                    aspectRatioButton.setBackgroundResource(R.drawable.btn_rate_fill);
                    break;
                case 4:
                    if (isShowingInfo)
                        showInfo("16:9", 1000);
                    aspectRatioButton
                            .setBackgroundResource(R.drawable.btn_rate_16x9);
                    break;
                case 5:
                    if (isShowingInfo)
                        showInfo("4:3", 1000);
                    aspectRatioButton
                            .setBackgroundResource(R.drawable.btn_rate_4x3);
                    break;
                case 6:
                    if (isShowingInfo)
                        showInfoResId(R.string.surface_original, 1000);
                    aspectRatioButton
                            .setBackgroundResource(R.drawable.btn_rate_center);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }

    }

    /**
     * Repeat types 0, 1 and 2 map to the replay icons on both buttons, keeping them in sync. Other
     * values leave the icons as they are.
     */
    public void fillContentRepeatMode() {
        if (playbackService == null) {
            return;
        }

        final int repeatType = playbackService.getRepeatType();
        AppLogger.INSTANCE.debug("VideoPlayerActivity", "fillContentRepeatMode > repeatType : " + repeatType);
        switch (repeatType) {
            case 0:
                landscapeButtonA.setBackgroundResource(R.drawable.btn_replay);
                castButton.setBackgroundResource(R.drawable.btn_replay);
                break;
            case 1:
                landscapeButtonA.setBackgroundResource(R.drawable.btn_replay_once);
                castButton.setBackgroundResource(R.drawable.btn_replay_once);
                break;
            case 2:
                landscapeButtonA.setBackgroundResource(R.drawable.btn_replay_all);
                castButton.setBackgroundResource(R.drawable.btn_replay_all);
                break;
            default:
                break;
        }
    }

    private static interface IndexFilter {
        boolean accept(int index);
    }
}
