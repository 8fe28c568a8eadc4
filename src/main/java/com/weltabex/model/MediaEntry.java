/*
 * MediaEntry holds one media item's metadata and builds it from one of four sources: a database
 * cursor row, a libvlc Media, an existing MediaWrapper or a Uri. The Media, wrapper and Uri
 * constructors get a MediaWrapper and copy its values into fields through applyWrapper. The cursor
 * constructor reads the columns itself and then builds a MediaWrapper from those values. Plain
 * getters return the copied fields, while seeking, player attachment, index, rotation, flags and
 * getUri go to the wrapper. The static fixEncoding re-decodes text that holds none of the listed
 * scripts.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.MediaWrapper;
import com.weltabex.settings.DimenUtils;
import com.weltabex.utils.DateTimeUtil;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

@SuppressLint("ParcelCreator")
public class MediaEntry extends ContentEntry
{
    /**
     * Only applyWrapper fills this field and the seven below it, so an entry built from a cursor
     * row leaves them null or zero.
     */
    protected String sourceName;
    protected int rating;
    protected String shortTitle;
    protected String subtitlePath;
    protected String lyricsPath;
    protected String thumbnailPath;
    protected String coverPath;
    protected String mediaKey;
    /**
     * Only the cursor constructor reads directory and the other plain fields down to coverColor
     * that applyWrapper skips, so wrapper-based entries keep their defaults.
     */
    protected String directory;
    protected String location;
    protected String title;
    protected String artist;
    protected String genre;
    protected String album;
    protected String artworkUrl;
    protected long    lastModify;
    protected String displayArtist;
    protected float rate;
    private int seekPosition;
    private long time;
    /**
     * The no-argument constructor keeps these two defaults, and the cursor constructor and
     * applyWrapper overwrite both.
     */
    private int audioTrack = -1;
    private int spuTrack = -2;
    private long length;
    private int type;
    private int width;
    private int height;
    private String alias;
    private int orientation;
    private boolean flagged;
    private String lastPath;
    private int mirror;
    private int favorite;
    private int downloadState;
    private int complete;
    private int viewRate;
    private int volume;
    /**
     * The cursor constructor overwrites this; the Media, wrapper and Uri constructors leave it at
     * -1.0.
     */
    private float syncProgress = -1.0F;
    private String fourcc;
    private long updateTime;
    private String mediaType;
    private int pendingState;
    /**
     * applyWrapper does not copy this, so only cursor-built entries replace the -1 default.
     */
    private int noHwAccel = -1;
    /**
     * These three flags, like picture, change only through their setters and are never read from a
     * source.
     */
    private boolean selected;
    private boolean ready;
    private boolean cached;
    private int coverColor;
    private Bitmap picture;

    private final String logTag = "MediaEntry";
    /**
     * This stays null after the no-argument constructor, so seekTo, attachPlayer, getUri,
     * getArtistDecoded and the wrapper flag, index and rotation methods need one of the other
     * constructors.
     */
    private MediaWrapper wrapper = null;
    private boolean enableCodec;
    /**
     * Only the Media constructor sets this.
     */
    private Media libMedia = null;


    public MediaEntry()
    {
        super();
        // Every constructor sets the content type to MEDIA and the media type to VIDEO, and
        // callers can change the media type later through setMediaType.
        super.setContentType(ContentType.MEDIA.getValue());
        setMediaType(MediaType.VIDEO.getValue());
    }

    /**
     * Create MediaEntry from a database row
     * @param cursor cursor positioned on the row to read
     */
    public MediaEntry(Cursor cursor)
    {
        super();
        super.setContentType(ContentType.MEDIA.getValue());
        setMediaType(MediaType.VIDEO.getValue());

        // getColumnIndexOrThrow throws IllegalArgumentException for any column the row lacks, so
        // the query must select every column named below.
        location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
        // The display name is derived from the location's file name rather than read from a
        // column.
        setName(DimenUtils.getFileName(location));
        lastPath = null;
        time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        audioTrack = cursor.getInt(cursor.getColumnIndexOrThrow("audio_track"));
        spuTrack = cursor.getInt(cursor.getColumnIndexOrThrow("spu_track"));
        // length is read as an int and widened to long, so the column's value must fit in an int.
        length = cursor.getInt(cursor.getColumnIndexOrThrow("length"));
        type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        alias = null;
        // Width comes from the column named "with".
        width = cursor.getInt(cursor.getColumnIndexOrThrow("with"));
        height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orientation"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        genre = cursor.getString(cursor.getColumnIndexOrThrow("genre"));
        album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        artworkUrl = cursor.getString(cursor.getColumnIndexOrThrow("artwork_url"));
        directory = cursor.getString(cursor.getColumnIndexOrThrow("directory"));
        lastModify = cursor.getLong(cursor.getColumnIndexOrThrow("last_modify"));
        favorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite"));
        downloadState = cursor.getInt(cursor.getColumnIndexOrThrow("is_download"));
        complete = cursor.getInt(cursor.getColumnIndexOrThrow("whatck_complete"));
        // The sync column is read as an int, so syncProgress never holds a fractional value for
        // cursor rows.
        syncProgress = cursor.getInt(cursor.getColumnIndexOrThrow("sync"));
        rate = cursor.getFloat(cursor.getColumnIndexOrThrow("rate"));
        mirror = cursor.getInt(cursor.getColumnIndexOrThrow("mirror"));
        seekPosition = cursor.getInt(cursor.getColumnIndexOrThrow("seek_position"));
        viewRate = cursor.getInt(cursor.getColumnIndexOrThrow("view_rate"));
        volume = cursor.getInt(cursor.getColumnIndexOrThrow("volume"));
        noHwAccel = cursor.getInt(cursor.getColumnIndexOrThrow("no_hwaccel"));
        orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orientation"));
        fourcc = cursor.getString(cursor.getColumnIndexOrThrow("fourcc_code"));
        updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
        coverColor = cursor.getInt(cursor.getColumnIndexOrThrow("cover_color"));

        // The wrapper gets a Uri converted from the stored location string, so its getUri result
        // follows that conversion.
        Uri uri = AndroidUtil.LocationToUri(location);
        // displayArtist is still null here because no column fills it, and alias is the null set
        // above.
        wrapper = new MediaWrapper(uri, time, length, type, alias, title, artist, genre, album, displayArtist,
                width, height, orientation, artworkUrl, audioTrack, spuTrack, -1, -1, lastModify, noHwAccel, rate, fourcc);
        // toString reports the fields just read, which lets the log show the whole row.
        AppLogger.INSTANCE.debug(logTag, " MediaWrapper : " + toString());
    }

    public MediaEntry(Media libMedia)
    {
        super();
        AppLogger.INSTANCE.debug("devscanmedia", "MediaEntry");

        // The log call above runs before this check, so a null argument is still logged before the
        // NullPointerException.
        if(libMedia == null)
        {
            throw new NullPointerException("media was null");
        }

        super.setContentType(ContentType.MEDIA.getValue());
        setMediaType(MediaType.VIDEO.getValue());

        // The wrapper is built before applyWrapper runs, and the fields are then copied from it.
        wrapper = new MediaWrapper(libMedia);
        this.libMedia = libMedia;
        applyWrapper(wrapper);
    }

    /**
     * Fields this method does not assign, such as directory, favorite, rate, updateTime and
     * displayArtist, keep whatever value they had before the call.
     */
    private void applyWrapper(MediaWrapper wrapper)
    {
        title = wrapper.getTitle();
        artist = wrapper.getArtist();
        genre = wrapper.getGenre();
        sourceName = wrapper.getSourceName();
        album = wrapper.getAlbum();
        rating = wrapper.getRating();
        shortTitle = wrapper.getShortTitle();
        lastModify = wrapper.getLastModified();
        subtitlePath = wrapper.getSubtitlePath();
        lyricsPath = wrapper.getLyricsPath();
        thumbnailPath = wrapper.getThumbnailPath();
        coverPath = wrapper.getCoverPath();
        mediaKey = wrapper.getMediaKey();
        artworkUrl = wrapper.getArtworkUrl();

        location = wrapper.getLocation();
        // Like the cursor constructor, this derives the name from the file name of the wrapper's
        // location.
        setName(DimenUtils.getFileName(location));
        lastPath = wrapper.getLastPath();
        time = wrapper.getTime();
        audioTrack = wrapper.getAudioTrack();
        spuTrack = wrapper.getSpuTrack();
        length = wrapper.getLength();
        type = wrapper.getType();
        width = wrapper.getWidth();
        height = wrapper.getHeight();
        orientation= wrapper.getOrientation();
        alias = wrapper.getAlias();
        flagged = wrapper.isFlagged();
        fourcc = wrapper.getFourcc();
    }

    public MediaEntry(MediaWrapper wrapper)
    {
        super();
        super.setContentType(ContentType.MEDIA.getValue());
        setMediaType(MediaType.VIDEO.getValue());
        // The caller's wrapper object is kept, so flag, index, rotation and seek calls made
        // through this entry act on that same object.
        this.wrapper = wrapper;

        applyWrapper(wrapper);
    }

    public MediaWrapper getMediaWrapper()
    {
        return wrapper;
    }

    public Bitmap getPicture()
    {
        return picture;
    }

    public void setPicture(Bitmap picture)
    {
        this.picture = picture;
    }

    /**
     * Create MediaEntry by Uri
     * @param uri URI of the media (usually an address to a file on sdcard or network location)
     */
    public MediaEntry(Uri uri)
    {
        super();
        super.setContentType(ContentType.MEDIA.getValue());
        setMediaType(MediaType.VIDEO.getValue());
        // The Uri goes only to the new wrapper, and the location field then comes from the
        // wrapper's getLocation.
        wrapper = new MediaWrapper(uri);

        applyWrapper(wrapper);
    }


    public String getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    public void seekTo(long timeInSeconds)
    {
        wrapper.seekTo(timeInSeconds);
    }

    public long getDuration()
    {
        // This returns the same field as getLength.
        return length;
    }

    public void attachPlayer(MediaPlayer player)
    {
        wrapper.attachPlayer(player);
    }

    public String getLocation()
    {
        return location;
    }

    public Uri getUri()
    {
        return wrapper.getUri();
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getArtist()
    {
        // For example, with artist "A" and displayArtist null this returns "A"; once displayArtist
        // is set it takes priority.
        return displayArtist == null ? artist : displayArtist;
    }

    public String getArtistDecoded()
    {
        // This reads the wrapper's artist, not the field, so setArtist has no effect on the
        // result.
        return fixEncoding(wrapper.getArtist());
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public String getGenre()
    {
        return genre;
    }

    public String getAlbum()
    {
        return album;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public int getRating()
    {
        return rating;
    }

    public String getDisplayArtist()
    {
        return displayArtist;
    }

    public float getRate()
    {
        return rate;
    }

    public long getLastModify()
    {
        return lastModify;
    }

    public void setLastModify(long lastModify)
    {
        this.lastModify = lastModify;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }

    public String getArtworkUrl()
    {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl)
    {
        this.artworkUrl = artworkUrl;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getAudioTrack()
    {
        return audioTrack;
    }

    public void setAudioTrack(int audioTrack)
    {
        this.audioTrack = audioTrack;
    }

    public int getSpuTrack()
    {
        return spuTrack;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    public String getFourCCCode()
    {
        return fourcc;
    }

    public void setFourcc(String fourcc)
    {
        this.fourcc = fourcc;
    }

    public int getType()
    {
        return type;
    }

    public Boolean isArtistMissing()
    {
        // This checks the raw artist field only, so a set displayArtist does not count, and the
        // result is a boxed Boolean.
        return artist == null;
    }

    public String getLastPath()
    {
        return lastPath;
    }

    public int getMirror()
    {
        return mirror;
    }

    public void setMirror(int mirror)
    {
        this.mirror = mirror;
    }

    public int getDownloadState()
    {
        return downloadState;
    }

    public int getComplete()
    {
        return complete;
    }

    public void setComplete(int complete)
    {
        this.complete = complete;
    }

    public int getSeekPosition()
    {
        return seekPosition;
    }

    public int getViewRate()
    {
        return viewRate;
    }

    public int getVolume()
    {
        return volume;
    }

    public float getSyncProgress()
    {
        return syncProgress;
    }

    public int getNoHwAccel()
    {
        return noHwAccel;
    }

    public void setNoHwAccel(int noHwAccel)
    {
        this.noHwAccel = noHwAccel;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setWrapperIndex(int index)
    {
        // These six methods pass straight to the wrapper and change none of this entry's fields;
        // for example, setWrapperRotation leaves the orientation field as it was.
        wrapper.setIndex(index);
    }

    public void setWrapperRotation(int orientation)
    {
        wrapper.setRotation(orientation);
    }

    public int getWrapperFlags()
    {
        return wrapper.getFlags();
    }

    public boolean hasWrapperFlag(int flag)
    {
        return wrapper.hasFlag(flag);
    }

    public void setWrapperFlag(int flag)
    {
        wrapper.setFlag(flag);
    }

    public void clearWrapperFlag(int flag)
    {
        wrapper.clearFlag(flag);
    }

    /** Whether the list found the entry's codec playable (set by the list adapters). */
    public boolean isEnableCodec()
    {
        return enableCodec;
    }

    public void setEnableCodec(boolean enableCodec)
    {
        this.enableCodec = enableCodec;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isCached()
    {
        return cached;
    }

    public void setCached(boolean cached)
    {
        this.cached = cached;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public int getCoverColor()
    {
        return coverColor;
    }

    // True when the entry was updated within the last 24 hours and is not marked complete.
    public boolean isCreatedRecently()
    {
        // Entries not read from a cursor keep updateTime 0 and always get false here, as does any
        // row with complete above zero.
        if(updateTime <= 0 || complete > 0)
        {
            return false;
        }

        long now = System.currentTimeMillis();
        // One day, 86,400,000 ms.
        long limitedTime = DateTimeUtil.MILLISECONDS_PER_DAY;
        AppLogger.INSTANCE.info("TEST", "isCreation: " + updateTime + " ,after time: " + (now - updateTime) + " ,limited time: " + limitedTime);
        // For example, an updateTime one hour ago gives 3,600,000, below 86,400,000, so the result
        // is true. Twenty-five hours ago gives 90,000,000, so it is false. An updateTime in the
        // future gives a negative difference and also returns true.
        return ((now - updateTime) < limitedTime) ? true : false;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The entry labelled getReferenceArtist is getArtist's result, which prefers
        // displayArtist, while the artist entry shows the raw field.
        sb.append("location : ").append(location).append(" , ").append("title : ").append(title).append(", ").append("artist : ").append(artist).append(" , ").append("album : ").append(album).append(" , ").append("getReferenceArtist : ").append(getArtist()).append(" , ").append("directory : ").append(directory)
                .append(" , ").append("mediaType : ").append(mediaType).append(" , ").append("time : ").append(getTime()).append(" , ").append("length : ").append(this.getLength()).append(", ").append("type : ").append(type).append(" , ").append("rate : ").append(rate);

        return sb.toString();
    }

    // Text without Hangul, CJK, Devanagari or Arabic characters is re-decoded from ISO-8859-1 bytes as CP949.
    public static String fixEncoding(String str) {
        try {
            // TextUtils.isEmpty is true for both null and "", so either one comes back unchanged.
            if( !TextUtils.isEmpty(str)) {
                // matches needs the whole string to match, and the leading and trailing .* make
                // this true when at least one character falls in a listed range; such text is kept
                // as it is.
                if( !str.matches(".*[\\x{1100}-\\x{11FF}\\x{3130}-\\x{318F}\\x{A960}-\\x{A97F}\\x{AC00}-\\x{D7AF}\\x{D7B0}-\\x{D7FF}"
                        + "\\x{2E80}-\\x{2EFF}"
                        + "\\x{31C0}-\\x{31EF}"
                        + "\\x{3200}-\\x{32FF}"
                        + "\\x{3400}-\\x{4DBF}"
                        + "\\x{4E00}-\\x{9FBF}"
                        + "\\x{F900}-\\x{FAFF}"
                        + "\\x{20000}-\\x{2A6DF}"
                        + "\\x{2F800}-\\x{2FA1F}"
                        + "\\x{3040}-\\x{309F}"
                        + "\\x{30A0}-\\x{30FF}"
                        + "\\x{31F0}-\\x{31FF}"
                        + "\\x{0900}-\\x{097f}"
                        + "\\x{600}-\\x{6ff}"
                        + "]+.*")) {
                    Log.e("devxxxx", "" + str);
                    // getBytes with ISO-8859-1 turns each character up to U+00FF into one byte and
                    // any other character into '?', and those bytes are then read as CP949.
                    str = new String(str.getBytes("ISO-8859-1"), "x-windows-949");
                }
            }
        } catch (Exception e) { e.printStackTrace();
        }
        return str;
    }

    /** The list screens' name for the wrapper's flags. */
    public int getFlags()
    {
        // This returns the same value as getWrapperFlags and needs a non-null wrapper.
        return getWrapperFlags();
    }

    /** Whether the media lies outside the device's primary storage (on an SD card). */
    public boolean isExternal()
    {
        // Only the path part of the parsed location is compared, so a location with no path gives
        // null and the method returns false.
        String path = Uri.parse(location).getPath();
        return path != null && !path.startsWith(android.os.Environment.getExternalStorageDirectory().getPath());
    }

    /** The last change as sortable text (year first). */
    public String getDate()
    {
        // lastModify is treated as milliseconds since the epoch and formatted in the device's
        // default time zone; Locale.ENGLISH keeps the digits ASCII, so the text sorts correctly as
        // a plain string.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date(lastModify));
    }

    /** Whether a subtitle file lies beside the media (set by the list screens). */
    private boolean hasSubtitleFile;

    public boolean isHasSubtitleFile()
    {
        return hasSubtitleFile;
    }

    public void setHasSubtitleFile(boolean hasSubtitleFile)
    {
        this.hasSubtitleFile = hasSubtitleFile;
    }

    /**
     * Each constant's value is its own name, and setMediaType stores that string rather than the
     * enum.
     */
    public enum MediaType
    {
        VIDEO("VIDEO"), AUDIO("AUDIO"), GROUP("GROUP"), FACEBOOK_NATIVE_AD("FACEBOOK_NATIVE_AD");
        private String value;

        MediaType(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }
}
