// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) media item, not the real one.
package org.beltalio.mmengine;

import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A media at a location (a file: URI). parse() reads its tracks and duration with the LibVLC stand-in's
 * parser (org.videolan.libvlc.Media); the list screens keep their marks (checked, mode, time) on it.
 */
public class Media extends org.videolan.libvlc.Media {
    public static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(".3g2", ".3gp", ".3gp2",
            ".3gpp", ".asf", ".avi", ".divx", ".flv", ".m2ts", ".m4v", ".mkv", ".mov", ".mp4", ".mpeg", ".mpg", ".mts",
            ".ogm", ".ogv", ".ts", ".vob", ".webm", ".wmv"));
    public static final String EXTENSIONS_REGEX = ".*\\.(3g2|3gp|3gp2|3gpp|asf|avi|divx|flv|m2ts|m4v|mkv|mov|mp4"
            + "|mpeg|mpg|mts|ogm|ogv|ts|vob|webm|wmv|smi|srt)$";
    public static final Set<String> FOLDER_BLACKLIST = new HashSet<String>(Arrays.asList("/proc", "/sys", "/dev",
            "/system", "/data", "/cache", "/acct"));

    private final String location;
    private long time;
    private boolean checked;
    private int mode;
    private int watchComplete;

    public Media(MMEngine engine, String location) {
        super(null, Uri.parse(location));
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    private File file() {
        String path = getUri().getPath();
        return new File(path == null ? location : path);
    }

    public String getFileName() {
        return file().getName();
    }

    /** The file name without its extension. */
    public String getTitle() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public Date getDate() {
        return new Date(file().lastModified());
    }

    /** Duration in ms, once parsed; 0 when not known. */
    public long getLength() {
        return Math.max(getDuration(), 0);
    }

    private org.videolan.libvlc.interfaces.IMedia.VideoTrack videoTrack() {
        for (int i = 0; i < getTrackCount(); i++) {
            if (getTrack(i) instanceof org.videolan.libvlc.interfaces.IMedia.VideoTrack) {
                return (org.videolan.libvlc.interfaces.IMedia.VideoTrack) getTrack(i);
            }
        }
        return null;
    }

    public int getWidth() {
        return videoTrack() == null ? 0 : videoTrack().width;
    }

    public int getHeight() {
        return videoTrack() == null ? 0 : videoTrack().height;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** 0 when never watched, 1 when watched part way, 2 when watched to the end. */
    public int getWatchComplete() {
        return watchComplete;
    }

    public void setWatchComplete(int watchComplete) {
        this.watchComplete = watchComplete;
    }

    /** Artist and album for audio; the stand-in's parser reads no tags, so empty. */
    public String getSubtitle() {
        return "";
    }

    /** The stand-in keeps no favourites. */
    public int getFavorite() {
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
