/*
 * Opens a fresh database through DatabaseOpenHelper and checks that it is at MetaData.DB_VERSION
 * with every listed table empty. It then fills the MRL history past its limit and checks that only
 * the newest rows remain.
 */
package com.weltabex.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    @Test
    public void schemaHoldsItsTablesAndTheMrlHistoryKeepsTheNewest() {
        SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(MetaData.DB_VERSION, db.getVersion());
        for (String table : new String[] {MetaData.DIR_TABLE_NAME, MetaData.MEDIA_TABLE_NAME,
                MetaData.SEARCHHISTORY_TABLE_NAME, MetaData.PLAYLIST_TABLE_NAME,
                MetaData.PLAYLIST_MEDIA_TABLE_NAME, MetaData.MRL_TABLE_NAME}) {
            // The table name is the assertion message, so a failure says which table was not
            // empty.
            assertEquals(table, 0, count(db, table));
        }

        // Inserts 105 rows dated 1000 to 1104. The table must then hold MRL_TABLE_SIZE rows. A
        // minimum of 1005 with the newest at 1104 means 100 rows, with the five oldest (1000–1004)
        // dropped.
        for (int i = 0; i < 105; i++) {
            ContentValues values = new ContentValues();
            values.put(MetaData.MrlColumns.MRL_URI, "http://127.0.0.1/" + i);
            values.put(MetaData.MrlColumns.MRL_DATE, 1000 + i);
            db.insert(MetaData.MRL_TABLE_NAME, null, values);
        }
        assertEquals(Integer.parseInt(MetaData.MRL_TABLE_SIZE), count(db, MetaData.MRL_TABLE_NAME));
        try (Cursor c = db.rawQuery("SELECT MIN(" + MetaData.MrlColumns.MRL_DATE + ") FROM " + MetaData.MRL_TABLE_NAME, null)) {
            c.moveToFirst();
            assertEquals(1005, c.getInt(0));
        }
        db.close();
    }

    /**
     * Counts a table's rows with a single-value query. The cursor is closed by try-with-resources.
     */
    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
