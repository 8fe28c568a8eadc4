// Plain stand-in of LibVLC's MediaPlayer (VideoLAN's media engine), not the real one.
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Plays a media without decoding it: a clock runs from play to pause at the set rate up to the
 * media's duration, and the player reports Playing, Paused, Stopped, TimeChanged, PositionChanged,
 * ESAdded, ESSelected and EndReached to its listener on the main thread, as the engine does.
 * Track selection, delays, equalizer, picture and subtitle settings are kept and read back.
 */
public class MediaPlayer {
    private static final long TICK_MS = 250;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10e;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;
        public static final int Opening = 0x102;
        public static final int PausableChanged = 0x10f;
        public static final int Vout = 0x112;

        public final int type;
        private final long arg1;
        private final float argf;
        private final int esType;

        Event(int type, long arg1, float argf, int esType) {
            this.type = type;
            this.arg1 = arg1;
            this.argf = argf;
            this.esType = esType;
        }

        public long getTimeChanged() {
            return arg1;
        }

        public float getPositionChanged() {
            return argf;
        }

        public float getBuffering() {
            return argf;
        }

        public int getEsChangedType() {
            return esType;
        }

        public int getEsChangedID() {
            return (int) arg1;
        }

        public boolean getSeekable() {
            return arg1 != 0;
        }

        public boolean getPausable() {
            return arg1 != 0;
        }

        public int getVoutCount() {
            return (int) arg1;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3, SURFACE_ORIGINAL
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Title {
        public final long duration;
        public final String name;
        private final int flags;

        Title(long duration, String name, int flags) {
            this.duration = duration;
            this.name = name;
            this.flags = flags;
        }

        public boolean isMenu() {
            return (flags & 1) != 0;
        }

        public boolean isInteractive() {
            return (flags & 2) != 0;
        }
    }

    /** A 10-band equalizer with VLC's presets (values in dB). */
    public static class Equalizer {
        private static final float[] BANDS = {60f, 170f, 310f, 600f, 1000f, 3000f, 6000f, 12000f, 14000f, 16000f};
        private static final String[] PRESET_NAMES = {"Flat", "Classical", "Club", "Dance", "Full bass",
                "Full bass and treble", "Full treble", "Headphones", "Large Hall", "Live", "Party", "Pop",
                "Reggae", "Rock", "Ska", "Soft", "Soft rock", "Techno"};
        private static final float[] PRESET_PREAMP = {12f, 12f, 6f, 5f, 5f, 4f, 3f, 4f, 5f, 7f, 6f, 6f, 8f, 5f, 6f, 5f, 7f, 5f};
        private static final float[][] PRESETS = {
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, -7.2f, -7.2f, -7.2f, -9.6f},
                {0, 0, 8f, 5.6f, 5.6f, 5.6f, 3.2f, 0, 0, 0},
                {9.6f, 7.2f, 2.4f, 0, 0, -5.6f, -7.2f, -7.2f, 0, 0},
                {-8f, 9.6f, 9.6f, 5.6f, 1.6f, -4f, -8f, -10.4f, -11.2f, -11.2f},
                {7.2f, 5.6f, 0, -7.2f, -4.8f, 1.6f, 8f, 11.2f, 12f, 12f},
                {-9.6f, -9.6f, -9.6f, -4f, 2.4f, 11.2f, 16f, 16f, 16f, 16.8f},
                {4.8f, 11.2f, 5.6f, -3.2f, -2.4f, 1.6f, 4.8f, 9.6f, 12.8f, 14.4f},
                {10.4f, 10.4f, 5.6f, 5.6f, 0, -4.8f, -4.8f, -4.8f, 0, 0},
                {-4.8f, 0, 4f, 5.6f, 5.6f, 5.6f, 4f, 2.4f, 2.4f, 2.4f},
                {7.2f, 7.2f, 0, 0, 0, 0, 0, 0, 7.2f, 7.2f},
                {-1.6f, 4.8f, 7.2f, 8f, 5.6f, 0, -2.4f, -2.4f, -1.6f, -1.6f},
                {0, 0, 0, -5.6f, 0, 6.4f, 6.4f, 0, 0, 0},
                {8f, 4.8f, -5.6f, -8f, -3.2f, 4f, 8.8f, 11.2f, 11.2f, 11.2f},
                {-2.4f, -4.8f, -4f, 0, 4f, 5.6f, 8.8f, 9.6f, 11.2f, 9.6f},
                {4.8f, 1.6f, 0, -2.4f, 0, 4f, 8f, 9.6f, 11.2f, 12f},
                {4f, 4f, 2.4f, 0, -4f, -5.6f, -3.2f, 0, 2.4f, 8.8f},
                {8f, 5.6f, 0, -5.6f, -4.8f, 0, 8f, 9.6f, 9.6f, 8.8f}};

        private final float[] amps = new float[BANDS.length];
        private float preAmp;

        public static Equalizer create() {
            return new Equalizer();
        }

        public static Equalizer createFromPreset(int index) {
            Equalizer equalizer = new Equalizer();
            System.arraycopy(PRESETS[index], 0, equalizer.amps, 0, BANDS.length);
            equalizer.preAmp = PRESET_PREAMP[index];
            return equalizer;
        }

        public static int getPresetCount() {
            return PRESET_NAMES.length;
        }

        public static String getPresetName(int index) {
            return PRESET_NAMES[index];
        }

        public static int getBandCount() {
            return BANDS.length;
        }

        public static float getBandFrequency(int index) {
            return BANDS[index];
        }

        public float getPreAmp() {
            return preAmp;
        }

        public boolean setPreAmp(float preAmp) {
            this.preAmp = Math.max(-20f, Math.min(20f, preAmp));
            return true;
        }

        public float getAmp(int index) {
            return amps[index];
        }

        public boolean setAmp(int index, float amp) {
            if (index < 0 || index >= amps.length) {
                return false;
            }
            amps[index] = Math.max(-20f, Math.min(20f, amp));
            return true;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private final List<TrackDescription> spuTracks = new ArrayList<>();
    private Media media;
    private EventListener listener;
    private boolean released;
    private boolean playing;
    private boolean started;
    private long timeBase;
    private long startedAt;
    private float rate = 1f;
    private int volume = 100;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private int videoTrack = -1;
    private boolean videoEnabled = true;
    private int title;
    private long audioDelay;
    private long spuDelay;
    private ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;
    private Equalizer equalizer;
    private RendererItem renderer;
    private float brightness = 1f, contrast = 1f, hue = 0f, saturation = 1f, gamma = 1f;
    private int fontSize, fontColor = 0xFFFFFF;
    private boolean fontBold;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long time = getTime();
            long length = getLength();
            dispatch(new Event(Event.TimeChanged, time, 0f, 0));
            dispatch(new Event(Event.PositionChanged, 0, length > 0 ? (float) time / length : 0f, 0));
            if (length > 0 && time >= length) {
                playing = false;
                timeBase = length;
                dispatch(new Event(Event.EndReached, 0, 0f, 0));
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * The libVLC argument is ignored, since this stub makes no native player from it as LibVLC
     * does.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    /** A player with the media set (LibVLC 2's form). */
    public MediaPlayer(Media media) {
        setMedia(media);
    }

    private void dispatch(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                EventListener l = listener;
                if (l != null && !released) {
                    l.onEvent(event);
                }
            }
        });
    }

