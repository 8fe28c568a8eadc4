// Plain stand-in of the old media engine (org.beltalio.mmengine, a LibVLC build with a native player), not the real one.
package org.beltalio.mmengine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine: one instance, a play list, and a clock that runs from play to stop at the set rate up to the
 * media's duration. It decodes and draws nothing. Its events go to EventHandler's handlers, as the LibVLC
 * stand-in's do: playing when play starts, end reached at the media's duration, an error for a file it
 * can't read.
 */
public class MMEngine {
    private static MMEngine instance;

    private final ArrayList<MediaWrapper> mediaList = new ArrayList<MediaWrapper>();
    private int hardwareAcceleration = -1;
    private boolean videoPlayerActivityCreated;
    private final ArrayList<String> subtitleTracks = new ArrayList<String>();
    private Media current;
    private boolean muteAudio;
    private float rate = 1f;
    private long baseTime;
    private long startedAt = -1;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (startedAt < 0) {
                return;
            }
            if (getLength() > 0 && getTime() >= getLength()) {
                baseTime = getLength();
                startedAt = -1;
                EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached);
            } else {
                main.postDelayed(this, 250);
            }
        }
    };

    public static synchronized MMEngine getInstance() throws LibVlcException {
        if (instance == null) {
            instance = new MMEngine();
        }
        return instance;
    }

    /** The instance if one was made, else null. */
    public static synchronized MMEngine getExistingInstance() {
        return instance;
    }

    /** Drops the instance (stopping it) and makes a new one. */
    public static synchronized void restart(Context context) {
        if (instance != null) {
            instance.stop();
        }
        instance = new MMEngine();
    }

    /** A local path as a file: URI, its characters escaped. */
    public static String PathToURI(String path) {
        return "file://" + Uri.encode(path, "/");
    }

    /** Adds the names in the directory (with "." and "..") to files; nothing when it can't be read. */
    public static void nativeReadDirectory(String path, ArrayList<String> files) {
        String[] names = new File(path).list();
        if (names == null) {
            return;
        }
        files.add(".");
        files.add("..");
        for (String name : names) {
            files.add(name);
        }
    }

    public static boolean nativeIsPathDirectory(String path) {
        return new File(path).isDirectory();
    }

    /** The tracks of the media at the location; Type 0 audio, 1 video, 2 text. */
    public TrackInfo[] readTracksInfo(String location) {
        Media media = new Media(this, location);
        media.parse();
        TrackInfo[] tracks = new TrackInfo[media.getTrackCount()];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new TrackInfo();
            tracks[i].Type = media.getTrack(i).type;
            tracks[i].Codec = media.getTrack(i).codec;
        }
        media.release();
        return tracks;
    }

    public int getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
        videoPlayerActivityCreated = created;
    }

    public List<MediaWrapper> getMediaList() {
        return mediaList;
    }

    public void playIndex(int index) {
        play(index, false);
    }

    public void playIndexMuteAudio(int index) {
        play(index, true);
    }

    private void play(int index, boolean mute) {
        current = new Media(this, mediaList.get(index).getMedia().getLocation());
        current.parse();
        muteAudio = mute;
        subtitleTracks.clear();
        baseTime = 0;
        main.removeCallbacks(tick);
        Uri uri = current.getUri();
        if (("file".equals(uri.getScheme()) || uri.getScheme() == null) && !new File(uri.getPath()).isFile()) {
            startedAt = -1;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError);
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
        main.postDelayed(tick, 250);
    }

    public long getTime() {
        long time = baseTime;
        if (startedAt >= 0) {
            time += (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
        }
        return getLength() > 0 ? Math.min(time, getLength()) : time;
    }

    public void setTime(long time) {
        baseTime = time;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void setRate(float rate) {
        setTime(getTime());
        this.rate = rate;
    }

    public long getLength() {
        return current == null ? 0 : current.getLength();
    }

    public void addSubtitleTrack(String location) {
        subtitleTracks.add(location);
    }

    public void stop() {
        if (current != null) {
            current.release();
        }
        current = null;
        startedAt = -1;
        baseTime = 0;
        main.removeCallbacks(tick);
    }
}
