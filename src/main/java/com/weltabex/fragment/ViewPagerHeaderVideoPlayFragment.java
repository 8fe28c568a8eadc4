/*
 * Plays one TV box stream as an in-page preview inside a view-pager header, switching between a
 * thumbnail image and a live HLS surface. onCreate reads the program id and page index from the
 * arguments and registers with two header-wide notifiers, whose page callbacks only act when the
 * page number equals this fragment's mContentIndex. clickPlay toggles between onShown, which looks
 * up the entry, builds the stream Uri and prepares a KMExoPlayer, and onHidden, which releases the
 * player and fades the thumbnail back in. Player callbacks drive the progress view, the thumbnail
 * fade and a once-per-playback log, while a tap hands the stream and current position to a
 * full-screen activity after a phone-state permission check. mPlayerPosition carries the playback
 * position across player release and re-creation.
 */
package com.weltabex.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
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
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.kmp.libviewpagerheader.listener.PlayerActivityListener;
import com.kmp.libviewpagerheader.listener.ViewPagerHeaderWatcher;
import com.kmp.libviewpagerheader.viewpager.HeaderFragmentChangeNotifier;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.ExternalVideoChannelPlayerActivity;
import com.weltabex.controler.TvBoxControler;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.exoplayer.EventLogger;
import com.weltabex.exoplayer.HlsRendererBuilder;
import com.weltabex.exoplayer.KMExoPlayer;
import com.weltabex.exoplayer.PlaybackState;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.TvBoxEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.utils.AnimUtils;
import com.weltabex.view.CustomProgressTvBoxView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ViewPagerHeaderVideoPlayFragment extends Fragment implements SurfaceHolder.Callback, KMExoPlayer.Listener, KMExoPlayer.CaptionListener,
        KMExoPlayer.Id3MetadataListener, AudioCapabilitiesReceiver.Listener, HeaderFragmentChangeNotifier.onFragmentHeaderLifycycle, PlayerActivityListener {

    /**
     * Tag for error and some info logs; most progress logs use the fixed "devlogviewpagerheader"
     * tag instead.
     */
    private final String TAG = "ViewPagerHeaderVideoFragment";

    /**
     * Program id from the arguments; it is the key for every TvBoxControler lookup in this class.
     */
    private String mStrPrgId;

    /**
     * Written by start() and pause() to record the last requested playback state.
     */
    private PlaybackState mPlaybackState;
    /**
     * Shared by all instances of this class; onCreateView installs it as the JVM-wide default
     * cookie handler so HttpURLConnection-based requests keep cookies between calls.
     */
    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER stores only cookies whose domain matches the server that sent
        // them.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Null whenever no stream is active: preparePlayer creates it and releasePlayer clears it, so
     * most uses check for null first.
     */
    private KMExoPlayer mPlayer;
    /**
     * Lives exactly as long as mPlayer; its session starts in preparePlayer and ends in
     * releasePlayer.
     */
    private EventLogger eventLogger;

    private CustomProgressTvBoxView mCustomProgressTvBoxView = null;
    /**
     * Control facade of the current player, cleared together with mPlayer, which is why start,
     * pause, seekTo and the position getters fall back to doing nothing or returning zero.
     */
    private PlayerControl mPlayerControl = null;

    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private SubtitleLayout subtitleLayout;

    /**
     * Toggled only by the check item in the audio popup and shown there as its checked state.
     */
    private boolean enableBackgroundAudio = false;

    private String mStrContentTitle;
    /**
     * Multibit key of the entry, refreshed on each show or tap; sendBiglogTvBox turns it into a
     * quality list.
     */
    private String mStrContentMultiBit;
    private String mStrContentTargetUrl;

    /**
     * Rebuilt from the streaming URL in onShown and on tap; getRendererBuilder and
     * requiresPermission read it, so it must be set before preparePlayer runs.
     */
    private Uri contentUri;
    /**
     * Page index this fragment occupies in the header pager; notifier callbacks carry a page
     * number and only act when it equals this value.
     */
    private int mContentIndex;

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Request code for READ_PHONE_STATE; the storage request in maybeRequestPermission uses code 0
     * and therefore lands in the default branch of onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_PHONE_STATE = 1000;


    // For Thumbnail
    private ImageView mThumbnailView;

    // Listener
    private PlayStateChangedListener playStateChangedListener;
    /**
     * Position in milliseconds: saved by releasePlayer, overwritten by the notifier callbacks and
     * zeroed by clickPlay, then used by preparePlayer to seek a new player.
     */
    private long mPlayerPosition;
    /**
     * Whether this page is in its playing state; clickPlay flips it and onPauseFragment clears it.
     */
    private boolean isPlay;
    /**
     * Latched true after the first "N" log so a playback is reported once; cleared by an "E" log
     * and in onDestroy, and passed on to the full-screen activity.
     */
    private boolean isSendedBiglogTvBox = false;
    private boolean enableSound;
    /**
     * Cached entry for mStrPrgId, refreshed in onCreateView, onShown and onEndVideoPlayer; null
     * means there is nothing to play or open.
     */
    private TvBoxEntry tvBoxEntry;

    /**
     * Stores the program id and page in the argument bundle so a recreated fragment gets the same
     * values; onCreate reads them back under the same keys.
     */
    public static ViewPagerHeaderVideoPlayFragment newInstance(String StrPrgId, int contentPage) {

        ViewPagerHeaderVideoPlayFragment fragment = new ViewPagerHeaderVideoPlayFragment();
        Bundle args = new Bundle();
        args.putString("header_prg_id", StrPrgId);
        args.putInt("header_content_page", contentPage);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * The framework re-instantiates fragments through this no-argument constructor, so all input
     * travels in the arguments.
     */
    public ViewPagerHeaderVideoPlayFragment() {

    }

    /**
     * Starts the preview: only outside landscape and only when an entry exists for the program id.
     * Any exception from lookup, parsing or player setup is logged and swallowed, leaving the page
     * as it was.
     */
    private void onShown() {

        LogUtil.INSTANCE.info("devlogviewpagerheader", "onShown > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex);

        try {

            // In landscape this method does nothing at all.
            if (com.weltabex.utils.Util.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {

                tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);

                if (tvBoxEntry != null) {

                    // The streaming URL comes from the controller, not from the entry object, and
                    // becomes contentUri for the renderer builder.
                    String mediaUrl = TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(mStrPrgId);
                    String strTitle = tvBoxEntry.getTitle();
                    mStrContentMultiBit = tvBoxEntry.getMultibit();

                    contentUri = Uri.parse(mediaUrl);

                    LogUtil.INSTANCE.info("devlogviewpagerheader", "onShown > contentUri : " + contentUri + " , title : " + strTitle + " , mediaUrl : " + mediaUrl);

                    // Configure subtitles view.

                    configureSubtitleView();

                    // An existing player is only brought back from the background; a new one is
                    // built from the contentUri set just above.
                    if (mPlayer == null) {

                        // True means a storage request was issued; playback then starts from the
                        // default branch of onRequestPermissionsResult once it is granted.
                        boolean requestPermission = maybeRequestPermission();
                        LogUtil.INSTANCE.info("devlogviewpagerheader", "onShown > requestPermission : " + requestPermission);

                        if (!requestPermission) {

                            preparePlayer(true);

                        }

                    } else {

                        mPlayer.setBackgrounded(false);

                    }

                    // The listener hears "playing" even when preparePlayer is still waiting for a
                    // permission result.
                    if (playStateChangedListener != null) {

                        playStateChangedListener.PlayStateChanged(true);

                    }

                    // Reapplies the global sound setting; with isPlaying true, audio track 0 is
                    // selected when sound is enabled and audio is disabled otherwise.
                    checkEnableSound(true);

                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Releases the player, which saves its position, fades the thumbnail back over the surface and
     * hides the spinner; with no player, only the two view steps take effect.
     */
    private void onHidden() {

        releasePlayer();
        AnimUtils.fadeIn(mThumbnailView);
        hideProgress();

    }

    /**
     * Registers with both notifiers so page callbacks can reach this fragment; onDestroy removes
     * both registrations. getArguments must return the bundle built by newInstance, otherwise
     * reading it throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtil.INSTANCE.info("devlogviewpagerheader", "onCreateView ");

        HeaderFragmentChangeNotifier.INSTANCE.addOnFragmentHeaderLifecycleListener(this);
        ViewPagerHeaderWatcher.INSTANCE.addPlayerActivityListener(this);

        Bundle arg = getArguments();
        mStrPrgId = arg.getString("header_prg_id");
        mContentIndex = arg.getInt("header_content_page");

    }

    /**
     * Inflates the layout and wires the tap handler, surface callback, cookie handler,
     * audio-capabilities receiver and thumbnail image.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtil.INSTANCE.info("devlogviewpagerheader", "onCreateView  > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex);

        View rootView = inflater.inflate(R.layout.fragment_viewpager_header_video, container, false);

        View root = rootView.findViewById(R.id.root);

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The full-screen launch happens here only when phone-state permission is already
                // held; otherwise checkPermissionPhoneState starts a request and the same launch
                // is repeated in onRequestPermissionsResult.
                if (checkPermissionPhoneState()) {

                    if (tvBoxEntry != null) {

                        try {

                            // Milliseconds into the preview, or 0 with no player, so the
                            // full-screen player can continue from the same point.
                            long position = currentPosition();

                            String mediaUrl = TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(mStrPrgId);

                            LogUtil.INSTANCE.info("devlogviewpagerheader", "currentPosition : " + position + ", mStrPrgId : " + mStrPrgId + " , mediaUrl : " + mediaUrl);

                            String strTitle = tvBoxEntry.getTitle();
                            mStrContentMultiBit = tvBoxEntry.getMultibit();
                            String chUrl = tvBoxEntry.getChUrl();

                            contentUri = Uri.parse(mediaUrl);

                            // The sent-log flag is handed over so the next screen knows whether
                            // the success log was already sent for this playback.
                            ExternalVideoChannelPlayerActivity.externalVideoStart(getActivity(), mStrPrgId, mContentIndex, mediaUrl, strTitle, mStrContentMultiBit, chUrl, position, isSendedBiglogTvBox);

                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                }
            }

        });

        mThumbnailView = (ImageView) rootView.findViewById(R.id.video_thumbnail);

        videoFrame = (AspectRatioFrameLayout) rootView.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        // Lets surfaceCreated and surfaceDestroyed attach the surface to, and detach it from, the
        // player as the view comes and goes.
        surfaceView.getHolder().addCallback(this);

        subtitleLayout = (SubtitleLayout) rootView.findViewById(R.id.subtitles);

        mCustomProgressTvBoxView = (CustomProgressTvBoxView) rootView.findViewById(R.id.custom_progress_view);

        // Sets the shared cookie manager only when a different handler is installed; this setting
        // is process-wide.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // If the view is recreated while the fragment lives, the old receiver is unregistered
        // before a new one replaces it, so only one registration is active.
        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
        }

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getActivity(), this);
        // After register(), capability changes arrive in onAudioCapabilitiesChanged.
        audioCapabilitiesReceiver.register();

        tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);

        if (tvBoxEntry != null) {

            String thumbnailUrl = tvBoxEntry.getThumbnail();
            LogUtil.INSTANCE.info("devlogviewpagerheader", "ViewPagerHeaderVideoFragment > thumbnail : " + thumbnailUrl);

            // A blank or null URL leaves the thumbnail and its tag unset.
            if (StringUtils.isNotBlank(thumbnailUrl)) {

                // The tag records that a thumbnail was requested; onEndVideoPlayer treats a null
                // tag as never loaded.
                mThumbnailView.setTag(thumbnailUrl);

                // Using the Universal Image Loader to load the Thumbnail URL.
                ImageLoader.getInstance().displayImage(thumbnailUrl, mThumbnailView,
                        DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.TV_BOX));

            }
        }


        return rootView;

    }

    /**
     * Resets the log latch, removes both notifier registrations, unregisters the receiver and
     * releases the player. All steps share one try block, so a failure logs the error and skips
     * the steps after it.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        LogUtil.INSTANCE.info("devlogviewpagerheader", "onDestroy > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex);
        isSendedBiglogTvBox = false;

        try {

            HeaderFragmentChangeNotifier.INSTANCE.removeOnFragmentHeaderLifecycleListener(this);
            ViewPagerHeaderWatcher.INSTANCE.removePlayerActivityListener(this);

            if (audioCapabilitiesReceiver != null) {

                audioCapabilitiesReceiver.unregister();

            }

            releasePlayer();
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

    }

    /**
     * Toggles the preview. Example: with isPlay false, isChangedPlay is true, isPlay becomes true
     * and onShown runs; the next call sets isPlay false and runs onHidden. The position is zeroed
     * first, so each start begins at 0.
     */
    public void clickPlay() {

        try {

            mPlayerPosition = 0;

            // Same as !isPlay.
            boolean isChangedPlay = (isPlay) ? false : true;

            LogUtil.INSTANCE.info("devlogviewpagerheader", "result before isPlay : " + isPlay + " , after : " + isChangedPlay);

            refleshBtnOnAutoPlay((isPlay) ? false : true);

            if (isChangedPlay) {

                onShown();

            } else {

                onHidden();
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

    }


    /**
     * Does not change the global sound flag; it reads the current value and applies it at once,
     * selecting audio track 0 or disabling audio. With no player nothing happens, and
     * preparePlayer applies the flag later.
     */
    public void clickSound() {

        try {

            boolean enableTvBoxSound = GlobalApplication.getEnableTvBoxSound();

            LogUtil.INSTANCE.info("devlogviewpagerheader", "result before enableSound : " + enableTvBoxSound);

            /* 설정값 변경시 즉시 적용되도록 처리 */
            if (mPlayer != null) {

                if (enableTvBoxSound) {

                    mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, 0);

                } else {

                    mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);
                }
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

    }

    /**
     * Runs when the full-screen player ends, on the matching page only. onPauseFragment stops this
     * page; then either the thumbnail is loaded if it never was, or onHidden runs again.
     */
    @Override
    public void onEndVideoPlayer(int Page, long position) {

        if (mContentIndex == Page) {

            // If a preview player is still alive, releasePlayer inside onPauseFragment overwrites
            // this with the preview's own position.
            mPlayerPosition = position;

            boolean enableTvBoxSound = GlobalApplication.getEnableTvBoxSound();
            LogUtil.INSTANCE.info("devlogviewpagerheader", TAG + " > onResumeFragment > page : " + Page + " , isPlay : " + isPlay + " , enableSound : " + enableTvBoxSound + " , mContentIndex : " + mContentIndex);

            onPauseFragment(Page);

            tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);

            if (tvBoxEntry != null) {

                if (mThumbnailView.getTag() == null) {

                    String thumbnailUrl = tvBoxEntry.getThumbnail();

                    if (StringUtils.isNotBlank(thumbnailUrl)) {

                        mThumbnailView.setTag(thumbnailUrl);

                        // Using the Universal Image Loader to load the Thumbnail URL.
                        ImageLoader.getInstance().displayImage(thumbnailUrl, mThumbnailView,
                                DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.TV_BOX));

                    }

                } else {

                    onHidden();

                }
            }

            LogUtil.INSTANCE.info("devlogviewpagerheader", "onEndVideoPlayer > page : " + Page + " , mContentIndex : " + mContentIndex + " , position : " + mPlayerPosition);

        }
    }

    /**
     * Records the position reported when the full-screen player starts, for the matching page
     * only; the next preparePlayer seeks there unless clickPlay zeroes it first.
     */
    @Override
    public void onStartVideoPlayer(int Page, long position) {

        if (mContentIndex == Page) {

            mPlayerPosition = position;
            LogUtil.INSTANCE.info("devlogviewpagerheader", "onStartVideoPlayer > page : " + Page + " , mContentIndex : " + mContentIndex + " , position : " + mPlayerPosition);

        }

    }

    /**
     * Only logs the page; resuming does not restart playback here.
     */
    @Override
    public void onResumeFragment(int Page) {

        LogUtil.INSTANCE.info("devlogviewpagerheader", "onResumeFragment > page : " + Page + " , mContentIndex : " + mContentIndex);

        if (Page != -1 && mContentIndex != Page) {

        }

    }

    /**
     * Fully stops this page: pause clears the keep-screen-on flag, onHidden releases the player
     * and shows the thumbnail, isPlay becomes false and the listener hears "not playing". Errors
     * are logged and swallowed.
     */
    @Override
    public void onPauseFragment(int Page) {

        if (Page == mContentIndex) {

            LogUtil.INSTANCE.info("devlogviewpagerheader", TAG + " > onPauseFragment > page : " + Page);

            try {

                pause();
                onHidden();
                hideProgress();
                refleshBtnOnAutoPlay(false);

                if (playStateChangedListener != null) {

                    playStateChangedListener.PlayStateChanged(false);

                }

            } catch (Exception e) {

                LogUtil.INSTANCE.error(TAG, e);

            }
        }
    }

    /**
     * Returns the page index given at creation.
     */
    @Override
    public int getPage() {

        LogUtil.INSTANCE.info("devlogviewpagerheader", TAG + " > getPage > mHeaderPage : " + mContentIndex);
        return mContentIndex;

    }


    // Internal methods

    private void configureSubtitleView() {

        // On API 19 and later it uses the user's system caption style and font scale; older
        // devices get the default style and scale 1.0. Example: a font scale of 1.5 gives
        // DEFAULT_TEXT_SIZE_FRACTION times 1.5.
        CaptionStyleCompat captionStyle;
        float captionTextSize;

        if (Util.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            captionStyle = getUserCaptionStyleV19();
            captionTextSize = getUserCaptionFontScaleV19();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            captionTextSize = 1.0f;
        }

        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFractionalTextSize(SubtitleLayout.DEFAULT_TEXT_SIZE_FRACTION * captionTextSize);

    }

    /**
     * Requests READ_EXTERNAL_STORAGE with request code 0 when needed; a true result tells the
     * caller to wait for the permission result.
     */
    @TargetApi(23)
    private boolean maybeRequestPermission() {

        if (requiresPermission(contentUri)) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

            return true;

        } else {

            return false;

        }
    }

    @TargetApi(23)
    private boolean requiresPermission(Uri uri) {

        // All three must hold: API 23 or later, a local file Uri, and the permission not yet
        // granted. For a remote http or https stream, isLocalFileUri is false and nothing is
        // requested.
        return Util.SDK_INT >= Build.VERSION_CODES.M && Util.isLocalFileUri(uri) && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED;

    }

    @TargetApi(19)
    @SuppressWarnings("ResourceType")
    private float getUserCaptionFontScaleV19() {

        // Both caption helpers fetch the system CaptioningManager; they are only called on API 19
        // and later.
        CaptioningManager captioningManager = (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);

        return captioningManager.getFontScale();

    }

    @TargetApi(19)
    @SuppressWarnings("ResourceType")
    private CaptionStyleCompat getUserCaptionStyleV19() {

        CaptioningManager captioningManager = (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);

        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());

    }


    /**
     * Creates the player once, wiring this fragment and the event logger as listeners before
     * prepare so early state changes are seen. Prepare, surface and playWhenReady are applied on
     * every call, then audio is turned on or off from the global flag.
     */
    private void preparePlayer(boolean playWhenReady) {

        LogUtil.INSTANCE.info("devlogviewpagerheader", "preparePlayer > playWhenReady : " + playWhenReady);

        if (mPlayer == null) {

            mPlayer = new KMExoPlayer(getRendererBuilder());
            mPlayer.addListener(this);
            mPlayer.setCaptionListener(this);
            mPlayer.setMetadataListener(this);
            // Seeking before prepare makes playback start at the saved position: 0 after
            // clickPlay, or the saved milliseconds after an audio-capability rebuild.
            mPlayer.seekTo(mPlayerPosition);
            mPlayerControl = mPlayer.getPlayerControl();
            eventLogger = new EventLogger();
            eventLogger.startSession();

            mPlayer.addListener(eventLogger);
            mPlayer.setInfoListener(eventLogger);
            mPlayer.setInternalErrorListener(eventLogger);

        }

        mPlayer.prepare();
        // If the surface is not created yet, surfaceCreated attaches it later.
        mPlayer.setSurface(surfaceView.getHolder().getSurface());
        mPlayer.setPlayWhenReady(playWhenReady);

        boolean enableSoundTmp = GlobalApplication.getEnableTvBoxSound();

        LogUtil.INSTANCE.info("devlogviewpagerheader", "preparePlayer > enableSound : " + enableSoundTmp);

        // Track index 0 is the first audio track; TRACK_DISABLED deselects audio, which mutes the
        // preview.
        if (enableSoundTmp) {

            if(mPlayer != null) {

                mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, 0);

            }

        } else {

            mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);

        }
    }

    /**
     * Only stores the flag in isPlay.
     */
    private void refleshBtnOnAutoPlay(boolean isAuto) {

        isPlay = isAuto;
    }

    /**
     * Builds the HLS renderer builder for contentUri, which must be set first or toString throws.
     * Util.getUserAgent combines the given app name with the app version and platform details.
     */
    private KMExoPlayer.RendererBuilder getRendererBuilder() {

        String userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");
        LogUtil.INSTANCE.info("devlogviewpagerheader", "getRendererBuilder > userAgent : " + userAgent + " , contentUri.toString() : " + contentUri.toString());

        return new HlsRendererBuilder(getActivity(), userAgent, contentUri.toString());
    }

    /**
     * The position is read before release because the player cannot be queried afterward; clearing
     * the references and ending the logger session makes later calls no-ops until preparePlayer
     * runs.
     */
    private void releasePlayer() {

        if (mPlayer != null) {

            mPlayerPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
            mPlayer = null;
            mPlayerControl = null;
            eventLogger.endSession();
            eventLogger = null;

        }
    }


    // KMExoPlayer.Listener implementation
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {

        // Buffering and preparing show the spinner and ready hides it. With playWhenReady set,
        // preparing sends an "L" log and ready sends an "N" log; ended seeks back to 0 when
        // auto-play is on.
        if (playbackState == ExoPlayer.STATE_ENDED) {

            showControls();

        }

        String text = "playWhenReady=" + playWhenReady + ", playbackState=";

        switch (playbackState) {

            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                showProgress();
                break;

            case ExoPlayer.STATE_ENDED:
                text += " > ended";

                if (GlobalApplication.getAutoPlayOnTvBox()) {

                    // playWhenReady is left as it was, so a stream that was playing starts again
                    // from the beginning.
                    mPlayer.seekTo(0);

                }

                break;
            case ExoPlayer.STATE_IDLE:
                text += " > idle";

                break;
            case ExoPlayer.STATE_PREPARING:
                text += " > preparing";
                showProgress();

                if (playWhenReady) {

                    sendBiglogTvBox("L");

                }

                break;

            case ExoPlayer.STATE_READY:
                text += " > ready";
                hideProgress();

                if (playWhenReady) {

                    sendBiglogTvBox("N");

                }

                break;

            default:
                text += "unknown";
                break;

        }

        LogUtil.INSTANCE.info("devlogviewpagerheader", "onStateChanged > text : " + text);
    }

    /**
     * Sends the playback log only while the latch is clear; the quality key is the first entry of
     * the multibit list. Example: mode "N" with a non-empty list sends the log, latches, and sends
     * an event labelled from "N" plus that key. "L" sends without latching, so it can repeat on
     * each prepare.
     */
    private void sendBiglogTvBox(String mode) {

        LogUtil.INSTANCE.info("devlogbiglog", "sendBiglogTvBox > isSendedBiglogTvBox : " + isSendedBiglogTvBox + " , mStrContentMultiBit : " + mStrContentMultiBit + " , playMode : " + mode);

        if (!isSendedBiglogTvBox) {

            List<String> list = TvBoxControler.INSTANCE.findTvBoxStreamingInfoKeyList(mStrContentMultiBit);

            // A null or empty list sends nothing and leaves the latch untouched.
            if (list != null && list.size() > 0) {

                String tvboxQuality = list.get(0);

                GlobalApplication.sendBigLogTvBox(mStrPrgId, list.get(0), mode);

                if (StringUtils.equals("N", mode)) {

                    isSendedBiglogTvBox = true;

                    GlobalApplication.getInstance()
                            .sendEventWithLabel(
                                    "tv_box",
                                    "load_video_tv_box",
                                    GlobalApplication.generateTvboxBiglogMode(mode + tvboxQuality) + "&&load_video_tv_box_success");

                } else if (StringUtils.equals("E", mode)) {

                    // Clearing the latch allows a later "N" to be reported again.
                    isSendedBiglogTvBox = false;

                    GlobalApplication.getInstance()
                            .sendEventWithLabel(
                                    "tv_box",
                                    "load_video_tv_box",
                                    GlobalApplication.generateTvboxBiglogMode(mode + tvboxQuality) + "&&load_video_tv_box_fail");

                }
            }
        }
    }

    /**
     * Turns DRM and decoder-initialization failures into a localized toast; other exceptions give
     * no toast. The "E" log is sent only when the latch is clear, so an error after a successful
     * "N" log sends nothing.
     */
    @Override
    public void onError(Exception e) {

        String errorString = null;

        if (e instanceof UnsupportedDrmException) {

            // Special case DRM failures.

            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below API 18 any DRM failure reads as not supported; from API 18 on it is either
            // unsupported scheme or unknown.
            errorString = getString(Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? R.string.error_drm_not_supported :
                    (unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme : R
                            .string.error_drm_unknown));

        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {

            // Special case for decoder initialization failures.

            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();

            // A null decoder name means no decoder was chosen: the query failed, a secure decoder
            // was needed, or none exists for the mime type. A non-null name means a decoder was
            // found but could not be instantiated.
            if (decoderInitializationException.decoderName == null) {

                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {

                    errorString = getString(R.string.error_querying_decoders);

                } else if (decoderInitializationException.secureDecoderRequired) {

                    errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);

                } else {

                    errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);

                }

            } else {

                errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
            }
        }

        if (errorString != null) {

            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();

        }

        LogUtil.INSTANCE.info(TAG, "onError > errorString : " + errorString);

        sendBiglogTvBox("E");

    }

    /**
     * The first size report means frames are arriving, so the thumbnail fades out to reveal the
     * surface.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {

        AnimUtils.fadeOut(mThumbnailView);

        LogUtil.INSTANCE.info("devlogdimen", "onVideoSizeChanged > width : " + width + " , height : " + height + " , unappliedRotationDegrees : " +
                unappliedRotationDegrees + " , pixelWidthHeightRatio : " + pixelWidthAspectRatio);

    }

    // User controls

    private void showControls() {

    }


    /**
     * "und" is the ISO 639 code for an undetermined language, treated the same as no language.
     */
    private static String buildLanguageString(MediaFormat format) {

        return (TextUtils.isEmpty(format.language) || "und".equals(format.language)) ? "" : format.language;

    }

    private static String buildResolutionString(MediaFormat format) {

        // Example: 1280 and 720 give "1280x720"; if either is unknown the result is empty.
        return format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE ? "" : format.width + "x" + format.height;

    }

    private static String buildAudioPropertyString(MediaFormat format) {

        // Example: 2 channels at 44100 give "2ch, 44100Hz".
        return format.channelCount == MediaFormat.NO_VALUE || format.sampleRate == MediaFormat.NO_VALUE ? "" : format.channelCount
                + "ch, " + format.sampleRate + "Hz";

    }

    private static String buildBitrateString(MediaFormat format) {

        // Example: a bitrate of 2500000 gives "2.50Mbit"; Locale.US keeps a dot as the decimal
        // separator.
        return format.bitrate == MediaFormat.NO_VALUE ? "" : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);

    }

    private static String joinWithSeparator(String first, String second) {

        // Joins with ", " and skips empty parts: ("1280x720", "") gives "1280x720" and ("", "")
        // gives "".
        return (first.length() == 0) ? second : (second.length() == 0 ? first : first + ", " + second);

    }

    private static String buildTrackIdString(MediaFormat format) {

        // Example: track id 1 gives " (1)"; a null id gives "".
        return format.trackId == null ? "" : " (" + format.trackId + ")";

    }

    /**
     * Adaptive formats are named "auto". Otherwise video joins resolution, bitrate and id; audio
     * joins language, channel and rate, bitrate and id; others join language, bitrate and id. If
     * every part is empty the name is "unknown".
     */
    private static String buildTrackName(MediaFormat format) {

        String trackName;

        if (format.adaptive) {

            trackName = "auto";

        } else {

            if (MimeTypes.isVideo(format.mimeType)) {

                trackName = joinWithSeparator(joinWithSeparator(buildResolutionString(format), buildBitrateString(format)), buildTrackIdString(format));

            } else if (MimeTypes.isAudio(format.mimeType)) {

                trackName = joinWithSeparator(joinWithSeparator(joinWithSeparator(buildLanguageString(format), buildAudioPropertyString(format)),
                        buildBitrateString(format)), buildTrackIdString(format));

            } else {

                trackName = joinWithSeparator(joinWithSeparator(buildLanguageString(format), buildBitrateString(format)), buildTrackIdString(format));

            }

            if (trackName.length() == 0) {

                trackName = "unknown";

            }
        }

        return trackName;
    }

    /**
     * Fills the popup with an "off" item and one item per track, each id shifted by ID_OFFSET, and
     * checks the selected one. With no player or no tracks of this type it returns early, and no
     * listener or items are added.
     */
    private void configurePopupWithTracks(PopupMenu popup, final PopupMenu.OnMenuItemClickListener customActionClickListener, final int trackType) {

        if (mPlayer == null) {

            return;

        }

        int trackCount = mPlayer.getTrackCount(trackType);

        if (trackCount == 0) {

            return;

        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The custom listener gets the first chance; if it declines, the click is treated
                // as a track choice.
                return (customActionClickListener != null && customActionClickListener.onMenuItemClick(item)) || onTrackItemClick(item, trackType);

            }

        });

        Menu menu = popup.getMenu();

        // With TRACK_DISABLED at -1, the "off" item gets id 1 and track i gets id i plus 2.
        menu.add(MENU_GROUP_TRACKS, ExoPlayer.TRACK_DISABLED + ID_OFFSET, Menu.NONE, R.string.off);

        for (int i = 0; i < trackCount; i++) {

            menu.add(MENU_GROUP_TRACKS, i + ID_OFFSET, Menu.NONE, buildTrackName(mPlayer.getTrackFormat(trackType, i)));

        }

        // An exclusive checkable group shows only one checked item at a time.
        menu.setGroupCheckable(MENU_GROUP_TRACKS, true, true);
        // The selected index plus the offset finds the matching item, including "off" when audio
        // or video is disabled.
        menu.findItem(mPlayer.getSelectedTrack(trackType) + ID_OFFSET).setChecked(true);

    }

    /**
     * Track items use group 1 so onTrackItemClick ignores items in other groups, such as the
     * background-audio item in group 0.
     */
    private static final int MENU_GROUP_TRACKS = 1;
    /**
     * Keeps track item ids positive and clear of the background-audio item's id 0.
     */
    private static final int ID_OFFSET = 2;

    /**
     * Reverses the id shift: id 1 selects -1 (disabled) and id 2 selects track 0. Clicks outside
     * the track group return false; a failed selection is logged but still counts as handled.
     */
    private boolean onTrackItemClick(MenuItem item, int type) {

        if (mPlayer == null || item.getGroupId() != MENU_GROUP_TRACKS) {

            return false;

        }

        LogUtil.INSTANCE.info(TAG, "onTrackItemClick > type : " + type + " , item.getItemId() : " + item.getItemId());

        try {

            mPlayer.setSelectedTrack(type, item.getItemId() - ID_OFFSET);

        } catch (Exception e) {

            LogUtil.INSTANCE.error(TAG, e);

        }

        return true;
    }

    /**
     * Opens a popup of video tracks anchored to the given view.
     */
    public void showVideoPopup(View v) {

        PopupMenu popup = new PopupMenu(getActivity(), v);

        // track type 0: video
        configurePopupWithTracks(popup, null, KMExoPlayer.TYPE_VIDEO);

        popup.show();

    }

    /**
     * Adds a checkable background-audio item before the audio tracks; clicking it stores the
     * inverse of its checked state, which the popup shows the next time it is built.
     */
    public void showAudioPopup(View v) {

        PopupMenu popup = new PopupMenu(getActivity(), v);

        Menu menu = popup.getMenu();

        menu.add(0, 0, Menu.NONE, R.string.enable_background_audio);

        final MenuItem backgroundAudioItem = menu.findItem(0);

        backgroundAudioItem.setCheckable(true);
        backgroundAudioItem.setChecked(enableBackgroundAudio);

        PopupMenu.OnMenuItemClickListener clickListener = new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item == backgroundAudioItem) {

                    enableBackgroundAudio = !item.isChecked();

                    return true;

                }

                return false;
            }

        };

        // track type 1: audio
        configurePopupWithTracks(popup, clickListener, KMExoPlayer.TYPE_AUDIO);

        popup.show();

    }

    /**
     * Starts playback through the control facade and keeps the screen on.
     */
    private void start() {

        mPlaybackState = PlaybackState.PLAYING;

        if (mPlayerControl != null) {

            mPlayerControl.start();

        }

        surfaceView.setKeepScreenOn(true);

    }

    /**
     * Pauses through the control facade and lets the screen turn off.
     */
    private void pause() {

        mPlaybackState = PlaybackState.PAUSED;

        if (mPlayerControl != null) {

            mPlayerControl.pause();

        }

        surfaceView.setKeepScreenOn(false);

    }

    /**
     * Seeks to the given milliseconds; with no player this does nothing.
     */
    private void seekTo(int milliSeconds) {

        if (mPlayerControl != null) {

            mPlayerControl.seekTo(milliSeconds);

        }
    }

    /**
     * False when no player exists.
     */
    private boolean isPlaying() {

        return mPlayerControl == null ? false : mPlayerControl.isPlaying();

    }

    /**
     * 0 when no player exists.
     */
    private int currentPosition() {

        return mPlayerControl == null ? 0 : mPlayerControl.getCurrentPosition();

    }

    /**
     * 0 when no player exists.
     */
    private int duration() {

        return mPlayerControl == null ? 0 : mPlayerControl.getDuration();

    }

    /**
     * Only a GONE spinner is made visible; an INVISIBLE one is left alone. The view is null before
     * onCreateView.
     */
    public void showProgress() {

        if (mCustomProgressTvBoxView != null) {

            if (mCustomProgressTvBoxView.getVisibility() == View.GONE) {

                mCustomProgressTvBoxView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Hides the spinner whenever the view exists.
     */
    public void hideProgress() {

        if (mCustomProgressTvBoxView != null) {

            mCustomProgressTvBoxView.setVisibility(View.GONE);

        }
    }

    // Internal methods

    private boolean haveTracks(int type) {

        // True only when a player exists and has at least one track of the given type.
        return mPlayer != null && mPlayer.getTrackCount(type) > 0;

    }

    /**
     * Holds a single listener; each call replaces the previous one and null stops notifications.
     */
    public void setPlayStateChangedListener(PlayStateChangedListener playStateChangedListener) {

        this.playStateChangedListener = playStateChangedListener;

    }


    /**
     * Receives true when onShown starts a stream and false when onPauseFragment stops this page.
     */
    public interface PlayStateChangedListener {

        void PlayStateChanged(boolean isPlaying);

    }


    // KMExoPlayer.CaptionListener implementation

    @Override
    public void onCues(List<Cue> cues) {

        // Hands each batch of caption cues to the subtitle view for drawing.
        subtitleLayout.setCues(cues);

    }

    // KMExoPlayer.MetadataListener implementation

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {

        // Logs the fields of TXXX, PRIV and GEOB frames and only the id of any other frame;
        // nothing else is done with the metadata.
        for (Id3Frame id3Frame : id3Frames) {

            if (id3Frame instanceof TxxxFrame) {

                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        txxxFrame.id,
                        txxxFrame.description,
                        txxxFrame.value));

            } else if (id3Frame instanceof PrivFrame) {

                PrivFrame privFrame = (PrivFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: owner=%s", privFrame.id, privFrame.owner));

            } else if (id3Frame instanceof GeobFrame) {

                GeobFrame geobFrame = (GeobFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id,
                        geobFrame.mimeType,
                        geobFrame.filename,
                        geobFrame.description));

            } else {

                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));

            }
        }
    }


    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {

        // Rebuilds the player so the new audio output capabilities take effect. playWhenReady and
        // the background state are read before release, because release clears mPlayer; the
        // position survives because releasePlayer saves it and preparePlayer seeks to it.
        if (mPlayer == null) {

            return;

        }

        boolean backgrounded = mPlayer.getBackgrounded();
        boolean playWhenReady = mPlayer.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        // preparePlayer always assigns mPlayer when it is null, so it is non-null here.
        mPlayer.setBackgrounded(backgrounded);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Attaches the new surface when a player already exists; preparePlayer covers the case
        // where the player comes later.
        if (mPlayer != null) {

            mPlayer.setSurface(holder.getSurface());

        }
    }

    /**
     * Size changes need no action here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (mPlayer != null) {

            // blockingClearSurface waits until the player stops using the surface before the
            // surface is torn down.
            mPlayer.blockingClearSurface();

        }
    }

    /**
     * Handles two cases: the phone-state code 1000 repeats the tap's full-screen launch when
     * granted, and any other code, such as storage request 0, prepares the player on grant or
     * shows a long toast with the raw "storage_permission_denied" text.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LogUtil.INSTANCE.info("devlogtargetversion", "onRequestPermissionsResult requestCode : " + requestCode);

        switch (requestCode) {

            case PERMISSION_REQUEST_PHONE_STATE: {

                try {

                    if (permissions.length > 0) {

                        for (String permission : permissions) {

                            LogUtil.INSTANCE.info("devlogtargetversion", "result Permission : " + permission);

                        }
                    }

                    if (grantResults.length > 0) {

                        for (int grantResult : grantResults) {

                            LogUtil.INSTANCE.info("devlogtargetversion", "result grant : " + grantResult);

                        }
                    }

                    // Only the first result is checked, matching the single permission that was
                    // requested.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        LogUtil.INSTANCE.info("devlogtargetversion", "PERMISSION_REQUEST_PHONE_STATE granted");

                        if (tvBoxEntry != null) {

                            long position = currentPosition();

                            String mediaUrl = TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(mStrPrgId);

                            LogUtil.INSTANCE.info("devlogviewpagerheader", "currentPosition : " + position + ", mStrPrgId : " + mStrPrgId + " , mediaUrl : " + mediaUrl);

                            String strTitle = tvBoxEntry.getTitle();
                            mStrContentMultiBit = tvBoxEntry.getMultibit();
                            String chUrl = tvBoxEntry.getChUrl();

                            // Refreshes contentUri and the multibit key just as the tap handler
                            // does before launching.
                            contentUri = Uri.parse(mediaUrl);

                            ExternalVideoChannelPlayerActivity.externalVideoStart(getActivity(), mStrPrgId, mContentIndex, mediaUrl, strTitle, mStrContentMultiBit, chUrl, position, isSendedBiglogTvBox);

                        }

                    } else {

                        LogUtil.INSTANCE.info("devlogtargetversion", "PERMISSION_REQUEST_PHONE_STATE not granted");

                    }

                } catch (Exception e) {

                    LogUtil.INSTANCE.error("devlogtargetversion", e);

                }
            }
            break;

            default: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    preparePlayer(true);

                } else {

                    Toast.makeText(getActivity(), "storage_permission_denied", Toast.LENGTH_LONG).show();

                }

                // Return ends handling for the storage case.
                return;
            }
        }
    }


    /**
     * Audio is selected only when both the global sound flag and isPlaying are true: (true, true)
     * selects track 0, and every other combination disables audio. With no player this does
     * nothing.
     */
    public void checkEnableSound(boolean isPlaying) {

        if (mPlayer != null) {

            boolean enableTvBoxSound = GlobalApplication.getEnableTvBoxSound();
            LogUtil.INSTANCE.info("devlogviewpagerheader", "result before enableSound : " + enableTvBoxSound);

            if (enableTvBoxSound) {

                if(isPlaying) {

                    mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, 0);

                } else {

                    mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);

                }

            } else {

                mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);

            }
        }
    }

    /**
     * Returns true before API 23 or when READ_PHONE_STATE is already granted. Otherwise it returns
     * false and requests the permission either directly or after a rationale dialog, and the
     * result arrives in onRequestPermissionsResult under code 1000.
     */
    public boolean checkPermissionPhoneState() {

        boolean isGrantedReadPhoneState = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check for permissions
            int checkSelfPermissionReadPhoneState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            LogUtil.INSTANCE.info("devlogtargetversion", "checkPermissionReadExternalStorage > checkSelfPermissionReadPhoneState : " + checkSelfPermissionReadPhoneState);

            if (checkSelfPermissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {

                // True when the user denied the permission before without blocking further
                // prompts, so an explanation dialog comes first.
                boolean permissionRationaleReadPhoneState = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                LogUtil.INSTANCE.info("devlogtargetversion", "checkPermissionReadExternalStorage > permissionRationaleReadPhoneState : " + permissionRationaleReadPhoneState);
                isGrantedReadPhoneState = false;

                if (permissionRationaleReadPhoneState) {

                    // The OK button issues the request and closes the dialog; Cancel only closes
                    // it, so no request is made and the tap does nothing.
                    com.weltabex.dialog.CommonDialog commonDialogGallery = new CommonDialog(getActivity());
                    commonDialogGallery.setTitle(getString(R.string.permission_check_not_granted_title));
                    commonDialogGallery.setProgress(false);

                    commonDialogGallery.setContent(R.string.permission_check_description_for_phone_state);
                    commonDialogGallery.setInvertColor(true);

                    commonDialogGallery.setPositiveButton(R.string.ok, new com.weltabex.dialog.CommonDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, View itemView) {

                            try {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE_STATE);

                                }

                                commonDialogGallery.dismiss();

                            } catch (Exception e) {

                                LogUtil.INSTANCE.error("devlogtargetversion", e);

                            }
                        }
                    });

                    commonDialogGallery.setNegativeButton(R.string.cancel, new com.weltabex.dialog.CommonDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, View itemView) {

                            try {

                                commonDialogGallery.dismiss();

                            } catch (Exception e) {

                                LogUtil.INSTANCE.error("devlogtargetversion", e);

                            }
                        }
                    });

                    commonDialogGallery.show();

                } else {

                    // No rationale needed, so the system prompt is shown right away.
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE_STATE);
                }
            }
        }

        return isGrantedReadPhoneState;
    }

}