    private long getLength() {
        return media == null ? 0 : Math.max(0, media.getDuration());
    }

    private int countTracks(int type) {
        int count = 0;
        if (media != null) {
            for (IMedia.Track track : media.tracks()) {
                if (track.type == type) {
                    count++;
                }
            }
        }
        return count;
    }

    private TrackDescription[] describe(int type) {
        int count = countTracks(type);
        if (count == 0) {
            return null;
        }
        // The ids are the positions 1 to count. LibVLC's ids are the streams' own ids, so an id is
        // not in general a position there.
        TrackDescription[] list = new TrackDescription[count + 1];
        list[0] = new TrackDescription(-1, "Disable");
        for (int i = 1; i <= count; i++) {
            list[i] = new TrackDescription(i, "Track " + i);
        }
        return list;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
        started = false;
        spuTracks.clear();
        if (media != null) {
            if (media.getTrackCount() == 0) {
                media.parse();
            }
            dispatch(new Event(Event.MediaChanged, 0, 0f, 0));
        }
    }

    public boolean hasMedia() {
        return media != null;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        playing = false;
        main.removeCallbacks(tick);
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (media == null || released || playing) {
            return;
        }
        Uri uri = media.getUri();
        if (uri != null && ("file".equals(uri.getScheme()) || uri.getScheme() == null)
                && !new java.io.File(uri.getPath()).isFile()) {
            // A file that can't be opened: the input fails, as LibVLC reports it.
            dispatch(new Event(Event.EncounteredError, 0, 0f, 0));
            return;
        }
        boolean wasStarted = started;
        if (!started) {
            started = true;
            audioTrack = countTracks(IMedia.Track.Type.Audio) > 0 ? 1 : -1;
            videoTrack = countTracks(IMedia.Track.Type.Video) > 0 ? 1 : -1;
            for (IMedia.Track track : media.tracks()) {
                dispatch(new Event(Event.ESAdded, 0, 0f, track.type));
            }
        }
        if (getLength() > 0 && timeBase >= getLength()) {
            timeBase = 0;
        }
        boolean firstStart = !wasStarted;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        dispatch(new Event(Event.Playing, 0, 0f, 0));
        if (firstStart) {
            // The video outputs in use: one for a picture, none for sound only (LibVLC 2's Vout event).
            dispatch(new Event(Event.Vout, videoTrack > 0 && videoEnabled ? 1 : 0, 0f, 0));
        }
        main.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        timeBase = getTime();
        playing = false;
        main.removeCallbacks(tick);
        dispatch(new Event(Event.Paused, 0, 0f, 0));
    }

