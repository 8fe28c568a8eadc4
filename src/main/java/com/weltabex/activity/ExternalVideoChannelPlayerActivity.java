/*
 * Plays the stream given as an Intent's data URI through a KMExoPlayer that draws on a
 * SurfaceView, under a touch overlay with a play/pause button, a seek bar and a button that opens
 * the content's target URL. The static externalVideoStart packs the URL and extras into the
 * Intent. onShown reads them back and builds the player through preparePlayer. onHidden and
 * onDestroy free it through releasePlayer, which saves the position so the next preparePlayer
 * starts there. Screen drags change volume, window brightness or playback position, and the weakly
 * held VideoPlayerHandler refreshes progress and fades the overlay and info text. Player state
 * changes show or hide a spinner and pass a status code to sendBiglogTvBox.
 */
package com.weltabex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.kmp.libviewpagerheader.listener.ViewPagerHeaderWatcher;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.controler.ExAudio;
import com.weltabex.controler.TvBoxControler;
import com.weltabex.exoplayer.HlsRendererBuilder;
import com.weltabex.exoplayer.KMExoPlayer;
import com.weltabex.exoplayer.PlaybackState;
import com.weltabex.handler.WeakHandler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;
import com.weltabex.utils.DateTimeUtil;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.StringUtil;
import com.weltabex.video.ReverseAbleSurfaceView;
import com.weltabex.view.CustomProgressView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is itself the surface, player, caption, ID3 and audio-capability listener, so each
 * callback below is registered with this instance and acts on its fields directly.
 */
