/*
 * Shows one TV-box channel as a page of a view-pager header: a thumbnail that gives way to an
 * inline HLS stream from KMExoPlayer when the global auto-play setting is on, with buttons that
 * toggle auto-play and sound in GlobalApplication. Page changes arrive through
 * HeaderFragmentChangeNotifier as onResumeFragment and onPauseFragment, and each call acts only
 * when its page equals mContentIndex; onShown builds or resumes the player and onHidden releases
 * it and fades the thumbnail back in. Tapping the page launches ExternalVideoChannelPlayerActivity
 * at the current position, and ViewPagerHeaderWatcher reports that player's start and end so
 * inline playback can continue from the returned position. Player state callbacks drive the
 * progress view and a load report that stops after its first success.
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

/**
 * Acts as its own listener for the surface, the player's state, caption and ID3 callbacks, audio
 * capability changes, header page lifecycle and the external player, so all of these feed the same
 * fields.
 */
public class ViewPagerHeaderVideoFragment extends Fragment implements SurfaceHolder.Callback, KMExoPlayer.Listener, KMExoPlayer.CaptionListener, KMExoPlayer.Id3MetadataListener, AudioCapabilitiesReceiver.Listener, HeaderFragmentChangeNotifier.onFragmentHeaderLifycycle, PlayerActivityListener {

    private final String TAG = "ViewPagerHeaderVideoFragment";

    private EventLogger eventLogger;
    private SubtitleLayout subtitleLayout;

    /**
     * Stream address of the current channel, set by onShown, the root click and the phone-state
     * permission result, and read by getRendererBuilder, so a player can only be built after one
     * of those has run.
     */
    private Uri contentUri;
    private String mStrContentTitle;
    private String mStrContentTargetUrl;
    /**
     * Multibit key of the entry; sendBiglogTvBox resolves it into a bit-rate key list and puts the
     * first element into the load report.
     */
    private String mStrContentMultiBit;

    /**
     * Becomes true once a successful "N" load report is sent and then blocks further reports until
     * onDestroy clears it; an "E" report leaves it false. It is also handed to the external player
     * on launch.
     */
    private boolean isSendedBiglogTvBox = false;

    /**
     * Shared by every instance and installed as the process-wide default cookie handler in
     * onCreateView; ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that
     * set them.
     */
    private static final CookieManager defaultCookieManager;

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    private CustomProgressTvBoxView mCustomProgressTvBoxView = null;

    /**
     * Track menu items use group and id 1 for the off entry and ids from ID_OFFSET (2) upward for
     * tracks, so the item id minus ID_OFFSET gives the track index, and the off entry gives -1.
     */
    private static final int MENU_GROUP_TRACKS = 1;
    private static final int ID_OFFSET = 2;

    private ImageView mCheckAutoPlay;
    private ImageView mCheckcheckSoundOnOff;

    private String mStrPrgId;
    /**
     * Page index this fragment sits at; every page and external-player callback compares against
     * it and ignores other pages.
     */
    private int mContentIndex;
    /**
     * Its tag holds the thumbnail URL once a load was started, which onResumeFragment uses to skip
     * loading again.
     */
    private ImageView mThumbnailView;

    private TvBoxEntry tvBoxEntry;

    // For handling media
    private KMExoPlayer mPlayer = null;
    /**
     * Playback position in milliseconds carried across player instances: saved by releasePlayer,
     * set by the external player callbacks, zeroed by the auto-play button, and applied by
     * preparePlayer only when it creates a new player.
     */
    private long mPlayerPosition = 0;
    /**
     * Non-null exactly while mPlayer is; the position, start and pause helpers go through it and
     * do nothing or return zero when it is null.
     */
    private PlayerControl mPlayerControl = null;
    private PlaybackState mPlaybackState;

    // For handling video
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;

    private AutoPlayClickListener autoPlayClickListener;

    /**
     * Checked state of the background-audio item in showAudioPopup; clicking that item flips it.
     */
    private boolean enableBackgroundAudio = false;

    /**
     * Request code for the phone-state permission; onRequestPermissionsResult treats any other
     * code, such as 0 from maybeRequestPermission, as the storage request.
     */
    private final int PERMISSION_REQUEST_PHONE_STATE = 1000;

    public ViewPagerHeaderVideoFragment() {
    }

    /**
     * Stores the program id and page index in the arguments under the keys onCreate reads, so they
     * survive the framework recreating the fragment.
     */
    public static ViewPagerHeaderVideoFragment newInstance(String prgId, int contentPage) {
        ViewPagerHeaderVideoFragment fragment = new ViewPagerHeaderVideoFragment();
        Bundle args = new Bundle();
        args.putString("header_prg_id", prgId);
        args.putInt("header_content_page", contentPage);
        fragment.setArguments(args);
        return fragment;
    }

