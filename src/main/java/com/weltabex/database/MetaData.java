/*
 * Holds the database name, schema version, table names and column names that DatabaseOpenHelper
 * builds its SQL from. Each nested class groups the column names of one table, and the string
 * values are the actual SQL identifiers. Renaming a value therefore changes only tables created
 * afterwards, unless onUpgrade rebuilds them. The nested classes implement BaseColumns, which adds
 * _ID and _COUNT names, but none of the tables DatabaseOpenHelper creates defines an _id column.
 */
package com.weltabex.database;

import android.provider.BaseColumns;

public class MetaData {
    public static final String TAG = "KMP/MediaDatabase";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files with their stored
     * version; each new step needs its own case in the onUpgrade loop.
     */
    public static final int DB_VERSION = 18;
    public static final int DB_OLD_VERSION = 12;

    /**
     * Used both as the SQLiteOpenHelper name and for getDatabasePath in the fallback open, so both
     * paths reach the same file.
     */
    public static final String DATABASE_NAME = "weltabex";
    /**
     * Kept as a String because it is concatenated into the MRL trigger's LIMIT clause; changing it
     * affects only triggers created afterwards.
     */
    public static final String MRL_TABLE_SIZE = "100";

    public static final String DIR_TABLE_NAME = "directories";
    public static final String MEDIA_TABLE_NAME = "media";
    public static final String SEARCHHISTORY_TABLE_NAME = "searchhistory_table";
    public static final String PLAYLIST_TABLE_NAME = "playlist";
    public static final String PLAYLIST_MEDIA_TABLE_NAME = "playlist_media_table";
    public static final String MRL_TABLE_NAME = "mrl_table";

    public static final class DirColumns implements BaseColumns
    {
        public static final String DIR_ROW_PATH = "dir_row_path";
    }

    public static final class MrlColumns implements BaseColumns
    {
        /**
         * The SQL column takes this value, mrl_url, not the constant's name.
         */
        public static final String MRL_URI = "mrl_url";
        public static final String MRL_DATE = "mrl_date";
    }

    public static final class MediaColumns implements BaseColumns
    {
        public static final String MEDIA_LOCATION 		= "location";
        public static final String MEDIA_DIRECTORY		= "directory";
        public static final String MEDIA_TIME 			= "time";
        public static final String MEDIA_LENGTH			= "length";
        public static final String MEDIA_TYPE 			= "type";
        public static final String MEDIA_PICTURE 		= "picture";
        public static final String MEDIA_TITLE 			= "title";
        public static final String MEDIA_ARTIST 		= "artist";
        public static final String MEDIA_GENRE 			= "genre";
        public static final String MEDIA_ALBUM 			= "album";
        public static final String MEDIA_ALBUMARTIST	= "albumartist";
        public static final String MEDIA_TRACKNUMBER	= "track_number";
        public static final String MEDIA_WIDTH			= "with";
        public static final String MEDIA_HEIGHT			= "height";
        public static final String MEDIA_ARTWORKURL		= "artwork_url";
        public static final String MEDIA_AUDIOTRACK		= "audio_track";
        public static final String MEDIA_SPUTRACK		= "spu_track";
        public static final String MEDIA_FAVORITE		= "favorite";
        public static final String MEDIA_SYNC			= "sync";
        public static final String MEDIA_IS_DOWNLOAD	= "is_download";
        public static final String MEDIA_WHATCH_COMPLETE = "whatck_complete";
        public static final String MEDIA_RATE			 = "rate";
        public static final String MEDIA_MIRROR  		 = "mirror";
        public static final String MEDIA_SEEK_POSITION  = "seek_position";
        public static final String MEDIA_VIEW_RATE  	= "view_rate";
        public static final String MEDIA_VOLUME  		= "volume";
        public static final String MEDIA_FOURCC_CODE  	= "fourcc_code";
        public static final String MEDIA_UPDATE_TIME  	= "update_time";

        public static final String MEDIA_NO_HWACCEL 	= "no_hwaccel";

        public static final String MEDIA_ORIENTATION    = "orientation";

        public static final String MEDIA_LAST_MODIFY 	= "last_modify";
    }

    public static final class PlayListColumns implements BaseColumns // 플레이리스트에 관한 정보
    {
        public static final String PLAYLIST_NAME = "playlist_name";
    }

    public static final class PlaylistMediaColumns implements BaseColumns // 플레이리스트 별 미디어에 관한 정보
    {
        public static final String PLAYLIST_MEDIA_ID = "id";
        /**
         * Has the same value as PLAYLIST_NAME in PlayListColumns; this column is how an entry
         * refers to its playlist.
         */
        public static final String PLAYLIST_MEDIA_PLAYLISTNAME = "playlist_name";
        public static final String PLAYLIST_MEDIA_MEDIALOCATION = "media_location";
        public static final String PLAYLIST_MEDIA_ORDER = "playlist_order";
    }

    public static final class SearchHistoryColumns implements BaseColumns
    {
        public static final String SEARCHHISTORY_KEY = "key";
        public static final String SEARCHHISTORY_DATE = "date";
    }
}
