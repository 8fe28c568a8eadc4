package com.weltabex.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel player's ExoPlayer wrapper: a RendererBuilder makes the renderers for the stream, then
 * the player plays them. Its listeners hear the state as ExoPlayer reports it (preparing while the
 * renderers are built), errors, the video size, captions and ID3 metadata.
 */
public class KMExoPlayer implements ExoPlayer.Listener {

    /** Builds the renderers of a stream and hands them to onRenderers (or the failure to onRenderersError). */
    public interface RendererBuilder {
        void buildRenderers(KMExoPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Frames);
    }

    /** Told what the player learns of the stream (the video's format once its size is known). */
    public interface InfoListener {
        void onVideoFormatEnabled(MediaFormat format, long mediaTimeMs);
    }

    /** Told of errors the player recovers from or reports otherwise (the renderers could not be built). */
    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    public static final int RENDERER_COUNT = 4;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_METADATA = 3;

    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private int rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    private int lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
    private boolean lastReportedPlayWhenReady;
    private Surface surface;
    private boolean backgrounded;
    private final int[] selectedTracks = new int[RENDERER_COUNT];
    private CaptionListener captionListener;
    private Id3MetadataListener id3MetadataListener;
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private TrackRenderer[] renderers;
    private int videoWidth = MediaFormat.NO_VALUE;
    private int videoHeight = MediaFormat.NO_VALUE;

    public KMExoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        player.addListener(this);
        playerControl = new PlayerControl(player);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        id3MetadataListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    /** The stream's tracks of a renderer type: one where the builder made that renderer. */
    public int getTrackCount(int type) {
        return renderers != null && type >= 0 && type < renderers.length && renderers[type] != null ? 1 : 0;
    }

    /** What is known of a track: its kind and, for the video, its size. */
    public MediaFormat getTrackFormat(int type, int index) {
        if (type == TYPE_VIDEO) {
            return new MediaFormat(String.valueOf(index), MimeTypes.VIDEO_UNKNOWN, MediaFormat.NO_VALUE, videoWidth, videoHeight,
                    MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null);
        }
        return new MediaFormat(String.valueOf(index), MimeTypes.AUDIO_UNKNOWN, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
                MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null);
    }

    public int getSelectedTrack(int type) {
        return selectedTracks[type];
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        pushSurface(false);
    }

    /** Drops the surface the video was drawn into, waiting until the player has let go of it. */
    public void blockingClearSurface() {
        surface = null;
        pushSurface(true);
    }

    private void pushSurface(boolean blockForSurfacePush) {
        if (renderers == null || renderers.length <= TYPE_VIDEO || renderers[TYPE_VIDEO] == null) {
            return;
        }
        if (blockForSurfacePush) {
            player.blockingSendMessage(renderers[TYPE_VIDEO], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        } else {
            player.sendMessage(renderers[TYPE_VIDEO], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }

    /** Chooses the track of a renderer type (TYPE_VIDEO ...); a track the stream lacks is ignored. */
    public void setSelectedTrack(int type, int index) {
        if (type >= 0 && type < RENDERER_COUNT) {
            selectedTracks[type] = index;
            player.setSelectedTrack(type, index);
            if (type == TYPE_TEXT && index < 0 && captionListener != null) {
                captionListener.onCues(java.util.Collections.<Cue>emptyList());
            }
        }
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    /** In the background the video is not drawn; the sound goes on. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    public void prepare() {
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
            player.stop();
        }
        rendererBuilder.cancel();
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
        maybeReportPlayerState();
        rendererBuilder.buildRenderers(this);
    }

    /** The builder's result: the renderers play once given. */
    public void onRenderers(TrackRenderer[] renderers) {
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
        this.renderers = renderers;
        player.prepare(renderers);
        pushSurface(false);
    }

    /** The builder failed: listeners hear the error and the player goes idle. */
    public void onRenderersError(Exception e) {
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        maybeReportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getPlaybackState() {
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            return ExoPlayer.STATE_PREPARING;
        }
        int playerState = player.getPlaybackState();
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playerState == ExoPlayer.STATE_IDLE) {
            // The renderers are built and the player is about to take them.
            return ExoPlayer.STATE_PREPARING;
        }
        return playerState;
    }

    public void release() {
        rendererBuilder.cancel();
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        surface = null;
        player.release();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        maybeReportPlayerState();
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onError(exception);
        }
    }

    /** The video's size as the stream's playlist tells it. */
    public void onVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (infoListener != null) {
            infoListener.onVideoFormatEnabled(getTrackFormat(TYPE_VIDEO, 0), getCurrentPosition());
        }
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    private void maybeReportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }
}
