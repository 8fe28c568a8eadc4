package com.weltabex.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.codec.CodecChecker;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.constants.IntentActions;
import com.weltabex.database.MediaDatabase;
import com.weltabex.helper.CodecFinder;
import com.weltabex.helper.InfoPanel;
import com.weltabex.listener.PlayerListener;
import com.weltabex.model.MediaEntry;
import com.weltabex.player.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.service.PlaybackServiceHelper;
import com.weltabex.ui.AboutDialog;
import com.weltabex.ui.MediaManager;
import com.weltabex.ui.SeekPopup;
import com.weltabex.ui.ToastHelper;
import com.weltabex.util.PermissionHelper;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.settings.ViewUtils;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener, View.OnLongClickListener, PlayerEventListener, PlaybackService.ServiceCallback, PlaybackService.Client.ConnectionCallback, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    /**
     * This is shared by every instance of the activity and is written whenever an audio track is
     * picked from the menu.
     */
    public static int CURRENT_audio_TACK = -2;

    private boolean mIsLocked;
    private boolean mShowing;
    private boolean mDragging;
    private int mScreenOrientation;
    private MediaPlayer.TrackDescription[] audioTracks;
    private MediaPlayer.TrackDescription[] subtitleTracks;
    private TextView currentTimeText;
    private RelativeLayout abRepeatLayout;
    private LinearLayout controlBar;
    private boolean isGoogleDrive;
    private Presentation2 presentation;
    private PlaybackService playbackService;
    private Uri mediaUri;
    private boolean isSeeking;
    private InterstitialAd interstitialAd;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private float mLastVolume;
    private int mVideoVisibleWidth;
    private float mLastBrightness;
    private boolean mHasHardwareError;

    /**
     * Media whose URI contains this host cannot be seeked by dragging the seek bar.
     */
    private final String serverHost = "streams.example";

    // 화면 크기 모드 (0 ~ 6)
    private int retryCount = 0;

    public boolean isConnect = false;
    private boolean mFastVolumeMode = false;
    private boolean mIsVolumeGesture = false;
    private int mGestureMode = 0;
    private float mTouchStartX = -1, mTouchStartY = -1;

    private boolean mAskResume = true;
    private boolean mFullscreen = false;
    private boolean mDetectedCodec = false;
    private boolean mCodecAlert = false;
    private boolean mAudioCodecSupported = true;
    private boolean mAudioCodecAlert = false;
    private boolean mEndReached = false;
    private boolean mIsReverseVideo = false;
    private int mAbRepeatStart = -1;
    private int mLastAudioTrack = -2;
    private int mLastSubtitle = -2;
    private int mOverlayTimeout = 0;
    /**
     * Both of these values use -1 to mean unset, and the switch broadcast clears them together.
     */
    private long mLastSeekTime = -1;
    private long mLastTime = -1;
    private long mBufferedMs = -1;
    private long mAbRepeatStartMs = -1;
    private long mAbRepeatEndMs = -1;
    private boolean mIsFirstBrightnessGesture = true;
    private float mRate = -1;                                   // 재생 속도값
    private final ArrayList<String> subtitlePaths = new ArrayList<>();
    private ArrayList<String> audioList = new ArrayList<>();
    private String subtitleLocation = "" + Environment.getExternalStorageDirectory();
    private String driveFolderId = "root";
    private ArrayList<String> drivePathHistory = new ArrayList<>();
    private int currentAudioIndex = 0;
    private float currentSpeed = 1.0f;
    private boolean mSwitchingView = false;
    private boolean mPlaybackStarted = false;
    private int mLastVideoHeight = -1;
    private final PlaybackServiceHelper serviceHelper = new PlaybackServiceHelper(this, this);

    private GestureDetectorCompat gestureDetector = null;                       // 더블 탭 컨트롤러

    private PlayerEventListener.OsdMode delaySettingMode = PlayerEventListener.OsdMode.OFF;
    private final boolean isLiveStream = false;
    private LinearLayout playerMenuLayout = null;

    private TextView repeatText = null;
    private TextView abRepeatMenuText = null;
    private TextView audioText = null;
    private TextView audioTrackMenuText = null;
    private TextView subtitleText = null;

    private MediaManager localMediaLoader = null;
    private AboutDialog aboutDialog = null;

    private boolean mLadiEnable = false;
    private boolean mAudioModeActive = false;
    private boolean mIsRestored = false;
    private boolean mIsFromActionview = false;
    private boolean mBackDisabled = false;
    private boolean mIsFirstPlay = true;
    private boolean mCodecSearchStarted = false;

    private CodecFinder codecFinder = null;
    private InfoPanel adController = null;
    private LoadCallback loadListener = null;
    private boolean adShown = false;

    // ==========================================================================
    //  LoadCallback
    // ==========================================================================

    public class LoadCallback implements PlayerListener {

        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMediaReady() {
            // Any failure while loading the URI or sending the logs is logged and not passed back
            // to the caller.
            try {
                loadCurrentMedia();

                // 성공 로그
                logLocalSuccess();
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }

        @Override
        public void onCancel2() {

        }

        private void loadCurrentMedia() {
            if (localMediaLoader != null) localMediaLoader.setMediaUri(mediaUri);
        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", thisClass);

            Intent intent = getIntent();

            // The intent extra "isConnect" decides whether the connect log is sent, not the
            // isConnect field.
            if (intent != null && intent.getBooleanExtra("isConnect", false)) {
                GlobalApplication.sendConnectLog("7", thisClass);
            }
        }
    }

    // ==========================================================================
    //  Server URL check
    // ==========================================================================

    class ServerUrlChecker extends Thread {

        String serverUrl;
        String localPath;

        /**
         * serverUrl and localPath must be assigned before start(). A malformed URL or any network
         * error ends up in the catch block.
         */
        @Override
        public void run() {
            AppLogger.INSTANCE.log("VideoPlayerActivity", "ServerUrl : " + serverUrl + ", LocalPath : " + localPath);

            try {
                URI url = new URI(serverUrl);
                // toASCIIString percent-encodes non-ASCII characters, so the URL constructor
                // receives a plain ASCII string.
                HttpURLConnection urlConnet = (HttpURLConnection) new URL(url.toASCIIString()).openConnection();

                //타임아웃 10초 설정
                urlConnet.setConnectTimeout(10000);
                urlConnet.setUseCaches(false);
                // Redirects are not followed, so a 3xx reply is returned as the status rather than
                // the target's status.
                urlConnet.setInstanceFollowRedirects(false);

                int status = urlConnet.getResponseCode();

                if (status == 200) {
                    urlConnet.getHeaderFields();
                    urlConnet.getResponseMessage();
                }

                urlConnet.disconnect();
            } catch (Exception e) {
                System.out.println("주소 Error" + e.getMessage());
            }
        }
    }

    // ==========================================================================
    //  Listener
    // ==========================================================================

    // 0.1초마다 반복하여 재생 속도를 낮춤
    private Runnable speedDownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                float curRate = playbackService.getRate();                         // 현재 재생속도 읽음
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > curRate : " + curRate);

                // 재생속도 0.05 감소
                float rate = curRate + -0.05f;
                // The rate is rounded to two decimals so repeated 0.05 steps do not drift in float
                // arithmetic. For example, 1.0f - 0.05f gives about 0.9499999, and
                // Math.round(94.99999) = 95 turns that into 0.95.
                rate = (float) (Math.round(rate * 100)) / 100;
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > rate : " + rate);

                // 재생속도 0.25 미만이거나 4.0 보다 클 수 없음
                if (rate < 0.25f || rate > 4.0f) return;

                // 재생속도 변경
                setSpeed(rate);
                AppLogger.INSTANCE.log("tracerspeed", "rate : " + rate + " , mCurrentSpeedValue : " + currentSpeed);

            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }

            try {
                // The runnable reposts itself every 100 ms and keeps going until the bound is hit
                // or it is removed from the handler.
                VideoPlayerActivity.this.handler.postDelayed(VideoPlayerActivity.this.speedDownRunnable, 100);
            } catch (Exception e) {
            }
        }
    };

    // 0.1초마다 반복하여 재생 속도를 높임
    private Runnable speedUpRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("dbgxz", "event + plusssssss");

            try {
                float curRate = playbackService.getRate();                         // 현재 재생속도 읽음
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > curRate : " + curRate);

                // 재생속도 0.05 증가
                float rate = curRate + 0.05f;
                // The rate is rounded to two decimals, as in the slow-down runnable, so that 0.05
                // steps stay exact values such as 1.05 or 1.10.
                rate = (float) (Math.round(rate * 100)) / 100;
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > rate : " + rate);

                // 재생속도 0.25 미만이거나 4.0 보다 클 수 없음
                if (rate < 0.25f || rate > 4.0f) return;

                // 재생속도 변경
                setSpeed(rate);
                AppLogger.INSTANCE.log("tracerspeed", "rate : " + rate + " , mCurrentSpeedValue : " + currentSpeed);

            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }

            try {
                VideoPlayerActivity.this.handler.postDelayed(VideoPlayerActivity.this.speedUpRunnable, 100);
            } catch (Exception e) {
            }
        }
    };

    SeekPopup.Listener popupItemListener = new SeekPopup.Listener() {

        long seekTime;
        boolean seekPending = false;

        Runnable seekRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // A negative seekTime means there is nothing to seek to, and the runnable does
                    // nothing.
                    if (seekTime < 0) return;

                    VideoPlayerActivity.this.seekTo(seekTime);
                    VideoPlayerActivity.this.updateOverlayProgress();
                    VideoPlayerActivity.this.showInfo(TimeFormatter.millisToString(seekTime), 1000);
                } catch (Exception e) {
                }
            }
        };

    };

    //==================================
    //==================================

    // 미니 팝업 버튼
    private final View.OnClickListener miniPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_MiniPopup");
            } catch (Exception e) {
            }

            // 팝업 실행
            executeMiniPopup();
        }

        private void executeMiniPopup() {
            try {
                // Without the overlay permission, this path only requests it and does not switch
                // to popup mode.
                if (!PermissionHelper.canDrawOverlays(VideoPlayerActivity.this)) {
                    //권한부여 요청
                    PermissionHelper.requestOverlayPermission(VideoPlayerActivity.this);
                } else {
                    switchToPopupMode();
                }
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    private final View.OnClickListener speedDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_speed_default");
            } catch (Exception e) {

            }

            try {
                // 재생 속도 1.0 변경
                float rate = 1.0f;
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > curRate : " + rate);
                setSpeed(rate);
                AppLogger.INSTANCE.log("tracerspeed", "rate : " + rate + " , mCurrentSpeedValue : " + currentSpeed);
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }

        }
    };

    private final View.OnClickListener speedDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_speed-");
            } catch (Exception e) {

            }

            try {
                float curRate = playbackService.getRate();                         // 현재 재생속도 읽음
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > curRate : " + curRate);

                // 재생속도 0.05 감소
                float rate = curRate + -0.05f;
                rate = (float) (Math.round(rate * 100)) / 100;
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > rate : " + rate);

                // 재생속도 0.25 미만이거나 4.0 보다 클 수 없음
                if (rate < 0.25f || rate > 4.0f) return;

                // 재생속도 변경
                setSpeed(rate);
                AppLogger.INSTANCE.log("tracerspeed", "rate : " + rate + " , mCurrentSpeedValue : " + currentSpeed);

            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    private final View.OnClickListener speedUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_speed+");
            } catch (Exception e) {

            }

            try {
                float curRate = playbackService.getRate();                         // 현재 재생속도 읽음
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > curRate : " + curRate);

                // 재생속도 0.05 증가
                float rate = curRate + 0.05f;
                rate = (float) (Math.round(rate * 100)) / 100;
                AppLogger.INSTANCE.log("tracerspeed", "mSpeedControlPlusListener > rate : " + rate);

                // 재생속도 0.25 미만이거나 4.0 보다 클 수 없음
                if (rate < 0.25f || rate > 4.0f) return;

                // 재생속도 변경
                setSpeed(rate);
                AppLogger.INSTANCE.log("tracerspeed", "rate : " + rate + " , mCurrentSpeedValue : " + currentSpeed);

            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    private final View.OnClickListener aspectRatioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                v.setVisibility(View.GONE);
                ViewUtils.showAnimated(v);

                // 다음 화면 크기 모드로 순환
                if (retryCount < 6) {
                    retryCount = retryCount + 1;
                } else {
                    retryCount = 0;
                }

                changeSurfaceLayout();
                applySurfaceMode(true);

                refreshOverlayDefault();
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }

            AppLogger.INSTANCE.log("tracerreverse", "view size change > mIsReverseVideo : " + mIsReverseVideo);

            try {
                // The label stays empty only for a value outside 0 to 6, which the cycling above
                // never produces.
                String label = "";

                switch (retryCount) {
                    case 0:
                        label = "SURFACE_BEST_FIT";
                        break;
                    case 1:
                        label = "SURFACE_FIT_HORIZONTAL";
                        break;
                    case 2:
                        label = "SURFACE_FIT_VERTICAL";
                        break;
                    case 3:
                        label = "SURFACE_FILL";
                        break;
                    case 4:
                        label = "SURFACE_16_9";
                        break;
                    case 5:
                        label = "SURFACE_4_3";
                        break;
                    case 6:
                        label = "SURFACE_ORIGINAL";
                        break;
                }

                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_size_" + label);
            } catch (Exception e) {

            }

        }
    };

    //==================================
    //==================================

    // 팝업 메뉴 항목
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();

                switch (id) {
                    case R.id.tv_menu_speed_mode:   // 재생 속도

                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_speed");
                        } catch (Exception e) {

                        }

                        // 재생 속도 제어
                        showSpeedControl();
                        break;

                    case R.id.tv_menu_encoding:

                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_subencoding");
                        } catch (Exception e) {

                        }

                        showSubtitleEncodingDialog();
                        break;

                    case R.id.tv_menu_audiotrack:

                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_audiotrack");
                        } catch (Exception e) {

                        }

                        loadTrackDescriptions();

                        showTrackSelector(audioTracks, playbackService.getAudioTrack(), R.string.track_audio, new IndexFilter() {
                            @Override
                            public boolean accept(int idx) {
                                AppLogger.INSTANCE.log("dbgx", "click audio track : " + idx);

                                // -1 passes this check, since libVLC uses track id -1 for
                                // disabling audio. Anything below -1 is rejected, as is any call
                                // while the service is gone.
                                if (idx < -1 || playbackService == null) {
                                    return false;
                                } else if (!mAudioCodecSupported
                                        && !new CodecChecker(playbackService.getCurrentMedia()).isAudioTrackSupported(idx)) {

                                    ToastHelper.show(VideoPlayerActivity.this, getResources().getString(R.string.codec_not_support3), Toast.LENGTH_SHORT);

                                    return true;
                                }

                                // list 확인하기
                                try {
                                    for (MediaPlayer.TrackDescription title : playbackService.getAudioTracks()) {
                                        AppLogger.INSTANCE.log("dbgx", "save audio track  list : " + title.id + " / " + title.name);
                                    }
                                } catch (Exception e) {
                                }

                                playbackService.setAudioTrack(idx);
                                // The last-audio-track marker goes back to -2, the same value it
                                // starts with.
                                mLastAudioTrack = -2;

                                MediaEntry mediaEntry = playbackService.getCurrentMediaEntry();

                                if (mediaEntry != null) {
                                    mediaEntry.setAudioTrack(idx);
                                }

                                AppLogger.INSTANCE.log("dbgx", "save audio track : " + idx);

                                // DB에 저장
                                MediaDatabase.getInstance().updateMedia(mediaUri, MediaDatabase.MediaPrefKey.MEDIA_AUDIOTRACK, idx);

                                try {
                                    CURRENT_audio_TACK = idx;
                                    getIntent().putExtra("media_audio_track", idx);
                                } catch (Exception e){}

                                return true;
                            }
                        });

                        break;

                    case R.id.tv_menu_subtitle:

                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_subtitle");
                        } catch (Exception e) {

                        }

                        if (localMediaLoader != null) localMediaLoader.show();
                        break;

                    case R.id.tv_menu_ab_repeat:

                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_abrepeat");
                        } catch (Exception e) {

                        }

                        if (abRepeatLayout.getVisibility() != View.VISIBLE) {
                            ViewUtils.showAnimated(abRepeatLayout);
                            setupAbRepeat(true);
                        } else {
                            ViewUtils.hideAnimated(abRepeatLayout);
                            resetAbRepeat();
                        }

                        break;
                }

                ViewUtils.hideAnimated(playerMenuLayout);
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    private final View.OnClickListener mirrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();

                switch (id) {
                    // 미러링 버튼
                    case R.id.mode_mirror:
                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_MirrorMode_top");
                        } catch (Exception e) {

                        }
                        toggleReverseVideo(true);
                        break;
                    // 미러링 버튼
                    case R.id.tv_menu_mirror_mode:
                        // GA
                        try {
                            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_MirrorMode");
                        } catch (Exception e) {

                        }
                        toggleReverseVideo(true);
                        break;
                }
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    // ==========================================================================
    //  fun. repeat
    // ==========================================================================

    private final View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int repeatType = playbackService.getRepeatType();
            AppLogger.INSTANCE.log("VideoPlayerActivity", "repeatType : " + repeatType);

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_repeat_" + repeatType);
            } catch (Exception e) {

            }

            // The repeat button cycles 0 → 1 → 2 → 0. From 1, it goes to 2 only when the service
            // reports a next item; otherwise it skips straight to 0. hasPlaylist is only logged.
            switch (repeatType) {
                // 한곡 반복
                case 0:
                    playbackService.setRepeatType(1);

                    showInfo(getString(R.string.player_repeat_once), 1000);

                    break;

                // 전곡 반복
                case 1:

                    // 다음 항목이 존재하면
                    boolean hasPlaylist = playbackService.hasPlaylist();
                    boolean hasNext = playbackService.hasNext();

                    AppLogger.INSTANCE.log("VideoPlayerActivity", "hasPlaylist : " + hasPlaylist + " , hasNext : " + hasNext);

                    if (hasNext) {
                        playbackService.setRepeatType(2);

                        showInfo(getString(R.string.player_repeat_loop), 1000);
                    }
                    // 반복 안 함
                    else {
                        playbackService.setRepeatType(0);

                        showInfo(getString(R.string.player_repeat_no), 1000);
                    }

                    break;

                // 반복 안 함
                case 2:
                    playbackService.setRepeatType(0);

                    showInfo(getString(R.string.player_repeat_no), 1000);

                    break;
            }

            fillContentRepeatMode();
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        int startProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // 스트리밍 서버 영상은 사용자가 탐색할 수 없음
                if (fromUser && StringUtils.contains(mediaUri.toString(), serverHost)) {
                    seekBar.setProgress(startProgress);
                    return;
                }

                if (!isFinishing() && fromUser && playbackService.hasMedia()) {

                    // Progress is in milliseconds, and a seek is issued for every change during a
                    // drag, not only on release.
                    VideoPlayerActivity.this.seekTo((long) progress);
                    updateOverlayProgress();

                    currentTimeText.setText(TimeFormatter.millisToString((long) progress));

                    showInfo(TimeFormatter.millisToString((long) progress), 1000);
                }

            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
            showOverlay(-1);

            // This is the position to restore if the drag has to be undone for a server stream.
            startProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            refreshOverlay(true);

            hideInfoNow();
        }
    };

    // 남은 시간 표시 전환
    private final View.OnClickListener remainingTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips mIsRestored before the overlay is redrawn.
            mIsRestored = !mIsRestored;

            refreshOverlayDefault();

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_RemainingTime");
            } catch (Exception e) {

            }
        }
    };

    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_playpause");
            } catch (Exception e) {

            }

            try {
                togglePlayPause();
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    // 10초 앞으로
    private final View.OnClickListener forward10Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long length = playbackService.getLength();
            long time = getPlayerTime();

            int jump = 10000;
            // The forward jump is clamped so the target does not pass the end. For example, with
            // length 60000 and time 55000, jump becomes 5000 and lands on 60000.
            if (jump + time > length) {
                jump = (int) (length - time);
            }

            // This only triggers when length is below zero. With length -1 and time 5000, jump is
            // first -5001, then reset to -5000 so the target stays at 0. No seek happens in that
            // case, since length is not positive.
            if (jump < 0 && jump + time < 0L) {
                jump = (int) -time;
            }

            if (length > 0) {
                VideoPlayerActivity.this.seekToPosition(jump + time, length);
            }

            if (length > 0) {
                // The text is the signed jump followed by the resulting position in parentheses,
                // for example "+" with the 5000 ms jump and the 60000 ms target.
                showInfo(String.format("%s%s (%s)%s", jump >= 0 ? "+" : "", TimeFormatter.millisToString(jump), TimeFormatter.millisToString(time + jump), ""), 1000);
            } else {
                showInfoResId(R.string.unseekable_stream, 1000);
            }

            refreshOverlayDefault();
        }
    };

    // 10초 뒤로
    private final View.OnClickListener backward10Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long length = playbackService.getLength();
            long time = getPlayerTime();

            int jump = -10000;

            // The backward jump is clamped at the start. With time 4000, jump becomes -4000 and
            // the target is 0. At time 0, the jump is 0 and is shown with a "+" sign.
            if (-10000 + time < 0) {
                jump = (int) -time;
            }

            if (length > 0) {
                VideoPlayerActivity.this.seekToPosition(jump + time, length);
            }

            if (length > 0) {
                showInfo(String.format("%s%s (%s)%s", jump >= 0 ? "+" : "", TimeFormatter.millisToString(jump), TimeFormatter.millisToString(time + jump), ""), 1000);
            } else {
                showInfoResId(R.string.unseekable_stream, 1000);
            }

            refreshOverlayDefault();
        }
    };

    private final View.OnTouchListener prevTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each touch is passed on to onSeekTouchEvent. The analytics event is sent only on
            // ACTION_UP, so one tap produces one event.
            view.setSelected(true);
            try {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_touch_pre");
                }
            } catch (Exception e) {

            }
            return onSeekTouchEvent(view, motionEvent);
        }
    };

    private final View.OnTouchListener forwardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.setSelected(true);
            try {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_touch_next");
                }
            } catch (Exception e) {

            }

            return onSeekTouchEvent(view, motionEvent);
        }
    };

    // 이전 파일
    private final View.OnClickListener fileBackwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_filepre");
            } catch (Exception e) {

            }

            try {
                try {
                    // 현재 플레이어 재생 위치 획득
                    long pos = getPlayerTime();
                    // The playback position is recorded in mBufferedMs before leaving the current
                    // item.
                    mBufferedMs = pos;

                    long diff = playbackService.getLength() - pos;

                    int jdValue = diff < 5000L ? -1 : diff == 5000L ? 0 : 1;
                } catch (Exception e) {
                }

                if (playbackService != null) {
                    // Navigation is disabled before switching items. This method re-enables it
                    // only when there is no previous item. If mDetectedCodec is still false after
                    // findCodec, nothing further happens here.
                    setMediaNavigationEnabled(false);

                    MediaEntry mediaEntry = playbackService.getPreviousMediaEntry();

                    if (mediaEntry != null) {
                        String title = mediaEntry.getTitle();
                        updateActionBarTitle(title);

                        mediaUri = Uri.parse(mediaEntry.getLocation());
                        boolean enableCodec = mediaEntry.isEnableCodec();

                        AppLogger.INSTANCE.log("tracerloadmedia", "mFileBackwardListener > title : " + title + ", enableCodec : " + enableCodec + " , mediaEntry.getLocation() : " + mediaEntry.getLocation());

                        // The move below depends on mDetectedCodec. That flag is set directly for
                        // entries with their codec enabled, and is otherwise left to
                        // findCodec(false).
                        if (enableCodec) {
                            mDetectedCodec = true;
                        } else {
                            findCodec(false);
                        }
                    }

                    if (mDetectedCodec) {
                        boolean hasPrev = playbackService.hasPrevious();

                        AppLogger.INSTANCE.log("tracerloadmedia", "hasPrevious : " + hasPrev + " , mDetectedCodec : " + mDetectedCodec);

                        if (hasPrev) {
                            // 자막 경로 리셋함
                            PreferenceUtil.INSTANCE.setSubtitlePath("");
                            PreferenceUtil.INSTANCE.setSubtitleFolderPath("");

                            subtitlePaths.clear();

                            playbackService.previous();
                        } else {
                            setMediaNavigationEnabled(true);
                            ToastHelper.show(VideoPlayerActivity.this, getResources().getString(R.string.msg_no_video_prev), Toast.LENGTH_SHORT);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 다음 파일
    private final View.OnClickListener fileForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_filenext");
            } catch (Exception e) {

            }

            try {
                try {
                    // 현재 플레이어 재생 위치 획득
                    long pos = getPlayerTime();
                    // The playback position is recorded in mBufferedMs before leaving the current
                    // item.
                    mBufferedMs = pos;

                    long diff = playbackService.getLength() - pos;

                    int jdValue = diff < 5000L ? -1 : diff == 5000L ? 0 : 1;
                } catch (Exception e) {
                }

                if (playbackService != null) {
                    setMediaNavigationEnabled(false);

                    MediaEntry mediaEntry = playbackService.getNextMediaEntry();

                    if (mediaEntry != null) {
                        String title = mediaEntry.getTitle();
                        updateActionBarTitle(title);

                        mediaUri = Uri.parse(mediaEntry.getLocation());
                        boolean enableCodec = mediaEntry.isEnableCodec();

                        AppLogger.INSTANCE.log("tracerloadmedia", "mFileForwardListener > title : " + title + ", enableCodec : " + enableCodec + " , mediaEntry.getLocation() : " + mediaEntry.getLocation());

                        if (enableCodec) {
                            mDetectedCodec = true;
                        } else {
                            findCodec(false);
                        }
                    }

                    // As with the previous-file button, moving on depends on mDetectedCodec.
                    // Navigation is re-enabled here only when there is no next item.
                    if (mDetectedCodec) {
                        boolean hasNext = playbackService.hasNext();

                        AppLogger.INSTANCE.log("tracerloadmedia", "hasNext : " + hasNext + " , mDetectedCodec : " + mDetectedCodec);

                        if (hasNext) {
                            // 자막 경로 리셋함
                            PreferenceUtil.INSTANCE.setSubtitlePath("");
                            PreferenceUtil.INSTANCE.setSubtitleFolderPath("");

                            subtitlePaths.clear();

                            playbackService.next();
                        } else {
                            setMediaNavigationEnabled(true);
                            ToastHelper.show(VideoPlayerActivity.this, getResources().getString(R.string.msg_no_video_next), Toast.LENGTH_SHORT);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // ==========================================================================
    //  Listener
    // ==========================================================================

    // 화면 잠금 버튼
    private final View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setVisibility(View.GONE);
            ViewUtils.showAnimated(view);

            toggleScreenLock();

            try {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_lock");
            } catch (Exception e) {

            }
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        // Every callback here is a no-op. Double taps are handled through the OnDoubleTapListener
        // methods of the activity itself.
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.hideAnimated(controlBar);
        }
    };


    private BaseActivity2.VideoMenuListener menuListener = new BaseActivity2.VideoMenuListener() {
        @Override
        public void onMenuClick() {
            try {
                // 메뉴 팝업 열기/닫기
                if (playerMenuLayout.getVisibility() != View.VISIBLE) {
                    ViewUtils.showAnimated(playerMenuLayout);
                } else {
                    ViewUtils.hideAnimated(playerMenuLayout);
                }

            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }

        @Override
        public void onInfoClick() {

            hideOverlay(true);

            if (aboutDialog != null) {
                aboutDialog.show();
            }
        }

        @Override
        public void onCloseClick() {
            AppLogger.INSTANCE.log("tracerplayerexit", "closeVideo");

            try {
                // Closing goes through onBackPressed, so it follows the same exit path as the back
                // key.
                onBackPressed();
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }
        }
    };

    // ==========================================================================
    //  Handler
    // ==========================================================================

    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Until the service is bound, every message is consumed and dropped, including the
            // hardware error and start-playback codes.
            if (playbackService == null) {
                return true;
            }

            switch (msg.what) {
                case 1:
                    hideOverlay(false);
                    break;

                // 하드웨어 가속 오류
                case 1000:
                    AppLogger.INSTANCE.log("tracererror", "IntentParams.HW_ERROR");

                    // The hardware acceleration error shows its dialog first, and only then marks
                    // the activity inactive.
                    showConfirmHardwareAccelerationError();
                    markInactive();
                    break;

                case 2:
                    try {
                        // Show the position
                        int delay = updateOverlayProgress();

                        // Loop
                        if (canResumePlayback()) {
                            Message msg2 = VideoPlayerActivity.this.handler.obtainMessage(2);
                            // The next tick is aligned to the millisecond value returned by
                            // updateOverlayProgress. If it returns 2350, the next message comes in
                            // 1000 - 350 = 650 ms, so updates land on whole seconds of that value.
                            VideoPlayerActivity.this.handler.sendMessageDelayed(msg2, 1000 - delay % 1000);
                        }
                    } catch (Exception e) {
                        AppLogger.INSTANCE.log("VideoPlayerActivity", e);
                    }
                    break;

                case 3:
                    fadeOutInfo();
                    break;

                case 4: {
                    AppLogger.INSTANCE.log("tracerloadmedia", "IntentParams.START_PLAYBACK");
                    startPlayback();
                }
                break;

                case 5: {
                    AppLogger.INSTANCE.log("tracerplayerexit", "IntentParams.AUDIO_SERVICE_CONNECTION_FAILED");
                    exitWithResult(2);
                }
                break;

                case 6: {
                    mBackDisabled = true;
                }
                break;

                // 영상 트랙이 없고 오디오 트랙만 있으면 오디오 모드로 전환
                case 7: {
                    // Audio mode is used only when there is no video track and at least one audio
                    // track. Media with neither stays as it is.
                    if (playbackService.getVideoTracksCount() < 1 && playbackService.getAudioTracksCount() > 0) {
                        AppLogger.INSTANCE.log("tracerplayerexit", "No video track, open in audio mode");
                        switchToAudioMode(true);
                    }
                }
                break;


            }

            return true;
        }

    });

    private String currentSubtitlePath = "/KMP_SUBTITLES/";


    public MediaManager.SubtitleDialogListener mSettingPopupItemClickListener = new MediaManager.SubtitleDialogListener() {

        @Override
        public void onSubtitleSelect() {
            showSubtitleSelector();
        }

        @Override
        public void onSubtitleAdd() {

            AppLogger.INSTANCE.log("tracersubtitle", "onSubtitleAdd > mIsGoogleDrive : " + isGoogleDrive);

            try {
                if (isGoogleDrive) {

                    loadDriveFileList();
                } else {
                    String path = mediaUri.toString();

                    int length = StringUtils.lastIndexOf(path, "/");
                    String sub = StringUtils.substring(path, 0, length);
                    // URLDecoder turns "%20" into a space and also turns "+" into a space.
                    String subLocation = URLDecoder.decode(sub).replace("file://", "");

                    AppLogger.INSTANCE.log("tracersubtitle", "onSubtitleAdd > subLocation : " + subLocation);

                    subtitleLocation = subLocation;

                    loadSubtitles(subLocation);
                }
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }


        }

        @Override
        public void onSubtitleDelay(int value) {
            // Each step of the delay control is 50000 units, so a value of -3 passes -150000 to
            // delaySubs.
            int val = (value * 50000);

            try {
                delaySubs(val);
            } catch (Exception e) {
                AppLogger.INSTANCE.log("VideoPlayerActivity", e);
            }

        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.INSTANCE.log("tracerswitch", "mServiceReceiver > onReceive > intent.getAction() : " + intent.getAction());

            if (android.text.TextUtils.equals(intent.getAction(), IntentActions.ACTION_SWITCH_VIDEO)) {
                Bundle mpB = intent.getExtras();

                // A missing "from_time" extra yields -1, which skips the clearing logic and leaves
                // mBufferedMs unchanged. The intent is still passed on to onNewIntent.
                long fromTime = mpB.getLong("from_time", -1);

                if (fromTime != -1) {
                    // mLastSeekTime and mLastTime use -1 to mean unset. The comparison only runs
                    // when both are set, and once cleared they go back to -1 together.
                    if (mLastSeekTime != -1 && mLastTime != -1) {

                        if (mLastTime > mLastSeekTime) {
                            // 넘어서 클리어
                            if ((fromTime <= mLastTime && fromTime > mLastSeekTime) || fromTime > mLastTime) {
                                mLastSeekTime = -1;
                                mLastTime = -1;
                                Log.e("tracerplaylist", "mLastTime 1: " + mLastTime);
                            }
                        }
                        else {
                            // 넘어서 클리어
                            if (fromTime > mLastSeekTime) {
                                mLastSeekTime = -1;
                                mLastTime = -1;
                                Log.e("tracerplaylist", "mLastTime 2: " + mLastTime);
                            }
                        }
                    }

                    mBufferedMs = fromTime;
                }

                // Switching videos is handled through the same onNewIntent path as a freshly
                // delivered intent. mBufferedMs is set just above so it holds the start time
                // before that path runs.
                VideoPlayerActivity.this.onNewIntent(intent);
            }
            else if (android.text.TextUtils.equals(intent.getAction(), IntentActions.ACTION_EXIT_PLAYER)) {
                AppLogger.INSTANCE.log("tracerplayerexit", "mServiceReceiver > IntentAction.INTENT_ACTION_EXIT_PLAYER");
                exitPlayer();
            }
        }
    };

    private final DialogInterface.OnDismissListener dismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only dismissal of the current presentation clears the reference. Other
                    // dialogs using this listener are ignored.
                    if (dialog == presentation) {
                        AppLogger.INSTANCE.log("VideoPlayerActivity", "Presentation was dismissed.");
                        presentation = null;
                    }
                }
            };

    // ==========================================================================
    //  Track selection
    // ==========================================================================

    private interface IndexFilter {
        /**
         * This decides what happens to a track index picked in the selector. The audio menu
         * returns false for indexes below -1 and true once the index has been handled.
         */
        public boolean accept(int idx);
    }

}
