/*
 * Opens the app's SQLite database and defines its schema and migrations. getWritableDatabase first
 * asks SQLiteOpenHelper for the database. If that throws, it opens the database file directly, or
 * as a last resort an in-memory database, and then runs onCreate or onUpgrade itself inside a
 * transaction, because the framework's version handling was bypassed. onCreate calls the table
 * builders in a fixed order. onUpgrade rebuilds the media table when moving to version 18, then
 * runs a step for each version between old and new.
 */
package com.weltabex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;

import java.io.File;

/**
 * Opens the "weltabex" database at MetaData.DB_VERSION and builds the directory, media, playlist,
 * search history and MRL history tables.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private final String TAG = "DatabaseOpenHelper";

    public DatabaseOpenHelper(Context context){
        super(context, MetaData.DATABASE_NAME, null, MetaData.DB_VERSION);
        LogUtil.INSTANCE.info("birdgangdatabase", "DatabaseOpenHelper");
    }

    /**
     * Returns a writable database even when the normal open fails. If the direct file open also
     * fails, it falls back to an in-memory database, so the app keeps running but nothing written
     * is kept once that database is closed.
     */
    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        LogUtil.INSTANCE.info("birdgangdatabase", "getWritableDatabase");
        SQLiteDatabase db;

        try
        {
            db = super.getWritableDatabase();
        }
        catch (SQLiteException e)
        {
            try
            {
                // Handle the application data directory which may not exist
                Context context = GlobalApplication.getAppContext();
                File db_file = context.getDatabasePath(MetaData.DATABASE_NAME);
                db = SQLiteDatabase.openOrCreateDatabase(db_file, null);
            }
            catch (SQLiteException e2)
            {
                Log.w(TAG, "SQLite database could not be created! XmfMedia library cannot be saved.");
                db = SQLiteDatabase.create(null);
            }
            // A stored version of 0 means an empty database, so the full schema is created; any
            // other mismatch migrates. For example, a file at version 15 calls onUpgrade(db, 15,
            // 18), which rebuilds the media table and then loops over versions 16 to 18.
            int version = db.getVersion();
            if (MetaData.DB_VERSION != version)
            {
                // The transaction makes schema creation and the version stamp one unit. If
                // onCreate or onUpgrade throws, endTransaction rolls back and the version stays
                // unchanged, so the next open tries again.
                db.beginTransaction();
                try
                {
                    if (version == 0)
                        onCreate(db);
                    else
                        onUpgrade(db, version, MetaData.DB_VERSION);
                    db.setVersion(MetaData.DB_VERSION);
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }

        return db;
    }
    // drop the media table
    public void dropMediaTableQuery(SQLiteDatabase db, String table_name){
        String query = null;
        // The name is concatenated without IF EXISTS, so dropping a table that is not there throws
        // SQLiteException.
        query = "DROP TABLE ";
        query += table_name;
        query += ";";
        db.execSQL(query);
    }

    // create the media table
    public void createMediaTableQuery(SQLiteDatabase db, String table_name){
        // The table name is a parameter, so the same column set can be created under any name, and
        // the index is named after it too, e.g. media_index_media_name. IF NOT EXISTS leaves an
        // existing table untouched, old columns and all, which is why onUpgrade drops the media
        // table before calling this.
        String query = null;
        query = "CREATE TABLE IF NOT EXISTS ";
        query += table_name;
        query += " (";

        // location is the primary key, so a media file is stored at most once; a second insert
        // with the same location hits a constraint conflict.
        query += MetaData.MediaColumns.MEDIA_LOCATION;
        query += " TEXT PRIMARY KEY NOT NULL, ";
        query += MetaData.MediaColumns.MEDIA_DIRECTORY;
        query += " TEXT NOT NULL, ";
        query += MetaData.MediaColumns.MEDIA_TIME;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_LENGTH;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_TYPE;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_PICTURE;
        query += " BLOB, ";
        query += MetaData.MediaColumns.MEDIA_TITLE;
        query += " VARCHAR(200), ";
        query += MetaData.MediaColumns.MEDIA_ARTIST;
        query += " VARCHAR(200), ";
        query += MetaData.MediaColumns.MEDIA_GENRE;
        query += " VARCHAR(200), ";
        query += MetaData.MediaColumns.MEDIA_ALBUM;
        query += " VARCHAR(200), ";
        query += MetaData.MediaColumns.MEDIA_ALBUMARTIST;
        query += " VARCHAR(200), ";
        query += MetaData.MediaColumns.MEDIA_WIDTH;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_HEIGHT;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_ARTWORKURL;
        query += " VARCHAR(256), ";
        query += MetaData.MediaColumns.MEDIA_AUDIOTRACK;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_SPUTRACK;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_FAVORITE;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_SYNC;
        query += " INTEGER, ";
        query += MetaData.MediaColumns.MEDIA_IS_DOWNLOAD;
        query += " INTEGER DEFAULT 0,";
        query += MetaData.MediaColumns.MEDIA_WHATCH_COMPLETE;
        query += " INTEGER DEFAULT 0,";
        query += MetaData.MediaColumns.MEDIA_RATE;
        query += " INTEGER DEFAULT 0,";
        query += MetaData.MediaColumns.MEDIA_MIRROR;
        query += " INTEGER DEFAULT 0,";
        query += MetaData.MediaColumns.MEDIA_SEEK_POSITION;
        query += " INTEGER DEFAULT 0,";
        query += MetaData.MediaColumns.MEDIA_VIEW_RATE;
        query += " INTEGER DEFAULT 0,";
        query += MetaData.MediaColumns.MEDIA_VOLUME;
        query += " INTEGER DEFAULT 0,";

        query += MetaData.MediaColumns.MEDIA_FOURCC_CODE;
        query += " VARCHAR(200), ";

        query += MetaData.MediaColumns.MEDIA_UPDATE_TIME;
        query += " INTEGER DEFAULT 0, ";

        query += MetaData.MediaColumns.MEDIA_NO_HWACCEL;
        query += " INTEGER DEFAULT 0,";

        query += MetaData.MediaColumns.MEDIA_ORIENTATION;
        query += " INTEGER, ";



        query += MetaData.MediaColumns.MEDIA_LAST_MODIFY;
        // The last column has no trailing comma because the closing parenthesis follows; adding a
        // column after it needs a comma here.
        query += " INTEGER";

        query += ");";

        LogUtil.INSTANCE.info("birdgangdatabase", "createMediaTableQuery > query : " + query);

        db.execSQL(query);
        String index_query = null;
        index_query = "CREATE INDEX IF NOT EXISTS ";
        index_query += table_name;
        index_query += "_index_media_name ON ";
        index_query += table_name;
        index_query += "(";
        index_query += MetaData.MediaColumns.MEDIA_LOCATION;
        index_query += ")";
        db.execSQL(index_query);
    }

    // create the playlist and playlistmedia table
    private void createPlaylistTablesQuery(SQLiteDatabase db){
        // The playlist table is keyed by name. Each entry row refers to its playlist by name and
        // to a media row by location text, and no foreign keys are declared between these tables.
        String query = null;

        query = "CREATE TABLE IF NOT EXISTS ";
        query += MetaData.PLAYLIST_TABLE_NAME;
        query += " (";
        query += MetaData.PlayListColumns.PLAYLIST_NAME;
        query += " VARCHAR(200) PRIMARY KEY NOT NULL";
        query += ");";

        db.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS ";
        query += MetaData.PLAYLIST_MEDIA_TABLE_NAME;
        query += " (";

        query += MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ID;
        query += " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        query += MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_PLAYLISTNAME;
        query += " VARCHAR(200) NOT NULL,";
        query += MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_MEDIALOCATION;
        query += " TEXT NOT NULL,";
        query += MetaData.PlaylistMediaColumns.PLAYLIST_MEDIA_ORDER;
        query += " INTEGER NOT NULL";

        query += ");";

        db.execSQL(query);
    }

    // create the mrl history table
    private void createMRLTableQuery(SQLiteDatabase db){
        // The trigger is created without IF NOT EXISTS, so running this on a database that already
        // has it throws; onCreate and the version 11 upgrade step are its callers.
        String query = null;

        query = "CREATE TABLE IF NOT EXISTS ";
        query += MetaData.MRL_TABLE_NAME;
        query += " (";

        query += MetaData.MrlColumns.MRL_URI;
        query += " TEXT PRIMARY KEY NOT NULL,";
        query += MetaData.MrlColumns.MRL_DATE;
        query += " DATETIME NOT NULL";

        query += ");";
        // execSQL runs one statement: the table first, then the trigger.
        db.execSQL(query);

        /* create trigger*/
        query = "CREATE TRIGGER ";
        query += "mrl_history_trigger";
        query += " AFTER INSERT ON ";
        query += MetaData.MRL_TABLE_NAME;
        // After every insert the trigger deletes each row whose URI is outside the newest
        // MRL_TABLE_SIZE rows by date: with a limit of 100, the 101st insert removes the row with
        // the oldest date.
        query += " BEGIN DELETE FROM ";
        query += MetaData.MRL_TABLE_NAME;
        query += " where ";
        query += MetaData.MrlColumns.MRL_URI;
        query += " NOT IN (SELECT ";
        query += MetaData.MrlColumns.MRL_URI;
        query += " from ";
        query += MetaData.MRL_TABLE_NAME;
        query += " ORDER BY " + MetaData.MrlColumns.MRL_DATE + " DESC LIMIT ";
        // The limit is copied into the trigger text when the trigger is created, so a later change
        // to the constant does not reach existing databases.
        query += MetaData.MRL_TABLE_SIZE;
        query += "); END";

        db.execSQL(query);
    }
    // drop the mrl history table
    public void dropMRLTableQuery(SQLiteDatabase db){
        String query = null;
        query = "DROP TABLE ";
        query += MetaData.MRL_TABLE_NAME;
        query += ";";
        db.execSQL(query);
    }

    /**
     * Runs when the stored version is 0, called either by SQLiteOpenHelper or by the fallback in
     * getWritableDatabase. Every table statement uses IF NOT EXISTS; the MRL trigger is the one
     * statement that fails if it already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.INSTANCE.info("birdgangdatabase", "onCreate");
        String query = null;

        query = "CREATE TABLE IF NOT EXISTS ";
        query += MetaData.DIR_TABLE_NAME;
        query += " (";

        query += MetaData.DirColumns.DIR_ROW_PATH;
        query += " TEXT PRIMARY KEY NOT NULL";

        query += ");";

        db.execSQL(query);

        createMediaTableQuery(db,MetaData.MEDIA_TABLE_NAME);

        createPlaylistTablesQuery(db);

        /* create search history table */
        query = "CREATE TABLE IF NOT EXISTS ";
        query += MetaData.SEARCHHISTORY_TABLE_NAME;
        query += " (";

        query += MetaData.SearchHistoryColumns.SEARCHHISTORY_KEY;
        query += " VARCHAR(200) PRIMARY KEY NOT NULL, ";
        query += MetaData.SearchHistoryColumns.SEARCHHISTORY_DATE;
        query += " DATETIME NOT NULL";

        query += ");";

        db.execSQL(query);

        // create mrl history table
        createMRLTableQuery(db);
    }
    /**
     * Runs in two parts. Any upgrade from below 18 to 18 first drops and recreates the media
     * table, so all stored media rows are lost; a failure there is logged and swallowed, so the
     * loop still runs. The loop then applies the step for each version after oldVersion up to
     * newVersion. For example, going from 8 to 18 rebuilds the playlist tables at 9, creates the
     * MRL table at 11, rebuilds the playlists again at 15, and does nothing for the other
     * versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 18 && newVersion == 18){
            try{
                // If the drop throws, for instance because the table is missing, the create on the
                // next line is skipped as well.
                dropMediaTableQuery(db, MetaData.MEDIA_TABLE_NAME);
                createMediaTableQuery(db,MetaData.MEDIA_TABLE_NAME);
            }catch(Exception e){
                LogUtil.INSTANCE.error("DatabaseOpenHelper", e);
            }

        }
        LogUtil.INSTANCE.info("birdgangdatabase", "onUpgrade > oldVersion : " + oldVersion + " , newVersion : " + newVersion + " , MetaData.DB_VERSION : " + MetaData.DB_VERSION);
        for(int i = oldVersion + 1; i <= newVersion; ++i){
            LogUtil.INSTANCE.info("birdgangdatabase", "onUpgrade > update table : " + i);
            switch (i){
                case 9:
                    // Entries are dropped before playlists, and each rebuild empties all
                    // playlists; a missing table makes DROP TABLE throw, which ends the upgrade.
                    db.execSQL("DROP TABLE " + MetaData.PLAYLIST_MEDIA_TABLE_NAME + ";");
                    db.execSQL("DROP TABLE " + MetaData.PLAYLIST_TABLE_NAME + ";");
                    createPlaylistTablesQuery(db);
                    break;
                case 11:    // mrl history
                    createMRLTableQuery(db);
                    break;
                case 15:
                    db.execSQL("DROP TABLE " + MetaData.PLAYLIST_MEDIA_TABLE_NAME + ";");
                    db.execSQL("DROP TABLE " + MetaData.PLAYLIST_TABLE_NAME + ";");
                    createPlaylistTablesQuery(db);
                    break;
                default:
                    break;
            }
        }
    }
}
