// Plain stand-in of LibVLC's Media (VideoLAN's media engine), not the real one.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.interfaces.IMedia;

/**
 * A media by its location. parse() reads a local file's RIFF header (AVI or WAVE) for its tracks
 * and duration; other containers and remote locations give no tracks. Its track types are IMedia's
 * (Media.Track, Media.VideoTrack).
 */
public class Media implements IMedia {
    private final LibVLC libVLC;
    private final Uri uri;
    private final List<String> options = new ArrayList<>();
    private final List<IMedia.Track> tracks = new ArrayList<>();
    private final List<IMedia.Slave> slaves = new ArrayList<>();
    private long duration = -1;
    private int noHwaccel = -1;
    private boolean released;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new File(path)));
    }

    public Uri getUri() {
        return uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public List<String> getOptions() {
        return options;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        options.add(enabled ? ":codec=mediacodec_ndk,all" : ":codec=all");
    }

    /** Reads the tracks and the duration; false when the media can't be read. */
    public boolean parse() {
        tracks.clear();
        String path = uri == null ? null : ("file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null);
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        byte[] head = new byte[65536];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(head);
        } catch (IOException e) {
            return false;
        }
        if (n < 12 || !"RIFF".equals(fourcc(head, 0))) {
            return true;
        }
        String form = fourcc(head, 8);
        if ("WAVE".equals(form)) {
            parseWave(head, n);
        } else if ("AVI ".equals(form)) {
            parseAvi(head, n);
        }
        return true;
    }

    private void parseWave(byte[] b, int n) {
        int byteRate = 0;
        for (int pos = 12; pos + 8 <= n; ) {
            String id = fourcc(b, pos);
            int size = int32(b, pos + 4);
            if ("fmt ".equals(id) && pos + 20 <= n) {
                tracks.add(new IMedia.Track(IMedia.Track.Type.Audio, audioFourcc(int16(b, pos + 8)), "audio"));
                byteRate = int32(b, pos + 16);
            } else if ("data".equals(id) && byteRate > 0) {
                duration = size * 1000L / byteRate;
            }
            pos += 8 + size + (size & 1);
        }
    }

    private void parseAvi(byte[] b, int n) {
        for (int pos = 12; pos + 8 <= n; pos++) {
            String id = fourcc(b, pos);
            if ("avih".equals(id) && pos + 28 <= n) {
                duration = (long) int32(b, pos + 8) * int32(b, pos + 24) / 1000L;
            } else if ("strh".equals(id) && pos + 16 <= n) {
                String type = fourcc(b, pos + 8);
                int strf = pos + 8 + int32(b, pos + 4);
                if (strf + 8 > n || !"strf".equals(fourcc(b, strf))) {
                    continue;
                }
                if ("vids".equals(type) && strf + 28 <= n) {
                    tracks.add(new IMedia.VideoTrack(int32(b, strf + 24), "video",
                            int32(b, strf + 12), Math.abs(int32(b, strf + 16))));
                } else if ("auds".equals(type) && strf + 10 <= n) {
                    tracks.add(new IMedia.Track(IMedia.Track.Type.Audio, audioFourcc(int16(b, strf + 8)), "audio"));
                }
            }
        }
    }

    private static int audioFourcc(int formatTag) {
        String code;
        switch (formatTag) {
            case 0x0001: code = "s16l"; break;
            case 0x0003: code = "f32l"; break;
            case 0x0055: code = "mpga"; break;
            case 0x00FF: code = "mp4a"; break;
            case 0x2000: code = "a52 "; break;
            default: code = "undf";
        }
        return int32(code.getBytes(), 0);
    }

    private static String fourcc(byte[] b, int pos) {
        return new String(b, pos, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static int int16(byte[] b, int pos) {
        return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8;
    }

    private static int int32(byte[] b, int pos) {
        return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
    }

    /** The media's own hardware decoding setting: 0 forces software decoding, -1 is not set. */
    public int getNoHwaccel() {
        return noHwaccel;
    }

    /** Duration in ms; -1 when not known. */
    public long getDuration() {
        return duration;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    /**
     * An index out of range throws here, from List.get, where LibVLC's getTrack returns null for
     * it.
     */
    public IMedia.Track getTrack(int idx) {
        return tracks.get(idx);
    }

    List<IMedia.Track> tracks() {
        return tracks;
    }

    public IMedia.Slave[] getSlaves() {
        return slaves.toArray(new IMedia.Slave[0]);
    }

    void addSlave(IMedia.Slave slave) {
        slaves.add(slave);
    }

    public boolean isReleased() {
        return released;
    }

    /** Meta.Title (0) is the file name; the stand-in reads no other tag, so null. */
    public String getMeta(int id) {
        return id == 0 && uri != null ? uri.getLastPathSegment() : null;
    }

    /** The items a play list media holds; a plain file holds none. */
    public MediaList subItems() {
        // This gives a new, empty list on each call, even after parse. LibVLC keeps one list per
        // media and fills it with a play list's items once parsed.
        return new MediaList(libVLC);
    }

    public void release() {
        released = true;
    }

    @Override
    public String toString() {
        return "Media(" + uri + ")";
    }
}