public class ExternalVideoChannelPlayerActivity extends BaseActivity2 implements SurfaceHolder.Callback, View.OnClickListener,
        KMExoPlayer.Listener, KMExoPlayer.CaptionListener, KMExoPlayer.Id3MetadataListener,
        AudioCapabilitiesReceiver.Listener {

    /**
     * Track menu items must carry this group id, or onTrackItemClick ignores them.
     */
    private static final int MENU_GROUP_TRACKS = 1;
    /**
     * Subtracted from a menu item id to get the track index, so item id 2 selects track 0 and item
     * id 3 selects track 1.
     */
    private static final int ID_OFFSET = 2;

    /**
     * One cookie store for the whole process, shared by every instance; onCreate makes it the
     * default CookieHandler so java.net connections keep and resend cookies.
     */
    private static final CookieManager defaultCookieManager;
    static {
        defaultCookieManager = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER stores only cookies whose domain matches the server that sent
        // them.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private static final String TAG = "ExternalVideoChannelPlayerActivity";

    /**
     * Created and registered in onCreate, unregistered in onDestroy; its callback rebuilds the
     * player.
     */
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Set from the Intent data in onShown; getRendererBuilder and requiresPermission read it, so
     * onShown must run before preparePlayer.
     */
    private Uri contentUri;

    /**
     * Null whenever no player exists: preparePlayer creates it and releasePlayer releases and
     * clears it, which is why the surface, audio and track callbacks test it first.
     */
    private KMExoPlayer mKMExoPlayer;

    private CustomProgressView mCustomProgressView = null;

    /**
     * Taken from a newly built player in preparePlayer; setOverlayProgress and
     * updateOverlayPausePlay return early while it is null, but isPlaying, currentPosition,
     * duration, seekTo, start and pause call it directly.
     */
    private PlayerControl mPlayerControl = null;

    private PlaybackState mPlaybackState;

    private AspectRatioFrameLayout videoFrame;
    private ReverseAbleSurfaceView mSurfaceView;
    private SubtitleLayout subtitleLayout;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every move is measured from them, not from
     * the previous move.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * The three gesture switches are read from preferences once in onCreate.
     */
    private boolean mBrighteGesture;
    private boolean mSoundGesture;
    private boolean mSeekingGesture;
    /**
     * Cleared after the first brightness drag copies the system brightness into the window.
     */
    private boolean mIsFirstBrightnessGesture = true;
    /**
     * Window brightness when the current brightness drag began; each move adds its delta to this
     * value, so the result follows total drag distance rather than accumulating per event.
     */
    private float mBrightnessAtDown;
    /**
     * The gesture the current touch is locked into. Once it becomes TOUCH_VOLUME, TOUCH_BRIGHTNESS
     * or TOUCH_SEEK, the other handlers ignore the touch until the next ACTION_DOWN resets it to
     * TOUCH_NONE.
     */
    private int mTouchAction;
    private int mScreenOrientation;
    /**
     * Music stream volume at ACTION_DOWN; doVolumeTouch sets the absolute volume as this value
     * plus the drag delta.
     */
    private float mVol;
    /**
     * Shorter screen side in pixels, set on the first touch and kept; vertical drags are scaled
     * against it.
     */
    private int mSurfaceViewYDisplayRange;
    /**
     * Highest music stream volume step, read in onCreate and used to scale and clamp volume drags.
     */
    private int mAudioMax;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_VOLUME = 1;
    private static final int TOUCH_BRIGHTNESS = 2;
    private static final int TOUCH_SEEK = 3;
    /**
     * When true, setOverlayProgress shows the length label as time remaining instead of total
     * length.
     */
    private boolean mDisplayRemainingTime = false;
    /**
     * SHOW_PROGRESS, FADE_OUT_INFO and FADE_OUT are the message codes VideoPlayerHandler
     * dispatches on.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int SURFACE_SIZE = 3;
    private AudioManager mAudioManager;

    private static final int AUDIO_SERVICE_CONNECTION_SUCCESS = 5;
    private static final int AUDIO_SERVICE_CONNECTION_FAILED = 6;
    private Handler mHandler;


    //ui
    private ImageButton mPlayPause;
    private SeekBar mSeekbar;
    private TextView mTitle;
    private TextView mTime;
    private TextView mLength;
    private TextView mInfo;
    /**
     * Obtained lazily on the first event of a touch and recycled on ACTION_UP, so each gesture has
     * its own velocity history.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * The bottom control panel; setOverlayLayout pads it clear of the navigation bar.
     */
    private View mOverlayProgress;

    private RelativeLayout mMoreVideo;
    private RelativeLayout mMoreVideoBackground;
    

    /**
     * True while the user holds the seek bar thumb; it stops the SHOW_PROGRESS loop so timed
     * updates do not move the thumb under the finger.
     */
    private boolean mDragging;
    /**
     * Tracks whether the overlay is up; showOverlay and hideOverlay test it so fades run only on a
     * real change.
     */
    private boolean mShowingOverlay;
    private static final int FADE_OUT_INFO = 4;
    private static final int FADE_OUT = 1;
    /**
     * One hour in milliseconds, used as the fade-out delay while the seek bar is dragged so the
     * overlay stays up.
     */
    private static final int OVERLAY_INFINITE = 3600000;
    /**
     * Four seconds before a shown overlay fades while playing.
     */
    private static final int OVERLAY_TIMEOUT = 4000;

    /**
     * Read from the Intent; while true, sendBiglogTvBox sends nothing.
     */
    private boolean mSendedBiglogTvBox = false;
    private String mStrContentTitle;
    private String mStrContentTargetUrl;
    /**
     * Passed to TvBoxControler to look up the key list that sendBiglogTvBox reports with.
     */
    private String mStrContentMultiBit;
    /**
     * Page index from the Intent, reported back with the stop position in releasePlayer.
     */
    private int mContentIndex = 0;
    private String mStrPrgId;

    /**
     * Start position in milliseconds for the next player built, filled from the Intent or saved by
     * releasePlayer.
     */
    private long mContentPlayPosition = 0L;
    /**
     * Lets onShown take the Intent's start position once; onNewIntent sets it again.
     */
    private boolean mLoadPlayPositionFromIntent = true;
    /**
     * True while the storage permission dialog is open, so that onResume returning from the dialog
     * does not start onShown and request again.
     */
    private boolean mPermissionRequestPending = false;

    /**
     * Drives the overlay and info timers; holds the activity only weakly.
     */
    private final Handler mVideoHandler = new VideoPlayerHandler(this);

    /**
     * Popup menu callbacks: the menu item does nothing and close finishes the activity.
     */
    private BaseActivity2.VideoMenuListener mVideoMenuPopupListener = new VideoMenuListener() {

        @Override
        public void onMenuClick() {

        }

        @Override
        public void onCloseClick() {
            try {
                ExternalVideoChannelPlayerActivity.this.finish();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    };

    /**
     * Gives, e.g., 2 channels at 48000 Hz as "2ch, 48000Hz", and an empty string if either value
     * is unknown.
     */
    private static String buildAudioPropertyString(MediaFormat format) {
        return format.channelCount == MediaFormat.NO_VALUE || format.sampleRate == MediaFormat.NO_VALUE ? ""
                : format.channelCount + "ch, " + format.sampleRate + "Hz";
    }

    private static String buildLanguageString(MediaFormat format) {
        // Empty for a missing language or the ISO 639 code "und"; otherwise the code as given.
        return TextUtils.isEmpty(format.language) || "und".equals(format.language) ? "" : format.language;
    }

    private static String buildBitrateString(MediaFormat format) {
        // Locale.US keeps a dot as the decimal separator; 2500000 bits per second gives
        // "2.50Mbit".
        return format.bitrate == MediaFormat.NO_VALUE ? ""
                : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
    }

    private static String joinWithSeparator(String first, String second) {
        // Joins with ", " and drops an empty side: ("", "eng") gives "eng" and ("720x576",
        // "1.20Mbit") gives "720x576, 1.20Mbit".
        return first.length() == 0 ? second : (second.length() == 0 ? first : first + ", " + second);
    }

    private static String buildResolutionString(MediaFormat format) {
        // For example "1280x720"; empty if either side is unknown.
        return format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE ? ""
                : format.width + "x" + format.height;
    }

    private static String buildTrackIdString(MediaFormat format) {
        // The leading space lets it be appended straight after a label.
        return format.trackId == null ? "" : " (" + format.trackId + ")";
    }

    /**
     * Builds the launch Intent; the extra keys must match those onShown reads, and contentUrl
     * becomes the Intent data that the player streams.
     */
    public static void externalVideoStart(Context context, String prgId, int contentPage, String contentUrl, String contentTitle, String multiBit, String targetUrl, long playPosition,  boolean mTvBoxBiglogSend) {
        Intent sintent = new Intent(context, ExternalVideoChannelPlayerActivity.class);
        sintent.setData(Uri.parse(contentUrl));
        sintent.putExtra("header_prg_id", prgId);
        sintent.putExtra("header_content_page", contentPage);
        sintent.putExtra("header_content_title", contentTitle);
        sintent.putExtra("header_content_multibit", multiBit);
        sintent.putExtra("header_content_target_url", targetUrl);
        sintent.putExtra("header_content_play_position", playPosition);
        sintent.putExtra("send_biglog_tv_box",  mTvBoxBiglogSend);

        context.startActivity(sintent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_player);
    
        getTitleBar().hide();
        
        // Routes the popup's close action to finish this activity.
        setVideoMenuPopupListener(mVideoMenuPopupListener);
        
        mHandler = new Handler();

        // Installs the shared cookie store once per process; later launches find it already in
        // place.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // Reuses the AudioManager held by ExAudio, storing this activity's one there first if it
        // has none.
        if (mAudioManager == null) {
            if(ExAudio.getAudio() == null)
                ExAudio.setAudio((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            mAudioManager = ExAudio.getAudio();
        }

        // Volume drags convert screen distance into steps of this range.
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        mSurfaceView = (ReverseAbleSurfaceView) findViewById(R.id.surface_view);
        // Lets the surface callbacks hand the surface to the player when it appears and clear it
        // before it goes away.
        mSurfaceView.getHolder().addCallback(this);

        subtitleLayout = (SubtitleLayout) findViewById(R.id.subtitles);

        mCustomProgressView = (CustomProgressView)findViewById(R.id.custom_progress_view);

        mOverlayProgress = findViewById(R.id.progress_overlay);
        
        mPlayPause = (ImageButton)findViewById(R.id.player_overlay_play_btn);
        mPlayPause.setOnClickListener(mPlayPauseListener);
        
        // Runs after mOverlayProgress is found, since setOverlayLayout sets margins only when it
        // is non-null.
        setOverlayLayout();
        mTitle = (TextView)findViewById(R.id.player_overlay_title);
        mTitle.setSelected(true);

        mSeekbar = (SeekBar)findViewById(R.id.player_overlay_seekbar);
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);
        mTime = (TextView)findViewById(R.id.player_overlay_time);
        mLength = (TextView)findViewById(R.id.player_overlay_length);
        mInfo = (TextView)findViewById(R.id.player_overlay_info);

        mMoreVideo = (RelativeLayout)findViewById(R.id.more_video_container);
        // Opens the target URL in any app that handles ACTION_VIEW when it is not blank, then
        // always finishes this player; a failure, such as no app to open it, is logged and the
        // finish it would skip is lost.
        mMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtil.INSTANCE.info(TAG, "content target url : " + mStrContentTargetUrl);
                    LogUtil.INSTANCE.info(TAG, "content mStrContentTitle : " + mStrContentTitle);
                    LogUtil.INSTANCE.info(TAG, "content mStrPrgId : " + mStrPrgId);
                    if(StringUtils.isNotBlank(mStrContentTargetUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mStrContentTargetUrl));
                        startActivity(intent);
                    }
                    ExternalVideoChannelPlayerActivity.this.finish();
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });
        mMoreVideoBackground = (RelativeLayout)findViewById(R.id.more_video_background);

        mSoundGesture = PreferenceUtil.INSTANCE.getGustureSound();
        mBrighteGesture = PreferenceUtil.INSTANCE.getGustureBrightness();
        mSeekingGesture = PreferenceUtil.INSTANCE.getGustureScreen();
        mScreenOrientation = PreferenceUtil.INSTANCE.getScreenOrientationValue();

        // Hardware volume keys then change the music stream this player uses.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Any preference value except 100 is passed straight to setRequestedOrientation.
        if (mScreenOrientation != 100)
            setRequestedOrientation(mScreenOrientation);
        else
            // Lock to the current screen orientation
            setRequestedOrientation(getScreenOrientation());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it keeps playing while visible
        // but unfocused in multi-window; at 23 and below it lives from onResume to onPause.
        if (Util.SDK_INT > 23) {
            onShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also rebuilds on newer APIs when the player is gone, e.g. after onNewIntent released it
        // while the activity was only paused, since onStart is not called then.
        if (Util.SDK_INT <= 23 || (mKMExoPlayer == null && !mPermissionRequestPending)) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            onHidden();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            onHidden();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releasePlayer still sends the stop notice even when onHidden already freed the player.
        audioCapabilitiesReceiver.unregister();
        releasePlayer();
    }

    // OnClickListener methods

    @Override
    public void onClick(View v) {
    }

    /**
     * Works from offsets to ACTION_DOWN: gesturesize is the horizontal drag in centimetres (pixels
     * / xdpi * 2.54), and div is the vertical-to-horizontal ratio. Above 2 the drag counts as
     * vertical (volume or brightness); at 0.5 or below it counts as horizontal (seek). Returns
     * true once a gesture took the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.INSTANCE.info("tracerseek", "onTouchEvent > event.getX() : " + event.getX() + " , event.getY() : " +
        event.getY());
        
        boolean adjustWithGesture = false;
        float distanceY;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses the shorter side, so the scale is the same in portrait and landscape.
        if(mSurfaceViewYDisplayRange == 0)
            mSurfaceViewYDisplayRange = Math.min(metrics.widthPixels, metrics.heightPixels);
        distanceY = event.getRawY() - mTouchY;
        float distanceX = event.getRawX() - mTouchX;
        // At 320 dpi, a 320 px horizontal drag is one inch, so gesturesize is 2.54.
        float gesturesize = ((distanceX / metrics.xdpi) * 2.54f);
        // A purely vertical drag has distanceX 0 and gives Infinity, which passes the vertical
        // test; no movement at all gives NaN, which fails every comparison.
        float div = Math.abs(distanceY / distanceX);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Audio
            mTouchY = event.getRawY();
            mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Seek
            mTouchAction = TOUCH_NONE;
            // Touch
            mTouchX = event.getRawX();
            break;
        case MotionEvent.ACTION_UP:
            // Seek
            if (mTouchAction == TOUCH_NONE) {
                if (!mShowingOverlay) {
                    showOverlay();
                } else {
                    hideOverlay(true);
                }
            }

            // Reads the velocity last computed during ACTION_MOVE, in pixels per millisecond. The
            // true flag makes the handler really seek, while moves only preview the jump.
            float velocity2 = mVelocityTracker.getXVelocity();

            LogUtil.INSTANCE.info("tracerseek", "MotionEvent.ACTION_MOVE > velocity2 : " + velocity2);
            if (Math.abs(velocity2) < 5.0f) {
                doSeekTouch(div, gesturesize, true);
            } else {
                doSeekTouchSkip(div, gesturesize, true);
            }

            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // The left half adjusts brightness when that gesture is on; otherwise the drag changes
            // volume.
            if(div > 2.0f) {
                if (!mBrighteGesture || mTouchX > metrics.widthPixels / 2)
                    adjustWithGesture = doVolumeTouch(distanceY);
                if (mBrighteGesture && mTouchX < metrics.widthPixels / 2)
                    adjustWithGesture = doBrightnessTouch(distanceY);
                if(AndroidDevicesUtil.hasNavBar() && adjustWithGesture)
                    showOverlay();
            }

            // Units of 1 give pixels per millisecond, so the threshold of 5 is 5000 px/s: slower
            // drags scale the jump with distance and faster flicks skip a fixed 10 seconds.
            mVelocityTracker.computeCurrentVelocity(1);
            float velocity = mVelocityTracker.getXVelocity();

            LogUtil.INSTANCE.info("tracerseek", "MotionEvent.ACTION_MOVE > velocity : " + velocity);
            if (Math.abs(velocity) < 5.0f) {
                doSeekTouch(div, gesturesize, false);
            } else {
                doSeekTouchSkip(div, gesturesize, false);
            }
            break;
        }

        return mTouchAction != TOUCH_NONE;
    }

    private boolean doBrightnessTouch(float distanceY) {
        boolean adjust = false;
        // Runs only if no other gesture owns this touch.
        if (mBrighteGesture && (mTouchAction == TOUCH_NONE || mTouchAction == TOUCH_BRIGHTNESS)) {

            if(mIsFirstBrightnessGesture) initBrightnessTouch();
            // The starting brightness is captured until a move passes the threshold and locks the
            // gesture, then stays fixed for the rest of the drag.
            if (mTouchAction == TOUCH_NONE)
                mBrightnessAtDown = getWindow().getAttributes().screenBrightness;
            // Brightness delta proportional to the vertical drag distance
            float delta = -distanceY / mSurfaceViewYDisplayRange
                    * 0.1f;
            // Ignores changes below 0.0001 so a nearly still finger does not lock the touch into
            // brightness. Dragging up 540 px on a 1080 px range gives delta +0.05.
            if(delta > 0.0001f || delta < -0.0001f) {
                adjust = true;
                mTouchAction = TOUCH_BRIGHTNESS;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Clamped to 0.01 through 1; the on-screen value is that level on a 0 to 15 scale,
                // e.g. 0.5 shows 8.
                lp.screenBrightness = Math.min(Math.max(mBrightnessAtDown + delta, 0.01f), 1);
                getWindow().setAttributes(lp);
                showInfo("" + Math.round(lp.screenBrightness * 15), 1000,
                        R.drawable.icon_bright);
            }
        }
        return adjust;
    }

    private void doSeekTouch(float div, float gesturesize, boolean seek) {
        // Ignored if seek gestures are off, the drag is not flat enough (div above 0.5), or it is
        // shorter than 1 cm.
        if (!mSeekingGesture || div > 0.5f || Math.abs(gesturesize) < 1f)
            return;

        if (mTouchAction == TOUCH_NONE || mTouchAction == TOUCH_SEEK) {
            mTouchAction = TOUCH_SEEK;
            if(!mShowingOverlay) showOverlay();

            long length = duration();
            long time = currentPosition();

            int jump;
            // Size of the jump grows with the fourth power of the gesture
            // length in cm (3 seconds minimum)
            float signum = Math.signum(gesturesize);
            double base = gesturesize/8.0f;
            // A 4 cm drag gives base 0.5 and pow 3000 + 0.0625 * 600000 = 40500, a jump of 40.5
            // seconds; 8 cm gives 603 seconds. Casting a double beyond the int range saturates at
            // Integer.MAX_VALUE or MIN_VALUE, and the clamp below then bounds it.
            double pow = 3000+Math.pow(base, 4)*600000;
            jump = (int) (signum * pow);

            // Adjust within limits
            if (jump > 0 && jump + time > length)
                jump = (int) (length - time);
            if (jump < 0 && jump + time < 0)
                jump = (int) -time;

            LogUtil.INSTANCE.debug("tracerseek", "doSeekTouch > signum : " + signum +
            ", gesturesize : " + gesturesize + " , base : " + base + ", pow : " + pow + ",  seek : " + seek +
            " , length : " + length + " , time : " + time + " , jump : " + jump);
            
            // A length of 0 or less is treated as unseekable: no seek, only a message.
            if (seek && length > 0)
                seekTo((int) time + jump);
            if (length > 0)
                //Time to jump
                showInfo(String.format("%s%s (%s)",
                        (jump >= 0 ? "+" : ""),
                        StringUtil.millisToString(jump),
                        StringUtil.millisToString(jump+time)),
                        1000);
            else
                showInfo(R.string.unseekable_stream, 1000);
        }
    }

    private void doSeekTouchSkip(float div, float gesturesize, boolean seek) {
        // Uses the same flatness and 1 cm rules as doSeekTouch, so signum is never 0 here.
        if (!mSeekingGesture || div > 0.5f || Math.abs(gesturesize) < 1f)
            return;

        if (mTouchAction == TOUCH_NONE || mTouchAction == TOUCH_SEEK) {
            mTouchAction = TOUCH_SEEK;
            if(!mShowingOverlay) showOverlay();

            long length = duration();
            long time = currentPosition();

            int jump;
            // Fixed 10 second jump in the gesture direction; base and pow are only logged
            float signum = Math.signum(gesturesize);
            double base = gesturesize/8.0f;
            double pow = 3000+Math.pow(base, 4)*600000;
            jump = signum > 0 ? 10000 : -10000;

            // Adjust within limits
            if (jump > 0 && jump + time > length)
                jump = (int) (length - time);
            if (jump < 0 && jump + time < 0)
                jump = (int) -time;

            LogUtil.INSTANCE.debug("tracerseek", "doSeekTouchSkip > signum : " + signum +
            ", gesturesize : " + gesturesize + " , base : " + base + ", pow : " + pow + ",  seek : " + seek +
            " , length : " + length + " , time : " + time + " , jump : " + jump);
            
            if (seek && length > 0)
                seekTo((int) time + jump);
            if (length > 0)
                //Time to jump
                showInfo(String.format("%s%s (%s)",
                        (jump >= 0 ? "+" : ""),
                        StringUtil.millisToString(jump),
                        StringUtil.millisToString(jump+time)),
                        1000);
            else
                showInfo(R.string.unseekable_stream, 1000);
        }
    }

    private boolean doVolumeTouch(float distanceY) {
        boolean adjust = false;

        if(mSoundGesture) {
            LogUtil.INSTANCE.debug("volume", String.valueOf(distanceY));
            if (mTouchAction == TOUCH_NONE || mTouchAction == TOUCH_VOLUME) {
                // Integer steps: with 15 steps and a 1080 px range, dragging up 216 px gives delta
                // +3; a drag shorter than range / max pixels gives 0 and leaves the touch
                // unlocked.
                int delta = -(int) (distanceY / mSurfaceViewYDisplayRange * mAudioMax);
                int newvol = (int) Math.min(Math.max(mVol + delta, 0),
                        mAudioMax);

                if (delta != 0) {
                    LogUtil.INSTANCE.debug("involume", String.valueOf(distanceY));
                    LogUtil.INSTANCE.debug("involume", String.valueOf(newvol));
                    adjust = true;
                    // Flags 0 means the system volume panel is not shown; the overlay info shows
                    // the new level instead.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newvol, 0);
                    mTouchAction = TOUCH_VOLUME;
                    showInfo(Integer.toString(newvol), 1000, R.drawable.icon_volume);
                }
            }
        }
        return adjust;
    }

    /**
     * Show info message onScreen
     * @param text
     * @param duration display duration in msec
     */
    private void showInfo(String text, int duration) {
    	// Clears any icon left by the icon variant, then restarts the fade timer so the newest
    	// message gets its full duration.
    	mInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mVideoHandler.removeMessages(FADE_OUT_INFO);
        mVideoHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * Schedules no fade, so the text stays until hideInfo or a timed showInfo; the seek bar uses
     * it while dragging.
     */
    private void showInfo(String text) {
        mInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mVideoHandler.removeMessages(FADE_OUT_INFO);
    }

    /**
     * Show info message onScreen with an icon on the left
     * @param text
     * @param duration display duration in msec
     * @param res icon id in R.drawable
     */
    private void showInfo(String text, int duration, int res) {
    	// Sets the icon drawable on the left of the text.
    	mInfo.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mVideoHandler.removeMessages(FADE_OUT_INFO);
        mVideoHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * Show onScreen info message on the center of the screen.
     * @param resid string resource id
     * @param duration display duration in msec 
     */
    private void showInfo(int resid, int duration) {
        
    	// Like the string variant, but takes the text from a string resource.
    	mInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(resid);
        mVideoHandler.removeMessages(FADE_OUT_INFO);
        mVideoHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * Fade out the info message
     */
    private void fadeOutInfo() {
        // Animates only if the text is visible; INVISIBLE keeps its layout space.
        if (mInfo.getVisibility() == View.VISIBLE) {
            mInfo.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        mInfo.setVisibility(View.INVISIBLE);
    }

    private void hideInfo() {
    	// A zero delay posts the fade through the handler rather than hiding the text at once.
    	hideInfo(0);
    }
    private void hideInfo(int duration) {

    	mVideoHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dimStatusBar(boolean dim) {
        // Acts only on devices where AndroidDevicesUtil reports a navigation bar and Honeycomb or
        // later.
        if (!AndroidDevicesUtil.isHoneycombOrLater() || !AndroidDevicesUtil.hasNavBar())
            return;
        int layout = !AndroidDevicesUtil.hasCombBar() && AndroidDevicesUtil.isJellyBeanOrLater() ? 768 : 0;
        int visibility = layout;
        // Dimming adds low profile on devices with a combined bar and hides navigation elsewhere;
        // undimming sets only the base layout flags.
        if (dim) {
            if (AndroidDevicesUtil.hasCombBar())
                // the system status bar is not persistent in Android 3.x so
                // this have no effect on phones but Xoom, etc.
                visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            else
                visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        mSurfaceView.setSystemUiVisibility(visibility);
    }

    /**
     * Copies the system setting, on a 0 to 255 scale, into the window as 0 to 1 (128 gives about
     * 0.50); if the setting is missing, 0.01 is used. Runs once per activity.
     */
    private void initBrightnessTouch() {
        float brightnesstemp = 0.01f;
        try {
            brightnesstemp = android.provider.Settings.System.getInt(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Initialize the layoutParams screen brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightnesstemp;
        getWindow().setAttributes(lp);
        mIsFirstBrightnessGesture = false;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int getScreenOrientation() {
        Display getOrient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = getScreenRotation();
        // The current width-versus-height test is flipped at 90 or 270 degrees to get the panel's
        // natural shape. A portrait phone at 90 degrees reads wide, flips to false and returns
        // LANDSCAPE.
        boolean naturallyLandscapeScreen = getOrient.getWidth() > getOrient.getHeight();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
            naturallyLandscapeScreen = !naturallyLandscapeScreen;

        boolean froyoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
        int landscapeValue, portraitValue, reverseLandscapeValue, reversePortraitValue;
        // On a naturally wide panel, rotation 0 already looks landscape, so the portrait and
        // landscape values swap.
        if (naturallyLandscapeScreen) {
            landscapeValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            portraitValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // The reverse orientations need Froyo; older devices fall back to the plain ones.
            reverseLandscapeValue = froyoOrLater ?
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            reversePortraitValue = froyoOrLater ?
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            landscapeValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            portraitValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            reverseLandscapeValue = froyoOrLater ?
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            reversePortraitValue = froyoOrLater ?
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        switch (rotation) {
            case Surface.ROTATION_0: return portraitValue;
            case Surface.ROTATION_90: return landscapeValue;
            case Surface.ROTATION_270: return reverseLandscapeValue;
            case Surface.ROTATION_180: return reversePortraitValue;
            // A rotation outside the four known values locks to landscape.
            default: return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    private int getScreenRotation() {
        Display getOrient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            rotation = getOrient.getOrientation();
        } else {
            try {
                // Calls getRotation by reflection; any failure treats the screen as unrotated.
                rotation = (Integer) getOrient.getClass().getDeclaredMethod("getRotation").invoke(getOrient);
            } catch (Exception e) {
                rotation = Surface.ROTATION_0;
            }
        }
        return rotation;
    }

    private void showOverlay() {
        // The default four-second fade applies only while playing.
        showOverlay(OVERLAY_TIMEOUT);
    }

    private void hideOverlay(boolean fromUser) {
        // Does nothing if the overlay is already hidden.
        if (mShowingOverlay) {
            mVideoHandler.removeMessages(SHOW_PROGRESS);
            // On the timed fade, every part fades; a user tap falls through to the checks below,
            // which fade only parts still visible.
            if (!fromUser) {
                actionBar.hide();
                AnimUtils.fadeOut(mOverlayProgress);

                AnimUtils.fadeOut(mMoreVideo);
                AnimUtils.fadeOut(mMoreVideoBackground);
            }


            if (actionBar.isShowing()) {
                actionBar.hide();
            }

            if(mOverlayProgress.getVisibility() == View.VISIBLE) {
                AnimUtils.fadeOut(mOverlayProgress);
            }

            if(mMoreVideo.getVisibility() == View.VISIBLE) {
                AnimUtils.fadeOut(mMoreVideo);
            }

            if(mMoreVideoBackground.getVisibility() == View.VISIBLE) {
                AnimUtils.fadeOut(mMoreVideoBackground);
            }

            mShowingOverlay = false;

            if (AndroidDevicesUtil.isICSOrLater() && AndroidDevicesUtil.hasNavBarExt())
                dimStatusBar(true);

            // Below KitKat the immersive flags are applied again after each hide.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                hideSystemUI();
            }

        }
    }

    @SuppressLint("NewApi")
    public void hideSystemUI() {
        if (AndroidDevicesUtil.isICSOrLater()) {
            // Lays the content out behind the system bars and uses sticky immersive mode, so
            // swiped-in bars hide again on their own.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever focus returns, e.g. after a dialog closes.
        if (hasFocus) {
            hideSystemUI();
        }
    }


    /**
     * Holds the activity weakly so delayed fade and progress messages do not keep a finished
     * activity in memory.
     */
    private static class VideoPlayerHandler extends WeakHandler<ExternalVideoChannelPlayerActivity> {
        public VideoPlayerHandler(ExternalVideoChannelPlayerActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ExternalVideoChannelPlayerActivity activity =
                    getOwner();
            // Messages that arrive after the activity is collected are dropped.
            if(activity == null) // WeakReference could be GC'ed early
                return;

            LogUtil.INSTANCE.info("tracerplaycallback", "VideoPlayerHandler > msg.what : " + msg.what);
            switch (msg.what) {
                case FADE_OUT:
                    activity.hideOverlay(false);
                    break;
                case SHOW_PROGRESS:
                    int pos = activity.setOverlayProgress();
                    // The loop re-arms only while the overlay is up, playing and not dragged;
                    // showOverlay restarts it.
                    if (activity.canShowProgress()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns ticks to whole seconds: at position 12345 the next tick comes
                        // after 655 ms, at about 13000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case FADE_OUT_INFO:
                    activity.fadeOutInfo();
                    break;
            }
        }
    }

    private void setOverlayLayout() {
        try {
            // Index 0 is the right margin and index 1 the bottom margin; any exception is logged
            // and leaves the margins unchanged.
            int[] spaceMarginSize = AndroidDevicesUtil.getNavBarMargin(this);
            int spaceRightSize = spaceMarginSize[0];
            int spaceBottomSize = spaceMarginSize[1];

            if (mOverlayProgress != null) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mOverlayProgress.getLayoutParams();
                params.setMargins(0, 0, spaceRightSize, spaceBottomSize);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

    }

    /**
     * Returns the position in milliseconds for the handler's timing, or 0 with no player control.
     */
    private int setOverlayProgress() {

        if (mPlayerControl == null) {
            return 0;
        }

        int time = currentPosition();
        int length = duration();

        // The seek bar runs in milliseconds, so a progress value can go straight to seekTo.
        mSeekbar.setMax(length);
        mSeekbar.setProgress(time);

        if (time >= 0)
            mTime.setText(StringUtil.millisToString(time));
        if (length >= 0) {
            // Remaining-time mode at length 600000 and time 150000 shows "- " plus 450000
            // formatted.
            mLength.setText(mDisplayRemainingTime && length > 0
                    ? "- " + StringUtil.millisToString(length - time)
                    : StringUtil.millisToString(length));
        }

        LogUtil.INSTANCE.debug(TAG, "setOverlayProgress third > time : " + time + " , length : " + length);
        return time;
    }

    private boolean canShowProgress() {
        return !mDragging && mShowingOverlay && isPlaying();
    }

    private void showOverlay(int timeout) {
        // Sent every call, so each showOverlay restarts the progress loop even when the overlay
        // was already up.
        mVideoHandler.sendEmptyMessage(SHOW_PROGRESS);

        // Fades and action bar changes run only on the hidden-to-shown change.
        if (!mShowingOverlay) {
            mShowingOverlay = true;

            setOverlayLayout();
            AnimUtils.fadeIn(mOverlayProgress);
            AnimUtils.fadeIn(mMoreVideo);
            AnimUtils.fadeIn(mMoreVideoBackground);

            if (AndroidDevicesUtil.isICSOrLater() && AndroidDevicesUtil.hasNavBarExt())
                dimStatusBar(false);

            actionBar.show();

            setActionBarTitle(DateTimeUtil.INSTANCE.getActionBarTimeString());
        }

        boolean mPlaybackState = isPlaying();
        LogUtil.INSTANCE.info("traceroverlay", " mPlaybackState : " + mPlaybackState);
        // The fade-out is scheduled only while playing, so a paused or ended video keeps its
        // controls; a timeout of 0 leaves any pending fade as it was.
        if (mPlaybackState) {
            Message msg = mVideoHandler.obtainMessage(FADE_OUT);
            if (timeout != 0) {
                mVideoHandler.removeMessages(FADE_OUT);
                mVideoHandler.sendMessageDelayed(msg, timeout);
            }
        } else {
            mVideoHandler.removeMessages(FADE_OUT);
        }

        updateOverlayPausePlay();

    }

    // KMExoPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // ENDED brings the overlay back; READY hides the spinner; BUFFERING and PREPARING show it.
        // Status codes are sent only when playWhenReady is set.
        String text = " playWhenReady = " + playWhenReady + ", playbackState = " + playbackState;
        switch (playbackState) {
            case ExoPlayer.STATE_ENDED:
                text += " > ended";
                showOverlay();
                break;
            case ExoPlayer.STATE_READY:
                text += " > ready";
                hideProgress();
                if (playWhenReady) {
                    sendBiglogTvBox("N");
                }
                break;
            case ExoPlayer.STATE_BUFFERING:
                text += " > buffering";
                showProgress();
                break;
            case ExoPlayer.STATE_PREPARING:
                text += " > preparing";
                showProgress();
                if (playWhenReady) {
                    sendBiglogTvBox("L");
                }
                break;
            case ExoPlayer.STATE_IDLE:
                text += " > idle";
                break;
            default:
                text += " > unknown";
                break;
        }
        LogUtil.INSTANCE.info(TAG, " onStateChanged > text : " + text);
    }

    /**
     * Only DRM failures and decoder initialisation failures get a toast; every error still calls
     * showControls and sends the "E" code.
     */
    @Override
    public void onError(Exception e) {
        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below API 18 any DRM failure gets the not-supported message; from 18 up the failure
            // reason picks the message.
            errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // With no decoder name, the cause picks among three messages; with a name, the message
            // names the decoder that failed.
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder,
                            decoderInitializationException.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder,
                        decoderInitializationException.decoderName);
            }
        }
        if (errorString != null) {
            Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
        }

        showControls();
        sendBiglogTvBox("E");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        LogUtil.INSTANCE.info("tracerdimen", "onVideoSizeChanged > width : " + width +
            "  , height : " + height + " , unappliedRotationDegrees : " + unappliedRotationDegrees +
            " , pixelWidthAspectRatio : " + pixelWidthHeightRatio);
        // A 1920x1080 frame with pixel ratio 1 gives 1.78; a height of 0 gives 1 to avoid dividing
        // by zero.
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    // User controls

    private void showControls() {
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Rebuilds the player with the new capabilities, keeping playWhenReady and the background
        // flag; releasePlayer saves the position, so the new player's seekTo resumes there.
        if (mKMExoPlayer != null) {
            boolean playWhenReady = mKMExoPlayer.getPlayWhenReady();
            boolean backgrounded = mKMExoPlayer.getBackgrounded();
            releasePlayer();
            preparePlayer(playWhenReady);
            mKMExoPlayer.setBackgrounded(backgrounded);
        }
    }

    // Permission management methods

    /**
     * Checks whether it is necessary to ask for permission to read storage. If necessary, it also
     * requests permission.
     *
     * @return true if a permission request is made. False if it is not necessary.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean maybeRequestPermission() {
        // The flag is set before the request so onResume, after the dialog, leaves onShown alone;
        // the answer arrives in onRequestPermissionsResult, which does not check the request code
        // 0.
        if (requiresPermission(contentUri)) {
            mPermissionRequestPending = true;
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean requiresPermission(Uri uri) {
        // Needed only from API 23, for local file URIs, while the permission is not yet granted;
        // remote stream URLs never need it.
        return Util.SDK_INT >= 23
                && Util.isLocalFileUri(uri)
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as a denial and closes
        // the activity.
        mPermissionRequestPending = false;
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.storage_permission_denied,
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // Internal methods

    private KMExoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        // The builder is always the HLS one, whatever contentUri points to.
        return new HlsRendererBuilder(this, userAgent, contentUri.toString());
    }

    private void preparePlayer(boolean playWhenReady) {
        // Listeners are added and the start position set only when a new player is built; an
        // existing player just gets the calls below.
        if (mKMExoPlayer == null) {
            mKMExoPlayer = new KMExoPlayer(getRendererBuilder());
            mKMExoPlayer.addListener(this);
            mKMExoPlayer.setCaptionListener(this);
            mKMExoPlayer.setMetadataListener(this);
            // Set before prepare so a newly built player starts at mContentPlayPosition. That is
            // the intent position, or the position saved by releasePlayer when the player is
            // rebuilt.
            mKMExoPlayer.seekTo(mContentPlayPosition);
            mPlayerControl = mKMExoPlayer.getPlayerControl();
        }
        // The surface is set after prepare and may not exist yet; surfaceCreated hands it over
        // later if so.
        mKMExoPlayer.prepare();
        mKMExoPlayer.setSurface(mSurfaceView.getHolder().getSurface());
        mKMExoPlayer.setPlayWhenReady(playWhenReady);
    }

    private void releasePlayer() {
        try {
            if (mKMExoPlayer != null) {
                // The position is saved before release so the next preparePlayer resumes from it.
                mContentPlayPosition = mKMExoPlayer.getCurrentPosition();
                mKMExoPlayer.release();
                mKMExoPlayer = null;
            }
            // Sent on every call, even with no player, with the page index and the saved position;
            // any exception is logged so lifecycle steps still finish.
            ViewPagerHeaderWatcher.INSTANCE.generatePlayerActivityStopVideoNotify(mContentIndex, mContentPlayPosition);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private boolean onTrackItemClick(MenuItem item, int type) {
        // Returns false for no player or another menu group, so the caller can handle the item.
        if (mKMExoPlayer == null || item.getGroupId() != MENU_GROUP_TRACKS) {
            return false;
        }
        mKMExoPlayer.setSelectedTrack(type, item.getItemId() - ID_OFFSET);
        return true;
    }

    // Activity lifecycle

    private void onShown() {
        Intent intent = getIntent();

        // All extras are read again on each show; only the start position is guarded.
        contentUri = intent.getData();

        mStrPrgId = intent.getStringExtra("header_prg_id");
        mContentIndex =  intent.getIntExtra("header_content_page", 0);
        mStrContentMultiBit = intent.getStringExtra("header_content_multibit");
        mStrContentTargetUrl = intent.getStringExtra("header_content_target_url");
        // mContentPlayPosition is read from the intent only for a new intent, so a position stored
        // by releasePlayer is kept when the activity comes back.
        if (mLoadPlayPositionFromIntent) {
            mContentPlayPosition = intent.getLongExtra("header_content_play_position", 0L);
            mLoadPlayPositionFromIntent = false;
        }
        // Reread on every show, so the flag always matches the current Intent.
        mSendedBiglogTvBox = intent.getBooleanExtra("send_biglog_tv_box",  false);

        mStrContentTitle = intent.getStringExtra("header_content_title");

        // Redone each show so caption setting changes made while away apply.
        configureSubtitleView();
        
        LogUtil.INSTANCE.info(TAG, "contentUri : " + contentUri + " , mStrPrgId : " + mStrPrgId + " , mContentIndex : " +
                mContentIndex + " , mStrContentTargetUrl : " + mStrContentTargetUrl + " , mStrContentTitle : " + mStrContentTitle);
        
        // Builds a player unless a permission dialog must come first; an existing one is only
        // brought back from background.
        if (mKMExoPlayer == null) {
            if (!maybeRequestPermission()) {
                preparePlayer(true);
            }
        } else {
            mKMExoPlayer.setBackgrounded(false);
        }

    }

    private void updateOverlayPausePlay() {

        if (mPlayerControl == null) {
            return;
        }

        boolean mPlaybackState = mPlayerControl.isPlaying();

        // Shows the stop drawable while playing and the play drawable otherwise.
        mPlayPause.setBackgroundResource(mPlaybackState
                ? R.drawable.btn_selector_stop
                : R.drawable.btn_selector_play);
    }

    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Hiding then fading the button back in gives visual feedback on each tap.
                v.setVisibility(View.GONE);
                AnimUtils.fadeIn(v);

                boolean mPlaybackState = isPlaying();
                LogUtil.INSTANCE.info("tracerplay", "isPlaying : " + mPlaybackState);
                if (mPlaybackState)
                    pause();
                else
                    start();

                // Restarts the fade timer for the new state and updates the button drawable.
                showOverlay();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        int originalProgress;

        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            // Keeps the overlay up for the whole drag.
            showOverlay(OVERLAY_INFINITE);
            originalProgress = seekBar.getProgress();
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Seeks on every user move, so the video follows the thumb; the untimed info text
            // stays until onStopTrackingTouch calls hideInfo.
            seekTo(progress);
            setOverlayProgress();
            mTime.setText(StringUtil.millisToString(progress));
            showInfo(StringUtil.millisToString(progress));
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            // Restarts the normal timeout and the progress loop stopped while dragging.
            showOverlay();
            hideInfo();
        }
    };

    private void start() {
        mPlaybackState = PlaybackState.PLAYING;
        mPlayerControl.start();
        // The screen stays on while playing and may sleep once paused.
        mSurfaceView.setKeepScreenOn(true);
    }

    private void pause() {
        mPlaybackState = PlaybackState.PAUSED;
        mPlayerControl.pause();
        mSurfaceView.setKeepScreenOn(false);
    }

    private boolean isPlaying() {
        // These helpers pass straight through to mPlayerControl, with times in int milliseconds.
        return mPlayerControl.isPlaying();
    }

    private int currentPosition() {
        return mPlayerControl.getCurrentPosition();
    }

    private int duration() {
        return mPlayerControl.getDuration();
    }

    private void seekTo(int position) {
        mPlayerControl.seekTo(position);
    }

    public void showProgress() {
        // Acts only from GONE, so repeated buffering states do not reset a visible spinner.
        if(mCustomProgressView != null && mCustomProgressView.getVisibility() == View.GONE) {
            mCustomProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if(mCustomProgressView != null ) {
            mCustomProgressView.setVisibility(View.GONE);
        }
    }

    // KMExoPlayer.CaptionListener implementation

    @Override
    public void onCues(List<Cue> cues) {
        subtitleLayout.setCues(cues);
    }

    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the surface appears after preparePlayer ran, it is attached here.
        if (mKMExoPlayer != null) {
            mKMExoPlayer.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The surface is destroyed right after this callback returns, so the player is detached
        // from it first.
        if (mKMExoPlayer != null) {
            mKMExoPlayer.blockingClearSurface();
        }
    }

    // KMExoPlayer.Id3MetadataListener implementation

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        // Frames are only logged, by type; nothing else reads them.
        for (Id3Frame id3Frame : id3Frames) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        txxxFrame.id, txxxFrame.description, txxxFrame.value));
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: owner=%s",
                        privFrame.id, privFrame.owner));
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else {
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        // The user's system caption size multiplier.
        return captioningManager.getFontScale();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private CaptionStyleCompat getUserCaptionStyleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        // Converts the system caption style into the form SubtitleLayout takes.
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    private void configureSubtitleView() {
        CaptionStyleCompat captionStyle;
        float captionFontScale;
        // Below API 19 the defaults are used: standard style and scale 1.0.
        if (Util.SDK_INT >= 19) {
            captionStyle = getUserCaptionStyleV19();
            captionFontScale = getUserCaptionFontScaleV19();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            captionFontScale = 1.0f;
        }
        subtitleLayout.setStyle(captionStyle);
        // A font scale of 1.5 makes captions 1.5 times the default height fraction.
        subtitleLayout.setFractionalTextSize(SubtitleLayout.DEFAULT_TEXT_SIZE_FRACTION * captionFontScale);
    }

    private void onHidden() {
        // Frees the player and saves its position for the next onShown.
        releasePlayer();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releases the current player before the new Intent takes over, then resets the position
        // so the next onShown reads the new Intent's start position; setIntent makes getIntent
        // return the new Intent.
        releasePlayer();
        mContentPlayPosition = 0;
        mLoadPlayPositionFromIntent = true;
        setIntent(intent);
    }
    
    private void sendBiglogTvBox(String strCodeId) {
        //TvBox
        LogUtil.INSTANCE.info(TAG, "sendBiglogTvBox > mSendedBiglogTvBox : " + mSendedBiglogTvBox + " , mStrContentMultiBit : " + mStrContentMultiBit);
        // Nothing is sent if the flag from the Intent is set or the lookup gives a null or empty
        // list; otherwise only the first key is sent, with the program id and the given code.
        if(!mSendedBiglogTvBox) {
            List<String>  streamingInfoKeyList = TvBoxControler.INSTANCE.findTvBoxStreamingInfoKeyList(mStrContentMultiBit);
            if(streamingInfoKeyList != null && streamingInfoKeyList.size() > 0) {
                GlobalApplication.sendBigLogTvBox(mStrPrgId, streamingInfoKeyList.get(0), strCodeId);
            }
        }
       
        
    }
}
