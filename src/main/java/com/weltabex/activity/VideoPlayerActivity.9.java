package com.weltabex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.weltabex.GlobalApplication;
import com.weltabex.listener.PlayerListener;
import com.weltabex.codec.CodecChecker2;
import com.weltabex.database.MediaDatabase;
import com.weltabex.event.PlayerEventListener;
import com.weltabex.helper.ToastHelper;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.settings.PathEncoder;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.Settings2;
import com.weltabex.settings.UriPathResolver;
import com.weltabex.common.logging.AppLogger;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.IVLCVout;

public class VideoPlayerActivity extends BaseActivity2 implements
        GestureDetector.OnDoubleTapListener, View.OnLongClickListener,
        PlayerEventListener,
        PlaybackService.ServiceCallback,
        PlaybackService.Listeners.ConnectionCallback,
        IVLCVout.Callback,
        IVLCVout.OnNewVideoLayoutListener
{

    private Uri mMediaUri;
    private int lastPosition;
    private boolean mFromActionView;

    private PlaybackService playbackService;

    private long bufferedMs;
    private int lastSubtitleTrack;
    private int abRepeatEnd;

    private int seekStep;
    private int seekPosition;
    private float currentVolume;
    private float initialBrightness;
    private float touchStartY;
    private boolean brightnessInitialized;

    private boolean hardwareAccelerationError;

    private boolean mAskResume;
    private boolean mFullscreen;
    private boolean controlsLocked;
    private boolean audioCodecSupported;
    private final ArrayList<String> subtitlePaths;
    private boolean isFirstPlay;

    public class LoadCallback implements PlayerListener{
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity act) {
            activity = act;
        }

        private void loadCurrentMedia2() {

            if(localMediaLoader != null) {
                localMediaLoader.addMedia(mMediaUri);
            }

        }

        private void logLocalSuccess() {
            GlobalApplication.sendEvent("local", "succ", VideoPlayerActivity.thisClass);
            final Intent intent = VideoPlayerActivity.this.getIntent();
            // The extra code is sent only when isConnect is present and true.
            if (intent != null && intent.getBooleanExtra("isConnect", false))
                GlobalApplication.sendCode("7", VideoPlayerActivity.thisClass);
        }


        @Override
        public void onMediaReady() {


            // Failures are logged so they do not escape the player callback.
            try {
                loadCurrentMedia2();
                logLocalSuccess();
            }catch(Exception e) {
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

            // Returning false leaves the double tap unconsumed when there is no service or the
            // gesture is disabled.
            if (playbackService == null) {
                return false;
            }
            try {
                if (!doubleTapDisabled) {
                    togglePlayPause();
                    return true;
                }

            }catch(Exception he) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", he);
            }

            return false;
        }
    }

    private interface IndexFilter {
        boolean accept(int position);
    }

    /**
     * Picks the media from the playlist index, intent or current service entry. It sets tracks,
     * subtitles, flags and the resume position, then starts or keeps playback. Without a bound
     * service it does nothing.
     */
    private void loadMedia2(long intentPosition) {
        if (playbackService == null)
            return;

        AppLogger.INSTANCE.debug("kel", "startMediaPlay");

        final Intent intent = getIntent();
        final Bundle extras = getIntent().getExtras();

        AppLogger.INSTANCE.debug("foxtrailplaylist", "loadmedia > mStartPlayFromExternalLink : " + mFromActionView);

        boolean fromStart = false;
        long savedTime = -1;

        if(extras != null) {
            fromStart = extras.getBoolean("from_start", false);
            savedTime = extras.getLong("from_time", -1l);
        }

        AppLogger.INSTANCE.debug("kel", "mStartPlayFromExternalLink : " + mFromActionView);

        int positionInPlaylist;
        String itemTitle;

        if (!mFromActionView) {

            try {
                if(intent.hasExtra("item_location") && extras.getParcelable("item_location") != null) {

                    mMediaUri = extras.getParcelable("item_location");

                    AppLogger.INSTANCE.debug("foxtrailplaylist", "IntentParams.MEDIA_ITEM_LOCATION > mMediaUri : "+mMediaUri);
                    AppLogger.INSTANCE.debug("kel", "IntentParams.MEDIA_ITEM_LOCATION > mMediaUri : " + mMediaUri);

                }else if (intent.getData() != null) {

                    mMediaUri = intent.getData();

                    AppLogger.INSTANCE.debug("foxtrailplaylist", "IntentParams.getData > mMediaUri : "+mMediaUri);
                    AppLogger.INSTANCE.debug("kel", "IntentParams.getData > mMediaUri : "+mMediaUri);
                }
            }catch(Exception he) {

            }

            if(intent.hasExtra("title")) {
                itemTitle = extras.getString("title");
                AppLogger.INSTANCE.debug("foxtrailplaylist", "IntentParams.MEDIA_ITEM_TITLE > itemTitle : "+itemTitle);
            } else {
                itemTitle = null;
            }

            try {

                if (intent.hasExtra("media_sub_track")) {
                    int temptrack =  extras.getInt("media_sub_track", -2);
                    AppLogger.INSTANCE.debug("kelx", "startMediaPlay mLastSpuTrack MEDIA_SUBTITLES_TRACK : " + temptrack);
                    // The fallback of -2 marks the extra as unreadable. Only -1 or higher replaces
                    // the stored track, so lower values keep the previous one.
                    if (temptrack >= -1) lastSubtitleTrack = temptrack;
                }
            }catch(Exception he) {

            }

            try {
                if (intent.hasExtra("media_audio_track")) {


                    int temptrack = extras.getInt("media_audio_track", -2);


                    AppLogger.INSTANCE.debug("kelx", "startMediaPlay mLastAudioTrack MEDIA_AUDIO_TRACK : " + temptrack);

                    if (temptrack >= -1) abRepeatEnd = temptrack;

                }
            }catch(Exception eq) {

            }

            if(intent.hasExtra("subtitles_location")) {

                String subPath = extras.getString("subtitles_location");

                if (!TextUtils.isEmpty(subPath)) {

                    // The extra may hold several paths joined by "|*sub*|"
                    boolean splitFailed = true;
                    try {
                        // The separator is the literal "|*sub*|", escaped for the regex. For
                        // example, "a.srt|*sub*|b.srt" yields two paths. A value made only of
                        // separators yields no pieces, so splitFailed stays true and the whole
                        // string is added below.
                        String[] subPaths = subPath.split("\\|\\*sub\\*\\|");
                        if (subPaths != null) {

                            for (String subDownPath : subPaths) {

                                AppLogger.INSTANCE.debug("kelx", "subDownPath => " + subDownPath);

                                boolean isNew = true;
                                // Linear duplicate check: each path is kept once, in order of
                                // first appearance, including paths added by earlier loads.
                                for (String pastPath : subtitlePaths) {
                                    if (pastPath.equals(subDownPath)) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    subtitlePaths.add(subDownPath);
                                }
                                splitFailed = false;
                            }

                        }
                    } catch (Exception e) {
                    }

                    if (splitFailed) {
                        boolean isNew = true;
                        for (String pastPath : subtitlePaths) {
                            if (pastPath.equals(subPath)) {
                                isNew = false;
                                break;
                            }

                        }
                        if (isNew) {
                            subtitlePaths.add(subPath);
                        }

                    }
                }
                AppLogger.INSTANCE.debug("foxtrailplaylist", "IntentParams.MEDIA_SUBTITLES_LOCATION > subtitlesLocation : "+subPath);
            }

            // The resume prompt can only be switched off here, never back on. Once from_start is
            // true, the prompt stays disabled for the rest of this load.
            mAskResume &= !fromStart;
            // -1 means no playlist index was given.
            positionInPlaylist = extras.getInt("opened_position", -1);

        } else {
            mAskResume &= (!fromStart);
            positionInPlaylist = -1;
            itemTitle = null;
        }


        boolean hasMediaForplaylist = playbackService.hasMedia();

        AppLogger.INSTANCE.debug("foxtrailplaylist", "positionInPlaylist > : "+positionInPlaylist+ " , mStartPlayFromExternalLink : " + mFromActionView
                + " , hasMediaForplaylist : "+hasMediaForplaylist);


        // 선택된 아이템이 있다면
        if (positionInPlaylist != -1 && hasMediaForplaylist) {
            AppLogger.INSTANCE.info("foxtrailplaylist", "Continuing playback from PlaybackService at index " + positionInPlaylist);

            // A missing entry at the index stops loading after the storage permission check.
            MediaEntry openedMedia = (MediaEntry) playbackService.getMediaList().get(positionInPlaylist);
            if (openedMedia == null) {
                AppLogger.INSTANCE.debug("foxtrailplaylist", "loadMedia > openedMedia == null");

                checkStoragePermission();
                return;
            }

            AppLogger.INSTANCE.debug("kel", "mMediaUri change : positionInPlaylist , hasMediaForplaylist" + positionInPlaylist + " , " + hasMediaForplaylist);

            mMediaUri = openedMedia.getUri();
            itemTitle = openedMedia.getTitle();
            setSeekBarEnabled(playbackService.isSeekable());
            setPlayButtonEnabled(playbackService.isPausable());

            AppLogger.INSTANCE.debug("foxtrailplaylist", "IntentParams.MEDIA_ITEM_LOCATION > positionInPlaylist != -1 && mService.hasMedia() > itemTitle : "+itemTitle);

        }


        AppLogger.INSTANCE.debug("foxtrailplaylist", "loadMedia > mMediaUri : "+mMediaUri);

        MediaEntry media;
        if (mMediaUri != null) {

            String newMediaPath = mMediaUri.toString();
            String currentMediaPath = hasCurrentMediaUri();


            // The comparison is null-safe. The current media is stopped only when the service
            // holds media and the URI differs, so reopening the same URI keeps it playing.
            boolean lmediaUriEqual = StringUtils.equals(newMediaPath, currentMediaPath);



            AppLogger.INSTANCE.debug("kelx", "lmediaUriEqual : "+lmediaUriEqual);
            AppLogger.INSTANCE.debug("foxtrailplaylist", "loadmedia > hasMedia : "+playbackService.hasMedia() + " , mediaUriEqual : "+lmediaUriEqual + " , currentMediaUri : " + currentMediaPath + " , newMediaUri : "+newMediaPath );

            if(playbackService.hasMedia()) {
                if(!lmediaUriEqual) {
                    playbackService.stop();
                    AppLogger.INSTANCE.debug("kelx", "loadmedia > mService.stop() ");

                }
            }


            media = null;
            try {
                media = MediaDatabase.getInstance().getMedia(mMediaUri);
                if (media == null) AppLogger.INSTANCE.debug("kelx", "media : null");
                // A file URI under "/sdcard" that has no record is resolved to its real path and
                // looked up again. mMediaUri is replaced even if that second lookup also finds
                // nothing.
                if (media == null && TextUtils.equals(mMediaUri.getScheme(), "file")) {
                    String path = mMediaUri.getPath();

                    if (path != null && path.startsWith("/sdcard")) {
                        mMediaUri = Uri.parse(UriPathResolver.getRealPath(this, mMediaUri));
                        media = MediaDatabase.getInstance().getMedia(mMediaUri);
                        AppLogger.INSTANCE.debug("kelx", "media : set 2");
                    }
                }
            }catch(Exception e) {
                AppLogger.INSTANCE.error("foxtrailplaylist", e);
            }

        }else {

            AppLogger.INSTANCE.debug("kelx", "media : getCurrentMediaWrapper ---------------------");

            // 현재 재생중인 미디어 정보로...
            playbackService.addCallback(this);
            playbackService.setPlayMode(1);

            media = playbackService.getCurrentMediaWrapper();


            // With no URI and nothing current in the service, there is nothing to show, so the
            // activity closes.
            if(media == null) {
                AppLogger.INSTANCE.debug("foxtrailplayerexit", "loadmedia > mMediaUri != null");
                finish();
                return;

            }


            mMediaUri = playbackService.getCurrentMediaWrapper().getUri();

            AppLogger.INSTANCE.debug("kel", "mMediaUri change : mService.getCurrentMediaWrapper()");

        }

        // Until controlsLocked is set, this call only runs the codec check and ends. The check
        // then continues loading itself (isLandscape is true) when it sets controlsLocked.
        if (!controlsLocked) {
            AppLogger.INSTANCE.debug("kel", "findCodecService"+controlsLocked);
            AppLogger.INSTANCE.debug("kel", "mMediaUri"+mMediaUri);

            findCodecService(true, intentPosition);
            return;
        }


        if (media != null) {
            AppLogger.INSTANCE.debug("foxtrailplaylist", "loadmedia > media != null > media.getTime() : "+media.getTime()
                    + " , fromStart : " + fromStart
                    + " , mAskResume : " + mAskResume
                    + " , positionInPlaylist : " + positionInPlaylist);

            // The resume dialog is offered only for a saved position, outside a playlist index,
            // with prompting still enabled. Showing it ends this load.
            if (media.getTime() > 0
                    && !fromStart
                    && positionInPlaylist == -1 && mAskResume) {


                showConfirmResumeDialog();
                return;
            }

            AppLogger.INSTANCE.debug("kelx", "media : getTime " + media.getTime());

            // The reset to zero runs before from_time is applied, so a positive from_time wins
            // over from_start. For example, from_start true with from_time 5000 resumes at 5000.
            if (fromStart || playbackService.isPlaying()) {
                media.setTime(0L);
                AppLogger.INSTANCE.debug("kelx", "media : setTime 0");
            }
            if (savedTime > 0) {
                media.setTime(savedTime);
            }

            AppLogger.INSTANCE.debug("kelx", "media : intentPosition " + intentPosition + " | " + bufferedMs);
            abRepeatEnd = media.getAudioTrack();
            lastSubtitleTrack = media.getSpuTrack();
            AppLogger.INSTANCE.debug("kelx", "startMediaPlay media!=null mLastSpuTrack : " + lastSubtitleTrack);
            AppLogger.INSTANCE.debug("kelx", "media : getAudioTrack " + abRepeatEnd);

            try {
                MediaEntry tempmedia = MediaDatabase.getInstance().getMedia(Uri.parse(media.getLocation()));

                int track = tempmedia.getAudioTrack();
                AppLogger.INSTANCE.debug("kelx", "media : track " + track);

                // A stored -2 is turned into -1 only when the codec check cleared
                // audioCodecSupported (result 9). Any value below -1 leaves the track taken from
                // the media entry.
                if (track == -2 && !audioCodecSupported) {
                    track = -1;
                }

                if (track >= -1) abRepeatEnd = track;
            } catch (Exception e) {

            }
            AppLogger.INSTANCE.debug("kelx", "media : lastAudioTrack " + abRepeatEnd);



        } else if(positionInPlaylist == -1){
            AppLogger.INSTANCE.debug("foxtrailplaylist", "loadmedia > positionInPlaylist == -1");

            if (intentPosition > 0 && mAskResume) {
                showConfirmResumeDialog();
                return;
            }

            // Get possible time from last player if possible.

            long rTime = PreferenceUtil.INSTANCE.getVideoResumeTime();

            AppLogger.INSTANCE.debug("kelx", "getVideoResumeTime " + rTime);

            // The stored resume time applies only to the same URI. It is cleared after use so it
            // is applied once, but it is kept when the dialog is shown instead.
            if (rTime > 0 && !fromStart && PreferenceUtil.INSTANCE.getVideoResumeUri().equals(mMediaUri.toString())) {

                if (mAskResume) {
                    showConfirmResumeDialog();
                    return;

                }
                PreferenceUtil.INSTANCE.setVideoResumeTime(-1L);


                AppLogger.INSTANCE.debug("kelx", "rTime " + rTime);
                intentPosition = rTime;
            }
        }

        playbackService.addCallback(this);
        boolean isPlaying = playbackService.hasMedia();

        if(isPlaying) {
            playbackService.isPlaying();
        }

        boolean isAddedPlaylist = playbackService.hasPlaylistIndex(positionInPlaylist);

        if(media == null) {
            AppLogger.INSTANCE.debug("kelx", "media ==null .. mMediaUri ... "+mMediaUri);
            // Non-stream URIs get a fresh entry and drop the playlist path, so playIndex is not
            // used for them.
            if(mMediaUri != null && !DimenUtils.isStreamUri(mMediaUri.toString())) {

                AppLogger.INSTANCE.debug("kelx", "media ==null .. 3");
                media = new MediaEntry(mMediaUri);
                if(!TextUtils.isEmpty(itemTitle))media.setTitle(itemTitle);
                isAddedPlaylist = false;
            }else {
                // For streams, the service's current entry is reused when it already holds media.
                media = isPlaying ? playbackService.getCurrentMediaWrapper() : new MediaEntry(mMediaUri);
            }

            mMediaUri = Uri.parse(media.getLocation());
            if(savedTime > 0) {
                media.setTime(savedTime);
            }

            AppLogger.INSTANCE.debug("kelx", "one more null... media");
        }else {
            AppLogger.INSTANCE.debug("foxtrailloadmedia", "loadmedia > media != null > hasMedia : "+isPlaying
                    + " , mMediaUri : "+mMediaUri);
        }

        if (mFullscreen) {
            AppLogger.INSTANCE.info("foxtrailcallback","Video was previously paused, resuming in paused mode");
            media.addFlags(4);
        }

        /* Start / resume playback */
        boolean disableHardware = intent.hasExtra("disable_hardware");
        AppLogger.INSTANCE.debug("foxtrailerror", "mHardwareAccelerationError : "+hardwareAccelerationError + " , disableHardware : "+disableHardware);


        MediaEntry media2 = null;

        try {
             media2 = MediaDatabase.getInstance().getMedia(media.getUri());
        }catch(Exception e) {
            AppLogger.INSTANCE.error("foxtrailplaylist", e);
        }
        int noHwaccel = 0;
        if(media2 != null)noHwaccel = media2.getHwaccelMode();




        AppLogger.INSTANCE.debug("foxtrailhwa", "noHwaccel : "+noHwaccel + " , mHardwareAccelerationError : " + hardwareAccelerationError
                + " , disableHardware : " + disableHardware
                + " , hasMedia : " + isPlaying
                + " , mService.isPlaying() : " + playbackService.isPlaying()
                + " , mService.isPausable() : " + playbackService.isPausable());

        // Only the presence of disable_hardware counts, not its value. A media with no database
        // record reads as mode 0, so it always gets flag 2.
        if (hardwareAccelerationError || disableHardware || noHwaccel == 0) {
            // 2: no hardware acceleration
            media.addFlags(2);
            AppLogger.INSTANCE.debug("foxtrailhwa", "media.addFlags(MediaType.MEDIA_NO_HWACCEL)");
        }
        // Flags are set before the load, playIndex or playback calls below so they apply to this
        // start.
        media.removeFlags(8);
        media.addFlags(1);

            if (isAddedPlaylist) {
                Log.d("VideoPlayerActivity", "Continuing playback from PlaybackService at index " + positionInPlaylist);

                MediaEntry openedMedia = (MediaEntry) playbackService.getMediaList().get(positionInPlaylist);
                if (openedMedia == null) {
                    checkStoragePermission();
                    return;
                } else {
                    itemTitle = openedMedia.getTitle();
                    setSeekBarEnabled(playbackService.isSeekable());
                    setPlayButtonEnabled(playbackService.isPausable());

                    playbackService.refreshPlaylist();
                }
            }

        if(mMediaUri != null) {
            String sub = resolveMediaPath(mMediaUri.toString());
            // Unlike intent paths, this derived path is not checked for duplicates.
            if(!TextUtils.isEmpty(sub))subtitlePaths.add(sub);
        }

        // Branch order matters. Active playback is kept first, then a playlist index is played or
        // kept, then new media is loaded only when the service holds none.
        if (isPlaying && playbackService.isPlaying()) {
            AppLogger.INSTANCE.debug("kelx", "play 1");

            startPlayback2();

        } else if (isAddedPlaylist) {
            // Reselecting the index that is already playing keeps playback instead of restarting
            // it.
            if (playbackService.isPlaying() && positionInPlaylist == playbackService.getCurrentMediaPosition()) {
                AppLogger.INSTANCE.debug("kelx", "play 2");

                    handlePlaying();
            } else {
                AppLogger.INSTANCE.debug("kelx", "play 3 .. " + mFromActionView);
                playbackService.playIndex(positionInPlaylist);
            }
        } else if (!isPlaying) {

            AppLogger.INSTANCE.debug("kelx", "play 4");
            /* Start playback only when audio or video hasn't been launched already */
            if(mFromActionView) {
                // Cleared so later loads take the normal branch and use the MediaEntry.
                mFromActionView = false;
                playbackService.loadUri(mMediaUri);
            }else {
                    playbackService.load(media);
            }
        } else {

            Log.e("kelx", "play 5");

                handlePlaying();

            startPlayback2();
        }


        // With no explicit position, the entry's saved time is used. Only positive values trigger
        // a seek.
        if (intentPosition <= 0 && media != null && media.getTime() > 0) {
            intentPosition = media.getTime();
        }else if (intentPosition > 0) {
            PreferenceUtil.INSTANCE.getVideoResumeUri().equals(mMediaUri.toString());
        }

        AppLogger.INSTANCE.debug("foxtrailloadmedia", "resumeTime : "+intentPosition);
        if (intentPosition > 0) seekTo(intentPosition);
        updateActionBarTitle(itemTitle);
    }

    private String resolveMediaPath(String path) {

        // Empty input and any failure during decoding both give null.
        if (TextUtils.isEmpty(path)) return null;

        String decodetPath = null;

        try {
            String decoded = URLDecoder.decode(path, "utf-8");
            String saveEncoding = Settings2.INSTANCE.getEncoding();
            if (decoded.startsWith("file://")) {
                String root = decoded.substring("file://".length(), decoded.length());
                decodetPath = PathEncoder.getSubtitlePath(root, saveEncoding);
            } else {
                decodetPath = PathEncoder.getSubtitlePath(path, saveEncoding);
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error(VideoPlayerActivity.class.getSimpleName(), e);
        }

        return decodetPath;
    }

    private void updateActionBarTitle(String itemTitle) {
        try {

            restoreSavedSubtitles();
            // A blank title falls back to the last URI segment.
            setActionBarTitle(StringUtils.isBlank(itemTitle) ? mMediaUri.getLastPathSegment() : itemTitle);
        }catch(Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    private void findCodec(boolean isLandscape) {
        findCodecService(isLandscape, -1L);
    }

    /**
     * Prepares the service, then checks codecs. The result decides controlsLocked and whether
     * loading continues.
     */
    private void findCodecService(boolean isLandscape, long intentPosition) {

        AppLogger.INSTANCE.debug("foxtrailcodec", " findCodecService > mNeedShowBlockingAudioDialog : "+isFirstPlay
                + " , mMediaUri : "+mMediaUri);

        // An activity that is finishing skips preparing the service and checking codecs.
        if (isFinishing()) {
            return;
        }

        try {

            markActive();

            playbackService.prepare();

            CodecChecker2 codecChecker = new CodecChecker2(this, mMediaUri);

            int isExist = codecChecker.existExternalCodec();

            AppLogger.INSTANCE.debug("foxtrailcodec", " existExternalCodec : "+isExist);

            // Result 1 skips the blocking check entirely and locks the controls.
            if (1 == isExist) {
                // 코덱 있다
                controlsLocked = true;
                if (isLandscape) {
                    AppLogger.INSTANCE.debug("kel", "loadMedia .. codec 1");
                    loadMedia3(intentPosition);
                }
                return;
            }

            isExist = codecChecker.checkBlockingCodec();

            AppLogger.INSTANCE.debug("foxtrailcodec", " checkBlockingCodec : " + isExist);


            // With result 8 the controls stay unlocked and nothing is loaded here. The codec
            // finder runs only on first play.
            if (8 == isExist) {
                // 코덱 없다.

                if (isFirstPlay) {
                    finderCodec(true);
                }
                controlsLocked = false;
            } else {
                // Result 7 only shows a notice; loading still continues.
                if (7 == isExist) {
                    ToastHelper.show(this, getString(com.weltabex.R.string.videoplayer_support_device_codec), Toast.LENGTH_LONG);
                    AppLogger.INSTANCE.debug("kel", "loadMedia .. codec AUDIO_CODEC_SUPPORTED_ON_HARDWARE");
                }
                controlsLocked = true;

                if (9 == isExist) {
                    audioCodecSupported = false;
                    AppLogger.INSTANCE.debug("kel", "loadMedia .. codec AUDIO_CODEC_NOT_SUPPORTED");
                }

                if (isLandscape) {
                    AppLogger.INSTANCE.debug("kel", "loadMedia .. codec 2");
                    loadMedia3(intentPosition);
                }
            }

        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

}
