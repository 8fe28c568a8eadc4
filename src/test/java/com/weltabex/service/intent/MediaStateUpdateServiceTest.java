/*
 * Checks that a speed-update intent stores a playback rate only for media already in the database.
 * One row is inserted straight through DatabaseOpenHelper. Two update intents are then run through
 * MediaStateUpdateService, one for that row and one for an unknown path. MediaDatabase reads the
 * results back. The helper nests the update intent under the "original_intent" extra, which is the
 * shape of intent the service is started with.
 */
package com.weltabex.service.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;

import com.weltabex.database.DatabaseOpenHelper;
import com.weltabex.database.MediaDatabase;
import com.weltabex.database.MetaData;
import com.weltabex.service.MediaStateUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaStateUpdateServiceTest {

    /**
     * Builds the update intent with location and rate extras and wraps it in a start intent. It
     * then creates the service with that start intent and calls onHandleIntent directly, instead
     * of waiting for the framework to deliver it.
     */
    private void update(String location, float rate) {
        Intent original = new Intent("com.weltabex.intent.updatespeed.mediastate")
                .putExtra("itemLocation", location).putExtra("mediaSpeedRate", rate);
        Intent start = new Intent().putExtra("original_intent", original);
        LongRunningBroadcastService service = Robolectric.buildService(MediaStateUpdateService.class, start).create().get();
        service.onHandleIntent(start);
    }

    @Test
    public void theSpeedRateIsStoredForAKnownMediaOnly() {
        String known = "file:///sdcard/Movies/a.mp4";
        ContentValues row = new ContentValues();
        row.put(MetaData.MediaColumns.MEDIA_LOCATION, known);
        row.put(MetaData.MediaColumns.MEDIA_DIRECTORY, "/sdcard/Movies");
        // The row carries only location and directory and bypasses MediaDatabase, so the lookup
        // below reads a row the service itself never created.
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(MetaData.MEDIA_TABLE_NAME, null, row);

        update(known, 1.5f);
        // This path was never inserted; the assertNull below expects the update not to create a
        // row for it.
        update("file:///sdcard/Movies/unknown.mp4", 2.0f);

        MediaDatabase media = MediaDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A zero delta means the rate must come back exactly as 1.5.
        assertEquals(1.5f, media.findByPath(known).getRate(), 0f);
        assertNull(media.findByPath("file:///sdcard/Movies/unknown.mp4"));
    }
}