    public void stop() {
        boolean wasStarted = playing || timeBase > 0;
        playing = false;
        timeBase = 0;
        main.removeCallbacks(tick);
        if (wasStarted && media != null) {
            dispatch(new Event(Event.Stopped, 0, 0f, 0));
        }
    }

    public long getTime() {
        // With no media this gives 0, where LibVLC's player gives -1 for the time.
        long time = playing ? timeBase + (long) ((SystemClock.uptimeMillis() - startedAt) * rate) : timeBase;
        long length = getLength();
        return length > 0 ? Math.min(time, length) : time;
    }

    public void setTime(long time) {
        setTime(time, false);
    }

    public long setTime(long time, boolean fast) {
        timeBase = Math.max(0, time);
        startedAt = SystemClock.uptimeMillis();
        dispatch(new Event(Event.TimeChanged, timeBase, 0f, 0));
        return timeBase;
    }

    /** The time as a fraction of the length; 0 while the length is not known. */
    public float getPosition() {
        // With no media this gives 0, where LibVLC's player gives -1 for the position.
        long length = getLength();
        return length > 0 ? (float) getTime() / length : 0f;
    }

    public void setPosition(float position) {
        setPosition(position, false);
    }

    public void setPosition(float position, boolean fast) {
        setTime((long) (position * getLength()), fast);
    }

    public boolean isSeekable() {
        return getLength() > 0;
    }

    public float getRate() {
        return rate;
    }

    /** As LibVLC's input does, a rate that is not above 0 is refused and the rate stays. */
    public void setRate(float rate) {
        if (!(rate > 0f)) {
            return;
        }
        timeBase = getTime();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        this.volume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public int getAudioTracksCount() {
        return countTracks(IMedia.Track.Type.Audio);
    }

    public int getVideoTracksCount() {
        return countTracks(IMedia.Track.Type.Video);
    }

    public TrackDescription[] getAudioTracks() {
        return describe(IMedia.Track.Type.Audio);
    }

    public TrackDescription[] getVideoTracks() {
        return describe(IMedia.Track.Type.Video);
    }

    public TrackDescription[] getSpuTracks() {
        // Only subtitle files added through addSlave are listed, since the parser finds no text
        // tracks. LibVLC also lists the subtitle streams inside the media.
        if (spuTracks.isEmpty()) {
            return null;
        }
        List<TrackDescription> list = new ArrayList<>();
        list.add(new TrackDescription(-1, "Disable"));
        list.addAll(spuTracks);
        return list.toArray(new TrackDescription[0]);
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int index) {
        audioTrack = index;
        dispatch(new Event(Event.ESSelected, index, 0f, IMedia.Track.Type.Audio));
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        dispatch(new Event(Event.ESSelected, index, 0f, IMedia.Track.Type.Text));
        return true;
    }

    public int getVideoTrack() {
        return videoEnabled ? videoTrack : -1;
    }

    public boolean setVideoTrack(int index) {
        videoTrack = index;
        return true;
    }

    public void setVideoTrackEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        if (media == null || getVideoTrack() < 1) {
            return null;
        }
        int n = 0;
        for (IMedia.Track track : media.tracks()) {
            if (track instanceof IMedia.VideoTrack && ++n == videoTrack) {
                return (IMedia.VideoTrack) track;
            }
        }
        return null;
    }