    static {
        // Built once when the class loads, so every instance installs the same configured manager.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.INSTANCE.info("birdgangviewpagerheader","onCreateView ");
        // Paired with the removals in onDestroy, so this fragment receives page and
        // external-player events for its whole life.
        HeaderFragmentChangeNotifier.INSTANCE.addOnFragmentHeaderLifecycleListener(this);
        ViewPagerHeaderWatcher.INSTANCE.addPlayerActivityListener(this);

        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        mStrPrgId = getArguments().getString("header_prg_id");
        mContentIndex = getArguments().getInt("header_content_page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtil.INSTANCE.info("birdgangviewpagerheader","onCreateView  > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex);
        final View rootView = inflater.inflate(R.layout.fragment_viewpager_header_video, container, false);

        View root = rootView.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches only when the phone-state permission is already held and the entry was
                // found; if the permission is missing, checkPermissionPhoneState starts a request
                // and the same launch is repeated in onRequestPermissionsResult once it is
                // granted.
                if(checkPermissionPhoneState() &&  tvBoxEntry != null) {
                    try {

                        // Position of the inline player, or 0 when no player exists, so the
                        // external player starts where the header left off.
                        long position = currentPosition();
                        final String mediaUrl = TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(mStrPrgId);
                        LogUtil.INSTANCE.info("birdgangviewpagerheader", "currentPosition : " + position + ", mStrPrgId : " + mStrPrgId + " , mediaUrl : " + mediaUrl);

                        String strContentTitle = tvBoxEntry.getTitle();
                        mStrContentMultiBit = tvBoxEntry.getMultibit();
                        String contentTargetUrl = tvBoxEntry.getChUrl();

                        contentUri = Uri.parse(mediaUrl);

                        // The report flag is passed along with the stream details, title, multibit
                        // key and channel URL.
                        ExternalVideoChannelPlayerActivity.externalVideoStart(getActivity(), mStrPrgId, mContentIndex, mediaUrl, strContentTitle, mStrContentMultiBit, contentTargetUrl, position, isSendedBiglogTvBox);
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            }
        });

        mCheckcheckSoundOnOff = (ImageView) rootView.findViewById(R.id.check_sound_on_off);
        mCheckcheckSoundOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Flips the global sound setting, redraws the button and applies it to a live
                    // player at once: audio track 0 when enabled, TRACK_DISABLED when muted.
                    boolean beforeEnableValue = GlobalApplication.getEnableTvBoxSound();
                    boolean afterEnableValue = beforeEnableValue ? false : true;

                    GlobalApplication.setEnableTvBoxSound(afterEnableValue);
                    LogUtil.INSTANCE.info("birdgangviewpagerheader", "result before enableSound : " + beforeEnableValue + " , after : " + afterEnableValue);

                    refleshBtnOnEnableTvBoxSound(afterEnableValue);

