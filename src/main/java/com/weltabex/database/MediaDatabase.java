/*
 * Wraps one writable SQLiteDatabase opened for the application context. Every query runs inside a
 * method synchronized on the instance, so calls run one at a time across threads. Media rows are
 * keyed by their exact location string (Uri.toString()), and the update, put and getMedia variants
 * all go through updateMedia and findByPath. Playlists use a name table and an item table ordered
 * by a position column, which playlistInsertItem shifts to make room.
 */
package com.weltabex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.weltabex.GlobalApplication;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.PlayListEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The media library's data access over DatabaseOpenHelper's schema: per-media settings (time,
 * tracks, rate ...) by location, pictures, and the playlists.
 */
public class MediaDatabase {
    /**
     * Replaced when getInstance is called with a different application context.
     */
    private static MediaDatabase instance;

    /**
     * The application context the database was opened for; getInstance compares it by identity.
     */
    private final Context context;
    private final SQLiteDatabase db;

    /** The media table's columns that the player stores per media. */
    public enum MediaPrefKey {
        MEDIA_TIME(MetaData.MediaColumns.MEDIA_TIME),
        MEDIA_AUDIOTRACK(MetaData.MediaColumns.MEDIA_AUDIOTRACK),
        MEDIA_SPUTRACK(MetaData.MediaColumns.MEDIA_SPUTRACK),
        MEDIA_RATE(MetaData.MediaColumns.MEDIA_RATE),
        MEDIA_MIRROR(MetaData.MediaColumns.MEDIA_MIRROR),
        MEDIA_WHATCH_COMPLETE(MetaData.MediaColumns.MEDIA_WHATCH_COMPLETE),
        MEDIA_NOHWACCEL(MetaData.MediaColumns.MEDIA_NO_HWACCEL),
        MEDIA_FAVORITE(MetaData.MediaColumns.MEDIA_FAVORITE);

        private final String column;

        MediaPrefKey(String column) {
            this.column = column;
        }

        public String getColumn() {
            return column;
        }
    }

    private MediaDatabase(Context context) {
        this.context = context;
        // getWritableDatabase creates or upgrades the schema through DatabaseOpenHelper when
        // needed.
        db = new DatabaseOpenHelper(context).getWritableDatabase();
    }

    public static synchronized MediaDatabase getInstance(Context context) {
        // A new application (process) context opens the database again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Keyed on the application context, so an Activity passed in is not kept.
            instance = new MediaDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static MediaDatabase getInstance() {
        // Lets callers that have no Context use the one GlobalApplication holds.
        return getInstance(GlobalApplication.getAppContext());
    }

    public synchronized boolean contains(Uri uri) {
        try (Cursor cursor = db.query(MetaData.MEDIA_TABLE_NAME, new String[] {MetaData.MediaColumns.MEDIA_LOCATION},
                MetaData.MediaColumns.MEDIA_LOCATION + "=?", new String[] {uri.toString()}, null, null, null)) {
            // True when at least one row has the location. The string must match exactly, so two
            // spellings of the same file are different rows.
            return cursor.moveToFirst();
        }
    }

    public boolean contains(String location) {
        return contains(Uri.parse(location));
    }

    public boolean hasMedia(String location) {
        return contains(Uri.parse(location));
    }

    public void update(String location, MediaPrefKey key, Object value) {
        updateMedia(location, key, value);
    }

    /**
     * Chooses the SQLite type from the value's Java type: Float or Double as REAL, any other
     * Number as INTEGER, Boolean as 1 or 0, null as NULL and anything else as its toString. A
     * location with no row changes nothing, and no row is created.
     */
    public synchronized void updateMedia(String location, MediaPrefKey key, Object value) {
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(key.getColumn());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key.getColumn(), ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key.getColumn(), ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            values.put(key.getColumn(), ((Boolean) value) ? 1 : 0);
        } else {
            values.put(key.getColumn(), value.toString());
        }
        db.update(MetaData.MEDIA_TABLE_NAME, values, MetaData.MediaColumns.MEDIA_LOCATION + "=?", new String[] {location});
    }