    /** Adds a subtitle (type 0) or audio (type 1) file to the media; select makes it current. */
    public boolean addSlave(int type, Uri uri, boolean select) {
        if (media == null) {
            return false;
        }
        media.addSlave(new IMedia.Slave(type, 4, uri.toString()));
        if (type == IMedia.Slave.Type.Subtitle) {
            int id = spuTracks.size() + 1;
            spuTracks.add(new TrackDescription(id, uri.getLastPathSegment()));
            if (select) {
                setSpuTrack(id);
            }
        } else if (select) {
            setAudioTrack(audioTrack);
        }
        return true;
    }

    public Title[] getTitles() {
        return media == null ? null : new Title[] {new Title(getLength(), null, 0)};
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int index) {
        title = index;
    }

    public long getAudioDelay() {
        return audioDelay;
    }

    public long getSpuDelay() {
        return spuDelay;
    }

    public boolean setAudioDelay(long delay) {
        audioDelay = delay;
        return true;
    }

    public boolean setSpuDelay(long delay) {
        spuDelay = delay;
        return true;
    }

    public boolean setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
        return true;
    }

    public boolean setRenderer(RendererItem item) {
        renderer = item;
        return true;
    }

    public ScaleType getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(ScaleType type) {
        videoScale = type;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float value) {
        brightness = value;
    }

    public float contrast() {
        return contrast;
    }

    public void setContrast(float value) {
        contrast = value;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float value) {
        hue = value;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float value) {
        saturation = value;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float value) {
        gamma = value;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public void setFontColor(int color) {
        fontColor = color;
    }

    public void setFontBold(boolean bold) {
        fontBold = bold;
    }

    /**
     * Writes a JPEG of the current picture (black: nothing is decoded) at the video's size, or
     * the given size; returns the picture's orientation code (0), or -1 without video.
     */
    public int saveVideoSnapshot(String path, int width, int height) {
        IMedia.VideoTrack track = getCurrentVideoTrack();
        if (track == null) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : Math.max(1, track.width),
                height > 0 ? height : Math.max(1, track.height), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private float scale;
    private String aspectRatio;

    /** LibVLC 2's video scale: 0 fits the picture to the window. */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    /** "16:9", "4:3" ..., or null for the picture's own ratio. */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /** Draws into the layout; the listener hears the video's layout once it is known. */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles,
            boolean textureView, IVLCVout.OnNewVideoLayoutListener listener) {
        // Only the listener is used. The layout, displayManager, subtitles and textureView
        // arguments are ignored, where LibVLC makes its drawing surfaces in the layout from them.
        vout.attachViews(listener);
    }

    public void detachViews() {
        vout.detachViews();
    }

    /** The video output: attached views hear the video's size on the main thread. */
    private final class Vout implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();
        private Surface videoSurface;
        private boolean attached;

        @Override
        public void setVideoSurface(Surface videoSurface, SurfaceHolder surfaceHolder) {
            this.videoSurface = videoSurface;
        }

        /**
         * The body is empty, so the subtitles surface is dropped, unlike LibVLC, which draws
         * subtitles into it.
         */
        @Override
        public void setSubtitlesSurface(Surface subtitlesSurface, SurfaceHolder surfaceHolder) {
        }

        @Override
        public void setVideoView(TextureView videoView) {
            videoSurface = videoView.isAvailable() ? new Surface(videoView.getSurfaceTexture()) : null;
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesView) {
            setSubtitlesSurface(subtitlesView.getHolder().getSurface(), subtitlesView.getHolder());
        }

        @Override
        public void attachViews(final OnNewVideoLayoutListener listener) {
            attached = true;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesCreated(this);
            }
            final IMedia.VideoTrack track = media == null ? null : firstVideo();
            if (listener != null && track != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attached) {
                            listener.onNewVideoLayout(Vout.this, track.width, track.height, track.width,
                                    track.height, 1, 1, 0, 0);
                        }
                    }
                });
            }
        }

        private IMedia.VideoTrack firstVideo() {
            for (IMedia.Track track : media.tracks()) {
                if (track instanceof IMedia.VideoTrack) {
                    return (IMedia.VideoTrack) track;
                }
            }
            return null;
        }

        @Override
        public void detachViews() {
            if (attached) {
                attached = false;
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }
    }
}