                    if(mPlayer != null) {
                        if(afterEnableValue) {
                            mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, 0);
                        } else {
                            mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);
                        }
                    }
                }catch(Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        mCheckAutoPlay = (ImageView) rootView.findViewById(R.id.check_auto_play);
        mCheckAutoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Zeroing the saved position makes a newly enabled auto-play start from the
                    // beginning; when auto-play is being turned off, onHidden's releasePlayer
                    // stores the current position again.
                    mPlayerPosition = 0;

                    boolean beforeAutoPlayEnable = GlobalApplication.getAutoPlayOnTvBox();
                    boolean afterAutoPlayEnable = beforeAutoPlayEnable ? false : true;
                    GlobalApplication.setAutoPlayOnTvBox(afterAutoPlayEnable);
                    LogUtil.INSTANCE.info("birdgangviewpagerheader", "result before autoPlay : " + beforeAutoPlayEnable + " , after : " + afterAutoPlayEnable);

                    refleshBtnOnAutoPlay(afterAutoPlayEnable);

                    // Turning auto-play on builds or resumes the inline player through onShown;
                    // turning it off releases it through onHidden.
                    if (afterAutoPlayEnable) {
                        onShown();
                    } else {
                        onHidden();
                    }

                    // The listener hears the new value only after the player has been started or
                    // released.
                    if (autoPlayClickListener != null) {
                        autoPlayClickListener.onClick(afterAutoPlayEnable);
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        mThumbnailView = (ImageView) rootView.findViewById(R.id.video_thumbnail);

        videoFrame = (AspectRatioFrameLayout) rootView.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        subtitleLayout = (SubtitleLayout) rootView.findViewById(R.id.subtitles);

        mCustomProgressTvBoxView = (CustomProgressTvBoxView) rootView.findViewById(R.id.custom_progress_view);

        // Installs the shared manager as the JVM-wide default so HTTP connections that consult the
        // default handler share its cookies; the identity check avoids resetting it on every view
        // creation.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
        // A receiver left from an earlier view of this fragment is unregistered first, so only one
        // stays registered.
        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
        }
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getActivity(), this);
        audioCapabilitiesReceiver.register();

        // Looks up the entry by program id; when it is null the thumbnail stays empty and the root
        // click does nothing.
        tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);

        if (tvBoxEntry != null) {
            String mStrThumBinailUrl = tvBoxEntry.getThumbnail();
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "ViewPagerHeaderVideoFragment > thumbnail : " + mStrThumBinailUrl );

            if (StringUtils.isNotBlank(mStrThumBinailUrl)) {

                // Tagging the view with the URL marks the thumbnail as loaded for
                // onResumeFragment.
                mThumbnailView.setTag(mStrThumBinailUrl);
                ImageLoader.getInstance().displayImage(mStrThumBinailUrl, mThumbnailView, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.TV_BOX));
            }
        }
        return rootView;
    }

    public void setAutoPlayClickListener(AutoPlayClickListener autoPlayClickListener) {
        this.autoPlayClickListener = autoPlayClickListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.INSTANCE.info("birdgangviewpagerheader","onPause > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex );

        // With false, checkEnableSound disables audio whatever the sound setting is, so a paused
        // fragment leaves its player muted rather than stopped.
        checkEnableSound(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.INSTANCE.info("birdgangviewpagerheader","onDestroy > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex );
        // Cleared so that the next load after this point is reported again.
        isSendedBiglogTvBox = false;
        try {

            HeaderFragmentChangeNotifier.INSTANCE.removeOnFragmentHeaderLifecycleListener(this);
            ViewPagerHeaderWatcher.INSTANCE.removePlayerActivityListener(this);

            if (audioCapabilitiesReceiver != null) {
                audioCapabilitiesReceiver.unregister();
            }

            // releasePlayer stores the position and ends the event logger session.
            releasePlayer();

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Applies the global sound setting to a live player: audio track 0 only when sound is enabled
     * and checked is true, and every other combination disables audio. For example, sound on with
     * checked false (from onPause) mutes, and sound on with checked true (from onShown) unmutes.
     * Does nothing without a player.
     */
    public void checkEnableSound(boolean checked) {
        if (mPlayer != null ) {

            boolean enableSound = GlobalApplication.getEnableTvBoxSound();
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "result before enableSound : " + enableSound );
            if(enableSound) {
                if(checked) {
                    mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, 0);
                } else {
                    mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);
                }
            } else {
                mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);
            }
        }
    }

    @Override
    public void onPauseFragment(int page) {
        // Only the page being left reacts: playback pauses, then onHidden releases the player, so
        // the next resume builds a fresh one at the saved position.
        if (page == mContentIndex) {
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "ViewPagerHeaderVideoFragment > onPauseFragment > page : " + page);
            try {
                pause();
                onHidden();
                hideProgress();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    @Override
    public void onResumeFragment(int page) {
        LogUtil.INSTANCE.info("birdgangviewpagerheader", "onResumeFragment > page : " + page + " , mContentIndex : " + mContentIndex );
        // A page of -1 means no page, and calls for other pages are ignored.
        if(page == -1  || (mContentIndex != page)) {
            return;
        }
        try {
            boolean enableSound = GlobalApplication.getEnableTvBoxSound();
            boolean autoPlayOnTvBox = GlobalApplication.getAutoPlayOnTvBox();
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "ViewPagerHeaderVideoFragment > onResumeFragment > page : " + page + " , autoPlay : " + autoPlayOnTvBox + " , enableSound : " + enableSound + " , mContentIndex : " + mContentIndex + " orientation: " + com.weltabex.utils.Util.getOrientation());

            refleshBtnOnAutoPlay(autoPlayOnTvBox);
            refleshBtnOnEnableTvBoxSound(enableSound);

            // With auto-play, onShown creates or un-backgrounds the player and start resumes it
            // and keeps the screen on; without auto-play only the thumbnail is shown, loaded once
            // when no tag marks it as loaded.
            if (autoPlayOnTvBox) {
                onShown();
                start();
            } else {

                if (mThumbnailView.getTag() == null) {

                    tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);

                    if (tvBoxEntry != null) {
                        String mStrThumBinailUrl = tvBoxEntry.getThumbnail();
                        if (StringUtils.isNotBlank(mStrThumBinailUrl)) {
                            mThumbnailView.setTag(mStrThumBinailUrl);
                            ImageLoader.getInstance().displayImage(mStrThumBinailUrl, mThumbnailView, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.TV_BOX));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    @Override
    public void onStartVideoPlayer(int page, long position) {
        // Records where the external player begins for this page; nothing else changes here.
        if (mContentIndex == page) {
            mPlayerPosition = position;
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "onStartVideoPlayer > page : " + page + " , mContentIndex : " + mContentIndex + " , position : " + position );
        }
    }

    @Override
    public void onEndVideoPlayer(int page, long position) {
        if (mContentIndex == page) {
            // Takes the position the external player ended at so the inline player can continue
            // from there.
            mPlayerPosition = position;

            boolean enableSound = GlobalApplication.getEnableTvBoxSound();
            boolean autoPlayOnTvBox = GlobalApplication.getAutoPlayOnTvBox();
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "ViewPagerHeaderVideoFragment > onResumeFragment > page : " + page + " , autoPlay : " + autoPlayOnTvBox + " , enableSound : " + enableSound + " , mContentIndex : " + mContentIndex );

            refleshBtnOnAutoPlay(autoPlayOnTvBox);
            refleshBtnOnEnableTvBoxSound(enableSound);

            // If onShown created a new player, preparePlayer has already seeked it to
            // mPlayerPosition; the explicit seekTo covers a player that already existed, whose
            // position preparePlayer does not touch. In landscape onShown builds nothing, hence
            // the null check.
            if (autoPlayOnTvBox) {
                onShown();
                start();
                if(mPlayer != null ) mPlayer.seekTo(mPlayerPosition);
            } else {
                // Unlike onResumeFragment, this reloads the thumbnail without checking its tag.
                tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);
                if (tvBoxEntry != null) {
                    String mStrThumBinailUrl = tvBoxEntry.getThumbnail();
                    if (StringUtils.isNotBlank(mStrThumBinailUrl)) {
                        ImageLoader.getInstance().displayImage(mStrThumBinailUrl, mThumbnailView, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.TV_BOX));
                    }
                }
            }
            LogUtil.INSTANCE.info("birdgangviewpagerheader", "onEndVideoPlayer > page : " + page + " , mContentIndex : " + mContentIndex + " , position : " + position );
        }
    }

    /**
     * Callback for the auto-play button, receiving the new auto-play value after the player has
     * been started or released.
     */
    public interface AutoPlayClickListener {
        void onClick(boolean play);
    }

    private void refleshBtnOnAutoPlay(boolean reflesh) {
        if (mCheckAutoPlay != null) {
            if (reflesh) {
                mCheckAutoPlay.setImageResource(R.drawable.btn_tvbox_off);

            } else {
                mCheckAutoPlay.setImageResource(R.drawable.btn_tvbox_on);
            }
            mCheckAutoPlay.invalidate();
        }
    }

    private void refleshBtnOnEnableTvBoxSound(boolean reflesh) {
        if (mCheckcheckSoundOnOff != null) {
            if (reflesh) {
                mCheckcheckSoundOnOff.setImageResource(R.drawable.btn_sound_on);
            } else {
                mCheckcheckSoundOnOff.setImageResource(R.drawable.btn_sound_off);

            }
            mCheckcheckSoundOnOff.invalidate();
        }
    }

    // KMExoPlayer.Listener implementation
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // An ended stream calls showControls, and with auto-play on the ENDED case seeks back to
        // 0, so playback starts over while playWhenReady stays set.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                // The progress view shows while buffering or preparing and hides once the player
                // is ready.
                showProgress();

                break;
            case ExoPlayer.STATE_ENDED:
                text += " > ended";

                if (GlobalApplication.getAutoPlayOnTvBox()) {
                    mPlayer.seekTo(0);
                }

                break;
            case ExoPlayer.STATE_IDLE:
                text += " > idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += " > preparing";
                showProgress();

                // Load reports are sent only while playback is wanted: "L" while preparing and "N"
                // once ready; sendBiglogTvBox itself drops them after a successful report.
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
        LogUtil.INSTANCE.info("birdgangviewpagerheader", "onStateChanged > text : " + text);
    }

    @Override
    public void onError(Exception e) {
        // Maps DRM and decoder-initialisation failures to user messages; any other exception gets
        // no toast but is still logged and reported as "E".
        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below API 18 (JELLY_BEAN_MR2) DRM is reported as not supported outright; on later
            // versions the failure reason separates an unsupported scheme from other causes.
            errorString = getString(Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // A null decoderName means no decoder could be chosen, and the cause separates a
            // failed codec query, a missing secure decoder and a missing decoder for the mime
            // type; a named decoder means one was found but could not be instantiated.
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
            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
        }
        LogUtil.INSTANCE.info(TAG, "onError > errorString : " + errorString );

        sendBiglogTvBox("E");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // The thumbnail fades out when the player reports a video size, uncovering the surface;
        // onHidden fades it back in.
        AnimUtils.fadeOut(mThumbnailView);
        LogUtil.INSTANCE.info("birdgangdimen","onVideoSizeChanged > width : " + width + " , height : " + height + " , unappliedRotationDegrees : " + unappliedRotationDegrees + " , pixelWidthHeightRatio : " + pixelWidthHeightRatio);
    }

    private void configureSubtitleView() {
        CaptionStyleCompat captionStyle;
        float captionTextSizeFraction;
        // From API 19 (KITKAT) the user's system caption style and font scale apply; earlier
        // versions use the default style at scale 1. The text size is the layout's default
        // fraction times that scale, so a font scale of 1.5 gives 1.5 times the default size.
        if (Util.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            captionStyle = getUserCaptionStyleV19();
            captionTextSizeFraction = getUserCaptionFontScaleV19();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            captionTextSizeFraction = 1.0f;
        }
        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFractionalTextSize(
                SubtitleLayout.DEFAULT_TEXT_SIZE_FRACTION * captionTextSizeFraction);
    }

    /**
     * Reads the font scale from the system CaptioningManager; configureSubtitleView reaches it
     * only on API 19 or later.
     */
    @TargetApi(19)
    private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    /**
     * Converts the user's system caption style into CaptionStyleCompat; also reached only on API
     * 19 or later.
     */
    @TargetApi(19)
    private CaptionStyleCompat getUserCaptionStyleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * Builds a video track menu anchored at v; with no player or no video track nothing is added,
     * and the empty popup is still shown.
     */
    public void showVideoPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        // track type 0 is video
        configurePopupWithTracks(popup, null, KMExoPlayer.TYPE_VIDEO);
        popup.show();
    }

    /**
     * The background-audio check item takes group 0 and id 0, clear of track group 1, so the
     * custom listener can tell it apart: clicking it flips enableBackgroundAudio and consumes the
     * click, while any other item falls through to onTrackItemClick.
     */
    public void showAudioPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        Menu menu = popup.getMenu();
        final int MENU_GROUP_BACKGROUDAUDIO = 0;
        menu.add(MENU_GROUP_BACKGROUDAUDIO, 0, 0, R.string.enable_background_audio);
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
        // track type 1 is audio
        configurePopupWithTracks(popup, clickListener, KMExoPlayer.TYPE_AUDIO);
        popup.show();
    }


    /**
     * True only when a player exists and reports at least one track of the given type.
     */
    private boolean haveTracks(int type) {
        return mPlayer != null && mPlayer.getTrackCount(type) > 0;
    }

    /**
     * Fills a popup menu with a single set of tracks, e.g. all audio tracks.
     */
    private void configurePopupWithTracks(PopupMenu popup,
                                          final PopupMenu.OnMenuItemClickListener customActionClickListener, final int trackType) {
        // Without a player, or with no tracks of this type, the menu is left as it is and no click
        // listener is set.
        if (mPlayer == null) {
            return;
        }
        final int trackCount = mPlayer.getTrackCount(trackType);
        if (trackCount == 0) {
            return;
        }
        // The custom listener gets the first chance; onTrackItemClick handles the item only when
        // that listener is absent or returns false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return (customActionClickListener != null
                        && customActionClickListener.onMenuItemClick(item))
                        || onTrackItemClick(item, trackType);
            }
        });
        Menu menu = popup.getMenu();
        // ID_OFFSET ensures we avoid clashing with Menu.NONE (which equals 0).
        menu.add(MENU_GROUP_TRACKS, MENU_GROUP_TRACKS, Menu.NONE, R.string.off);
        // Track i gets id ID_OFFSET + i, so three tracks get ids 2, 3 and 4.
        for (int i = 0; i < trackCount; i++) {
            menu.add(MENU_GROUP_TRACKS, ID_OFFSET + i, Menu.NONE, buildTrackName(mPlayer.getTrackFormat(trackType, i)));
        }
        // Making the group exclusive means that checking one item unchecks the others.
        menu.setGroupCheckable(MENU_GROUP_TRACKS, true, true);
        // Marks the current selection: track 1 checks id 3, and a disabled track checks id 1, the
        // off item.
        menu.findItem(ID_OFFSET + mPlayer.getSelectedTrack(trackType)).setChecked(true);
    }

    /**
     * An adaptive format is named "auto"; otherwise the name joins the non-empty parts by kind.
     * Video uses resolution, bitrate and track id; audio uses language, channels with sample rate,
     * bitrate and track id; anything else uses language, bitrate and track id. If every part is
     * empty the name is "unknown". For example, 1280x720 at 2,500,000 bit/s with no track id gives
     * "1280x720, 2.50Mbit".
     */
    private static String buildTrackName(MediaFormat format) {
        if (format.adaptive) {
            return "auto";
        }
        String trackName;
        if (MimeTypes.isVideo(format.mimeType)) {
            trackName = joinWithSeparator(joinWithSeparator(buildResolutionString(format),
                    buildBitrateString(format)), buildTrackIdString(format));
        } else if (MimeTypes.isAudio(format.mimeType)) {
            trackName = joinWithSeparator(joinWithSeparator(joinWithSeparator(buildLanguageString(format),
                    buildAudioPropertyString(format)), buildBitrateString(format)),
                    buildTrackIdString(format));
        } else {
            trackName = joinWithSeparator(joinWithSeparator(buildLanguageString(format),
                    buildBitrateString(format)), buildTrackIdString(format));
        }
        return trackName.length() == 0 ? "unknown" : trackName;
    }

    /**
     * Empty when either dimension is NO_VALUE.
     */
    private static String buildResolutionString(MediaFormat format) {
        return format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE
                ? "" : format.width + "x" + format.height;
    }

    /**
     * Empty unless both channel count and sample rate are known; 2 channels at 44100 give "2ch,
     * 44100Hz".
     */
    private static String buildAudioPropertyString(MediaFormat format) {
        return format.channelCount == MediaFormat.NO_VALUE || format.sampleRate == MediaFormat.NO_VALUE
                ? "" : format.channelCount + "ch, " + format.sampleRate + "Hz";
    }

    /**
     * Empty for a missing language and for "und", the ISO 639 code for undetermined.
     */
    private static String buildLanguageString(MediaFormat format) {
        return TextUtils.isEmpty(format.language) || "und".equals(format.language) ? ""
                : format.language;
    }

    /**
     * Shows bits per second as megabits with two decimals, and Locale.US keeps the decimal point a
     * dot whatever the device locale; 800000 gives "0.80Mbit".
     */
    private static String buildBitrateString(MediaFormat format) {
        return format.bitrate == MediaFormat.NO_VALUE ? ""
                : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
    }

    /**
     * Skips empty sides so no stray separator appears: ("", "b") gives "b" and ("a", "b") gives
     * "a, b".
     */
    private static String joinWithSeparator(String first, String second) {
        return first.length() == 0 ? second : (second.length() == 0 ? first : first + ", " + second);
    }

    /**
     * Wraps the id in parentheses after a leading space; a null id gives an empty part, which
     * joinWithSeparator then skips.
     */
    private static String buildTrackIdString(MediaFormat format) {
        return format.trackId == null ? "" : " (" + format.trackId + ")";
    }

    /**
     * Ignores clicks outside the track group, such as the background-audio item. For track items
     * the index is the item id minus ID_OFFSET, so the off item (id 1) selects -1. Returns true
     * for any track item, even when setting the selection throws.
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

    private void showControls() {
    }

    // Internal methods
    private KMExoPlayer.RendererBuilder getRendererBuilder() {
        // contentUri must be set before this is called, because the HLS builder is given its
        // string form.
        String userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");
        LogUtil.INSTANCE.info("birdgangviewpagerheader", "getRendererBuilder > userAgent : " + userAgent + " , contentUri.toString() : " + contentUri.toString() );

        return new HlsRendererBuilder(getActivity(), userAgent, contentUri.toString());
    }

    @TargetApi(23)
    private boolean maybeRequestPermission() {
        if (requiresPermission(contentUri)) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the device is below API 23 or the phone-state permission is already
     * held. Otherwise it starts a request, through an explanation dialog first when the system
     * advises a rationale, and returns false; the result arrives in onRequestPermissionsResult
     * under PERMISSION_REQUEST_PHONE_STATE.
     */
    public boolean checkPermissionPhoneState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int checkSelfPermissionReadPhoneState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            LogUtil.INSTANCE.info("birdgangtargetversion", "checkPermissionReadExternalStorage > checkSelfPermissionReadPhoneState : " + checkSelfPermissionReadPhoneState);

            if (checkSelfPermissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                final boolean permissionRationaleReadPhoneState = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                LogUtil.INSTANCE.info("birdgangtargetversion", "checkPermissionReadExternalStorage > permissionRationaleReadPhoneState : " + permissionRationaleReadPhoneState);

                if (permissionRationaleReadPhoneState) {
                    final CommonDialog commonDialog = new CommonDialog(getActivity());
                    commonDialog.setTitle(getString(R.string.permission_check_not_granted_title));
                    commonDialog.setProgress(false);
                    commonDialog.setContent(R.string.permission_check_description_for_phone_state);
                    commonDialog.setInvertColor(true);
                    commonDialog.setPositiveButton(R.string.ok, new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View v) {
                            try{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE_STATE);
                                }
                                commonDialog.dismiss();
                            }catch(Exception e) {
                                LogUtil.INSTANCE.error("birdgangtargetversion", e);
                            }
                        }
                    });
                    commonDialog.setNegativeButton(R.string.cancel, new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View v) {
                            try{
                                commonDialog.dismiss();
                            }catch(Exception e) {
                                LogUtil.INSTANCE.error("birdgangtargetversion", e);
                            }
                        }
                    });
                    commonDialog.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE_STATE);
                }
                // Returns false even though a request is under way, because the grant is only
                // known later.
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        LogUtil.INSTANCE.info("birdgangtargetversion", "onRequestPermissionsResult requestCode : " + requestCode );

        // A phone-state grant repeats the launch done by the root click; every other request code
        // is treated as the storage request from maybeRequestPermission.
        switch(requestCode) {
            case PERMISSION_REQUEST_PHONE_STATE:
                try {
                    if (permissions.length > 0) {

                        for(String resultPermission : permissions) {
                            LogUtil.INSTANCE.info("birdgangtargetversion", "result Permission : " + resultPermission );
                        }
                    }

                    if (grantResults.length > 0) {

                        for(int result : grantResults) {
                            LogUtil.INSTANCE.info("birdgangtargetversion", "result grant : " + result );
                        }
                    }

                    // Only the first result is checked, matching the single permission requested.
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                        LogUtil.INSTANCE.info("birdgangtargetversion", "PERMISSION_REQUEST_PHONE_STATE granted");

                        if (tvBoxEntry != null) {
                                long position = currentPosition();

                                final String mediaUrl = TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(mStrPrgId);
                                LogUtil.INSTANCE.info("birdgangviewpagerheader", "currentPosition : " + position + ", mStrPrgId : " + mStrPrgId + " , mediaUrl : " + mediaUrl);

                                String strContentTitle = tvBoxEntry.getTitle();
                                mStrContentMultiBit = tvBoxEntry.getMultibit();
                                String contentTargetUrl = tvBoxEntry.getChUrl();

                                contentUri = Uri.parse(mediaUrl);

                                ExternalVideoChannelPlayerActivity.externalVideoStart(getActivity(), mStrPrgId, mContentIndex, mediaUrl, strContentTitle, mStrContentMultiBit, contentTargetUrl, position, isSendedBiglogTvBox);
                            }
                    } else {
                        LogUtil.INSTANCE.info("birdgangtargetversion", "PERMISSION_REQUEST_PHONE_STATE not granted");
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error("birdgangtargetversion", e);
                }
                break;
            default: {
                // A grant prepares the inline player with playback on; a denial shows a toast with
                // fixed text.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    preparePlayer(true);
                } else {
                    Toast.makeText(getActivity(), "storage_permission_denied", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @TargetApi(23)
    private boolean requiresPermission(Uri uri) {
        return Util.SDK_INT >= Build.VERSION_CODES.M
                && Util.isLocalFileUri(uri)
                && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the player and its listeners only when none exists and seeks it to mPlayerPosition
     * before preparing, so a new player starts at the saved position. Every call then prepares,
     * attaches the current surface, sets playWhenReady and applies the sound setting.
     */
    private void preparePlayer(boolean playWhenReady) {
        LogUtil.INSTANCE.info("birdgangviewpagerheader", "preparePlayer > playWhenReady : " + playWhenReady );
        if (mPlayer == null) {
            mPlayer = new KMExoPlayer(getRendererBuilder());
            mPlayer.addListener(this);
            mPlayer.setCaptionListener(this);
            mPlayer.setMetadataListener(this);
            mPlayer.seekTo(mPlayerPosition);

            mPlayerControl = mPlayer.getPlayerControl();

            // The event logger receives state, info and internal error events, and releasePlayer
            // ends its session.
            eventLogger = new EventLogger();
            eventLogger.startSession();
            mPlayer.addListener(eventLogger);
            mPlayer.setInfoListener(eventLogger);
            mPlayer.setInternalErrorListener(eventLogger);
        }

        mPlayer.prepare();
        mPlayer.setSurface(surfaceView.getHolder().getSurface());
        mPlayer.setPlayWhenReady(playWhenReady);

        boolean enableSound = GlobalApplication.getEnableTvBoxSound();
        LogUtil.INSTANCE.info("birdgangviewpagerheader", "preparePlayer > enableSound : " + enableSound );
        // audio track type 1: index 0 plays the first track, -1 mutes
        if(enableSound && mPlayer != null) {
            mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, 0);
        } else {
            mPlayer.setSelectedTrack(KMExoPlayer.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);
        }
    }

    /**
     * Stores the position before release so the next preparePlayer resumes there, then clears the
     * player, its control and the logger so that every null check elsewhere sees no player.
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

    // AudioCapabilitiesReceiver.Listener methods
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Rebuilds the player when audio output capabilities change and keeps its play-when-ready
        // and background flags; releasePlayer stores the position, and the new player is seeked
        // back to it.
        if (mPlayer == null) {
            return;
        }
        boolean backgrounded = mPlayer.getBackgrounded();
        boolean playWhenReady = mPlayer.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        mPlayer.setBackgrounded(backgrounded);
    }

    /**
     * Shows the progress view only if it is GONE; any other visibility is left as it is.
     */
    public void showProgress() {
        if (mCustomProgressTvBoxView != null) {
            if (mCustomProgressTvBoxView.getVisibility() == View.GONE) {
                mCustomProgressTvBoxView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideProgress() {
        if (mCustomProgressTvBoxView != null) {
            mCustomProgressTvBoxView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCues(List<Cue> cues) {
        // Passes caption cues straight to the subtitle layout.
        subtitleLayout.setCues(cues);
    }

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        // Logs each ID3 frame with the fields of its known type; other frames log only their id.
        for (Id3Frame id3Frame : id3Frames) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s", txxxFrame.id,
                        txxxFrame.description, txxxFrame.value));
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: owner=%s", privFrame.id, privFrame.owner));
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else {
                LogUtil.INSTANCE.info(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    /**
     * A player that exists when the surface appears renders to it; preparePlayer also attaches the
     * surface, so either order works.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setSurface(holder.getSurface());
        }
    }

    /**
     * blockingClearSurface detaches the player from the surface before the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.blockingClearSurface();
        }
    }

    /**
     * Lets the page notifier identify this fragment's page.
     */
    @Override
    public int getPage() {
        LogUtil.INSTANCE.info("birdgangviewpagerheader", "ViewPagerHeaderVideoFragment > getPage > mHeaderPage : " + mContentIndex);
        return mContentIndex;
    }

    /**
     * Does nothing in landscape. Otherwise it reloads the entry and stream URL and sets up
     * captions. It then either creates the player, unless a storage permission request is started
     * and its result prepares the player later, or un-backgrounds the existing one. Finally it
     * applies the sound setting with checkEnableSound(true).
     */
    private void onShown() {
        LogUtil.INSTANCE.info("birdgangviewpagerheader","onShown > mStrPrgId : " + mStrPrgId + " , mContentIndex : " + mContentIndex );

        try {

            if (com.weltabex.utils.Util.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {

                tvBoxEntry = TvBoxControler.INSTANCE.findTvBoxEntry(mStrPrgId);

                if (tvBoxEntry != null) {

                    final String mediaUrl = TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(mStrPrgId);

                    String title = tvBoxEntry.getTitle();

                    mStrContentMultiBit = tvBoxEntry.getMultibit();
                    contentUri = Uri.parse(mediaUrl);

                    LogUtil.INSTANCE.info("birdgangviewpagerheader", "onShown > contentUri : " + contentUri + " , title : " + title + " , mediaUrl : " + mediaUrl );
                    configureSubtitleView();

                    if (mPlayer == null) {
                        boolean requestPermission = maybeRequestPermission();

                        LogUtil.INSTANCE.info("birdgangviewpagerheader", "onShown > requestPermission : " + requestPermission );
                        if(!requestPermission) {
                            preparePlayer(true);
                        }
                    } else {
                        mPlayer.setBackgrounded(false);
                    }

                    checkEnableSound(true);
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Releasing stores the position in mPlayerPosition; the thumbnail then fades in over the
     * surface and the progress view hides.
     */
    private void onHidden() {
        releasePlayer();
        AnimUtils.fadeIn(mThumbnailView);
        hideProgress();
    }

    /**
     * Milliseconds from the player control, or 0 with no player; callers widen the int to long.
     */
    private int currentPosition() {
        return mPlayerControl == null ? 0 : mPlayerControl.getCurrentPosition();
    }

    /**
     * Duration in milliseconds, or 0 with no player.
     */
    private int duration() {
        return mPlayerControl == null ? 0 : mPlayerControl.getDuration();
    }

    private boolean isPlaying() {
        return mPlayerControl == null ? false : mPlayerControl.isPlaying();
    }

    private void seekTo(int positionMsec) {
        if (mPlayerControl != null) {
            mPlayerControl.seekTo(positionMsec);
        }
    }

    /**
     * Records PLAYING, resumes playback when a control exists and keeps the screen on, even when
     * there is no player.
     */
    private void start() {
        mPlaybackState = PlaybackState.PLAYING;
        if (mPlayerControl != null) {
            mPlayerControl.start();
        }
        surfaceView.setKeepScreenOn(true);
    }

    /**
     * Records PAUSED, pauses when a control exists and lets the screen turn off again.
     */
    private void pause() {
        mPlaybackState = PlaybackState.PAUSED;
        if (mPlayerControl != null) {
            mPlayerControl.pause();
        }
        surfaceView.setKeepScreenOn(false);
    }

    /**
     * Sends nothing once the flag is set or when the key list is null or empty. Otherwise the
     * report uses the first key from the multibit lookup: "N" also sets the flag and sends a
     * success event, "E" sends a failure event and leaves the flag clear, and "L" sends only the
     * report.
     */
    private void sendBiglogTvBox(String mode) {

        LogUtil.INSTANCE.info("birdgangbiglog","sendBiglogTvBox > isSendedBiglogTvBox : " + isSendedBiglogTvBox + " , mStrContentMultiBit : " + mStrContentMultiBit + " , playMode : " + mode);
        if (!isSendedBiglogTvBox) {
            List<String> bitList = TvBoxControler.INSTANCE.findTvBoxStreamingInfoKeyList(mStrContentMultiBit);

            if(bitList != null && bitList.size() > 0) {
                String strBit = bitList.get(0);
                GlobalApplication.sendBigLogTvBox(mStrPrgId, bitList.get(0), mode);

                if(StringUtils.equals("N", mode)) {
                    isSendedBiglogTvBox = true;
                    GlobalApplication.getInstance().sendEventWithLabel("tv_box", "load_video_tv_box", GlobalApplication.generateTvboxBiglogMode(mode + strBit) + "&&load_video_tv_box_success");
                } else if(StringUtils.equals("E", mode)) {
                    isSendedBiglogTvBox = false;
                    GlobalApplication.getInstance().sendEventWithLabel("tv_box", "load_video_tv_box", GlobalApplication.generateTvboxBiglogMode(mode + strBit) + "&&load_video_tv_box_fail");
                }
            }
        }
    }
}