    public void updateMedia(Uri uri, MediaPrefKey key, Object value) {
        updateMedia(uri.toString(), key, value);
    }

    public void update(Uri uri, MediaPrefKey key, Object value) {
        updateMedia(uri.toString(), key, value);
    }

    public void put(Uri uri, MediaPrefKey key, Object value) {
        updateMedia(uri.toString(), key, value);
    }

    /** A media row as MediaEntry reads it (the table keeps no cover colour: 0). */
    private static final String[] ENTRY_COLUMNS = {"*", "0 AS cover_color"};

    /** The media stored at the location, or null. */
    public synchronized MediaEntry findByPath(String location) {
        // Reads only the first row when several match.
        try (Cursor cursor = db.query(MetaData.MEDIA_TABLE_NAME, ENTRY_COLUMNS,
                MetaData.MediaColumns.MEDIA_LOCATION + "=?", new String[] {location}, null, null, null)) {
            return cursor.moveToFirst() ? new MediaEntry(cursor) : null;
        }
    }

    /** Stores a media found by the library (what its MediaEntry knows of it). */
    public synchronized void addMedia(MediaEntry entry) {
        // The picture column is not written. When the insert breaks a table constraint, the row
        // already there is kept as it is, with its stored time and tracks, and nothing is
        // reported.
        ContentValues values = new ContentValues();
        values.put(MetaData.MediaColumns.MEDIA_LOCATION, entry.getLocation());
        values.put(MetaData.MediaColumns.MEDIA_DIRECTORY, entry.getDirectory());
        values.put(MetaData.MediaColumns.MEDIA_TIME, entry.getTime());
        values.put(MetaData.MediaColumns.MEDIA_LENGTH, entry.getLength());
        values.put(MetaData.MediaColumns.MEDIA_TYPE, entry.getType());
        values.put(MetaData.MediaColumns.MEDIA_TITLE, entry.getTitle());
        values.put(MetaData.MediaColumns.MEDIA_ARTIST, entry.getArtist());
        values.put(MetaData.MediaColumns.MEDIA_GENRE, entry.getGenre());
        values.put(MetaData.MediaColumns.MEDIA_ALBUM, entry.getAlbum());
        values.put(MetaData.MediaColumns.MEDIA_WIDTH, entry.getWidth());
        values.put(MetaData.MediaColumns.MEDIA_HEIGHT, entry.getHeight());
        values.put(MetaData.MediaColumns.MEDIA_ARTWORKURL, entry.getArtworkUrl());
        values.put(MetaData.MediaColumns.MEDIA_AUDIOTRACK, entry.getAudioTrack());
        values.put(MetaData.MediaColumns.MEDIA_SPUTRACK, entry.getSpuTrack());
        values.put(MetaData.MediaColumns.MEDIA_ORIENTATION, entry.getOrientation());
        values.put(MetaData.MediaColumns.MEDIA_FOURCC_CODE, entry.getFourCCCode());
        values.put(MetaData.MediaColumns.MEDIA_LAST_MODIFY, entry.getLastModify());
        db.insertWithOnConflict(MetaData.MEDIA_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public MediaEntry getMedia(Uri uri) {
        return findByPath(uri.toString());
    }

    /** The old engine's play list item for a location the database knows (its stored position and speed), or null. */
    public org.beltalio.mmengine.MediaWrapper getMedia(String location) {
        // Carries only the stored time and rate over.
        MediaEntry entry = findByPath(location);
        return entry == null ? null : new org.beltalio.mmengine.MediaWrapper(entry.getTime(), entry.getRate());
    }

    public MediaEntry getEntry(Uri uri) {
        return findByPath(uri.toString());
    }

    /** Every stored media, by location. */
    public synchronized HashMap<String, MediaEntry> getMedias() {
        HashMap<String, MediaEntry> medias = new HashMap<>();
        // When two rows share a location, the one read later replaces the earlier one in the map.
        try (Cursor cursor = db.query(MetaData.MEDIA_TABLE_NAME, ENTRY_COLUMNS, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                MediaEntry entry = new MediaEntry(cursor);
                medias.put(entry.getLocation(), entry);
            }
        }
        return medias;
    }

    /** The stored play position of every media, by location. */
    public synchronized HashMap<String, Long> getVideoTimes(Context context) {
        // Only rows with a time above 0 are read, so unplayed media are missing from the map
        // rather than mapped to 0.
        HashMap<String, Long> times = new HashMap<>();
        try (Cursor cursor = db.query(MetaData.MEDIA_TABLE_NAME,
                new String[] {MetaData.MediaColumns.MEDIA_LOCATION, MetaData.MediaColumns.MEDIA_TIME},
                MetaData.MediaColumns.MEDIA_TIME + " > 0", null, null, null, null)) {
            while (cursor.moveToNext()) {
                times.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        return times;
    }

    /** The picture stored for the media, or null. */
    public synchronized Bitmap getPicture(Context context, String location) {
        try (Cursor cursor = db.query(MetaData.MEDIA_TABLE_NAME, new String[] {MetaData.MediaColumns.MEDIA_PICTURE},
                MetaData.MediaColumns.MEDIA_LOCATION + "=?", new String[] {location}, null, null, null)) {
            // A NULL column gives null. decodeByteArray also returns null for bytes it cannot
            // decode.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                byte[] blob = cursor.getBlob(0);
                return BitmapFactory.decodeByteArray(blob, 0, blob.length);
            }
        }
        return null;
    }

    public synchronized void removeMedia(Uri uri) {
        // Deletes every row with that exact location; none matching is not an error.
        db.delete(MetaData.MEDIA_TABLE_NAME, MetaData.MediaColumns.MEDIA_LOCATION + "=?", new String[] {uri.toString()});
    }

    public synchronized void clearMedia() {
        db.delete(MetaData.MEDIA_TABLE_NAME, null, null);
    }

    /** Empties the media and directory tables. */
    public synchronized void emptyDatabase() {
        // Playlists are left in place.
        db.delete(MetaData.MEDIA_TABLE_NAME, null, null);
        db.delete(MetaData.DIR_TABLE_NAME, null, null);
    }

    /** Adds a playlist; false when one of that name exists already. */
    public synchronized boolean playlistAdd(String name) {
        ContentValues values = new ContentValues();
        values.put(MetaData.PlayListColumns.PLAYLIST_NAME, name);
        // insert reports a failure as -1 instead of throwing, and that is how a rejected name
        // becomes false.
        return db.insert(MetaData.PLAYLIST_TABLE_NAME, null, values) != -1;
    }

    /** Puts the media at the position of the playlist (the ones from there on move down); the row id. */
    public synchronized long playlistInsertItem(String name, int position, String location) {
        // Shifts first, then inserts. With items at 0, 1 and 2 and position 1, the old 1 and 2
        // become 2 and 3 and the new item takes 1. A position past the end shifts nothing and
        // leaves a gap in the numbering.
        db.execSQL("UPDATE " + MetaData.PLAYLIST_MEDIA_TABLE_NAME + " SET " + MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER
                + "=" + MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER + "+1 WHERE "
                + MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_PLAYLISTNAME + "=? AND "
                + MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER + ">=?", new Object[] {name, position});
        ContentValues values = new ContentValues();
        values.put(MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_PLAYLISTNAME, name);
        values.put(MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_MEDIALOCATION, location);
        values.put(MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER, position);
        // insert returns -1 when the row could not be added.
        return db.insert(MetaData.PLAYLIST_MEDIA_TABLE_NAME, null, values);
    }

    /** The playlist's items in their order. */
    public synchronized ArrayList<PlayListEntry> playlistEntryGetItems(String name) {
        ArrayList<PlayListEntry> items = new ArrayList<>();
        try (Cursor cursor = db.query(MetaData.PLAYLIST_MEDIA_TABLE_NAME,
                new String[] {MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ID, MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_PLAYLISTNAME,
                        MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_MEDIALOCATION, MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER},
                MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_PLAYLISTNAME + "=?", new String[] {name}, null, null,
                MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER + " ASC")) {
            while (cursor.moveToNext()) {
                // Columns are read by index in the order the projection lists them: id, playlist
                // name, location, position.
                items.add(new PlayListEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        return items;
    }
}
