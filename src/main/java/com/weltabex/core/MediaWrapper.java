/*
 * Holds one media's metadata, built in one of three ways: from a bare Uri (which adds only the
 * file's date and folder, and only for a file Uri), from a LibVLC Media whose tracks give
 * duration, type, picture size and codes, or from every stored field at once. The Uri identifies
 * the media, and getLocation is its string form. Playback state such as time, tracks and rate sits
 * beside a bit set of flags and an optional attached MediaPlayer, which seekTo moves.
 */
package com.weltabex.core;

import android.net.Uri;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;

/**
 * One media of the library: its location and what is known of it (from the database row, from the
 * tracks LibVLC parsed, or only its Uri), and the player it is attached to.
 */
public class MediaWrapper {
    public static final int TYPE_ALL = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    private final Uri uri;
    private long time;
    private long length;
    /**
     * Stays TYPE_ALL until a track says otherwise.
     */
    private int type = TYPE_ALL;
    private String alias;
    private String title;
    private String artist;
    private String genre;
    private String album;
    private String albumArtist;
    private int width;
    private int height;
    private int orientation;
    private String artworkUrl;
    private int audioTrack = -1;
    private int spuTrack = -2;
    private int trackNumber;
    private int discNumber;
    private long lastModified;
    private int noHwAccel = -1;
    private float rate;
    /** The FourCC codes of its tracks, comma-separated decimal numbers. */
    private String fourcc;
    private String sourceName;
    private int rating;
    private String shortTitle;
    private String subtitlePath;
    private String lyricsPath;
    private String thumbnailPath;
    private String coverPath;
    private String mediaKey;
    private String lastPath;
    private boolean flagged;
    private int flags;
    private int index = -1;
    private MediaPlayer player;

    /**
     * Rejects null. The full constructor does not check, which is why getLocation and getTitle
     * test uri for null.
     */
    public MediaWrapper(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri was null");
        }
        this.uri = uri;
        readFile();
    }

    /** From a (parsed) LibVLC media: its duration, type, picture size and the FourCC of its tracks. */
    public MediaWrapper(Media media) {
        this(media.getUri());
        // A negative duration is stored as 0.
        length = Math.max(media.getDuration(), 0);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < media.getTrackCount(); i++) {
            Media.Track track = media.getTrack(i);
            // Any video track makes the media video, and the last video track's size is kept.
            // Audio counts only while no video has been seen, so both audio-then-video and
            // video-then-audio end as video.
            if (track.type == Media.Track.Type.Video) {
                type = TYPE_VIDEO;
                if (track instanceof Media.VideoTrack) {
                    width = ((Media.VideoTrack) track).width;
                    height = ((Media.VideoTrack) track).height;
                }
            } else if (track.type == Media.Track.Type.Audio && type == TYPE_ALL) {
                type = TYPE_AUDIO;
            }
            // Codes are joined as decimal ints with commas: tracks with 12 and 34 give "12,34".
            codes.append(codes.length() > 0 ? "," : "").append(track.fourcc);
        }
        // No tracks leaves fourcc null rather than empty.
        fourcc = codes.length() > 0 ? codes.toString() : null;
        noHwAccel = media.getNoHwaccel();
    }

    /**
     * Takes every field as stored, with no checks. uri may be null here, and readFile does not
     * run, so lastPath stays null.
     */
    public MediaWrapper(Uri uri, long time, long length, int type, String alias, String title, String artist, String genre,
                        String album, String albumArtist, int width, int height, int orientation, String artworkUrl,
                        int audioTrack, int spuTrack, int trackNumber, int discNumber, long lastModified, int noHwAccel,
                        float rate, String fourcc) {
        this.uri = uri;
        this.time = time;
        this.length = length;
        this.type = type;
        this.alias = alias;
        this.title = title;
        this.artist = artist;
        this.genre = genre;
        this.album = album;
        this.albumArtist = albumArtist;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.artworkUrl = artworkUrl;
        this.audioTrack = audioTrack;
        this.spuTrack = spuTrack;
        this.trackNumber = trackNumber;
        this.discNumber = discNumber;
        this.lastModified = lastModified;
        this.noHwAccel = noHwAccel;
        this.rate = rate;
        this.fourcc = fourcc;
    }

    private void readFile() {
        // Reads the disk only for a file Uri that has a path. A missing file gives lastModified 0.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            lastModified = file.lastModified();
            lastPath = file.getParent();
        }
    }

    public Uri getUri() {
        return uri;
    }

    public String getLocation() {
        return uri == null ? null : uri.toString();
    }

    /** The title, else the file name without its extension. */
    public String getTitle() {
        // An explicit title wins, even an empty one.
        if (title != null || uri == null) {
            return title;
        }
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: "clip.mp4" gives "clip", ".hidden" stays
        // ".hidden", and a null last segment gives null.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    public String getAlbum() {
        return album;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getRating() {
        return rating;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public String getLyricsPath() {
        return lyricsPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getLastPath() {
        return lastPath;
    }

    public long getTime() {
        return time;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public long getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the value that getOrientation returns.
     */
    public void setRotation(int orientation) {
        this.orientation = orientation;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getFourcc() {
        return fourcc;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * flags is a bit set: true when any bit of flag is set. setFlag and clearFlag change only the
     * bits given.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public void clearFlag(int flag) {
        flags &= ~flag;
    }

    public void attachPlayer(MediaPlayer player) {
        this.player = player;
    }

    /** Keeps the time and moves the attached player there. */
    public void seekTo(long timeInSeconds) {
        // The argument is in seconds but time is kept in milliseconds, the unit
        // MediaPlayer.setTime takes: 90 gives 90000. With no player attached, the time is only
        // stored.
        time = timeInSeconds * 1000L;
        if (player != null) {
            player.setTime(time);
        }
    }
}
