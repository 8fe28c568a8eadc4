/*
 * Writes two media rows straight through DatabaseOpenHelper, then reads and changes them through
 * the MediaDatabase singleton, so both reach the same database. It covers lookups, per-media
 * settings, a playlist with ordered items, and deletion.
 */
package com.weltabex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.weltabex.model.PlayListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {

    @Test
    public void mediaSettingsAndPlaylistsGoThroughTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        MediaDatabase media = MediaDatabase.getInstance();
        SQLiteDatabase db = new DatabaseOpenHelper(context).getWritableDatabase();
        Uri a = Uri.parse("file:///sdcard/Movies/a.mp4");
        Uri b = Uri.parse("file:///sdcard/Movies/b.mp4");
        for (Uri uri : new Uri[] {a, b}) {
            ContentValues row = new ContentValues();
            row.put(MetaData.MediaColumns.MEDIA_LOCATION, uri.toString());
            row.put(MetaData.MediaColumns.MEDIA_DIRECTORY, "/sdcard/Movies");
            db.insert(MetaData.MEDIA_TABLE_NAME, null, row);
        }

        // The rows were inserted with raw SQL only, yet MediaDatabase sees them.
        assertTrue(media.contains(a));
        assertEquals(a.toString(), media.findByPath(a.toString()).getLocation());
        // An unknown location gives null, not an empty entry.
        assertEquals(null, media.getMedia(Uri.parse("file:///sdcard/none.mp4")));
        assertEquals(2, media.getMedias().size());
        assertFalse(media.contains(Uri.parse("file:///sdcard/none.mp4")));
        // Both put and updateMedia write a single setting for one media row.
        media.put(a, MediaDatabase.MediaPrefKey.MEDIA_TIME, 61000L);
        media.updateMedia(b, MediaDatabase.MediaPrefKey.MEDIA_SPUTRACK, 3);
        assertEquals(Long.valueOf(61000L), media.getVideoTimes(context).get(a.toString()));
        assertEquals(61000L, media.getMedias().get(a.toString()).getTime());
        assertEquals(3, media.getEntry(b).getSpuTrack());
        // Only a has a stored time, so the times map holds one entry.
        assertEquals(1, media.getVideoTimes(context).size());
        // Reads the raw column to confirm that updateMedia wrote the spu_track value into the
        // table.
        try (Cursor c = db.rawQuery("SELECT spu_track FROM media WHERE location=?", new String[] {b.toString()})) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
        }

        // The first add creates the playlist. A second add with the same name returns false.
        assertTrue(media.playlistAdd("/sdcard/Movies"));
        assertFalse(media.playlistAdd("/sdcard/Movies"));
        assertTrue(media.playlistInsertItem("/sdcard/Movies", 0, a.toString()) > 0);
        // Inserting b at position 0 pushes a down to order 1, as the next lines check.
        media.playlistInsertItem("/sdcard/Movies", 0, b.toString());
        List<PlayListEntry> items = media.playlistEntryGetItems("/sdcard/Movies");
        assertEquals(b.toString(), items.get(0).getMediaLocation());
        assertEquals(a.toString(), items.get(1).getMediaLocation());
        assertEquals(1, items.get(1).getOrder());

        media.removeMedia(a);
        assertFalse(media.contains(a));
        // clearMedia empties the table, so b, which was never removed on its own, is gone too.
        media.clearMedia();
        assertFalse(media.contains(b));
        db.close();
    }
}
