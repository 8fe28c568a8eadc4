/*
 * Checks that CheckDeleteMedia.remove deletes media files from disk, asks the media store to drop
 * each one by path, and takes it out of the MediaLibrary, and that a network entry in a batch gets
 * no result while the file entry beside it is still deleted. Both tests register the nested
 * MediaStore provider under the "media" authority before calling remove, so a delete by path lands
 * in its deleted list. The first test must get the clip into the library beforehand: it sets the
 * custom path, scans, and pumps the main looper until the library's update handler fires.
 */
package com.weltabex.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.weltabex.core.MediaLibrary;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class CheckDeleteMediaTest {

    @Test
    public void removeDeletesTheFilesAndTakesThemOutOfTheLibrary() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Clips");
        folder.mkdirs();
        // Registers the clip's folder as a custom path so the scan below looks there for clip.avi.
        PreferenceUtil.INSTANCE.setCustomPaths(folder.getPath());
        File video = TestMedia.avi(new File(folder, "clip.avi"), "DIVX", 320, 240, 1, 50);
        MediaLibrary library = MediaLibrary.getInstance();
        final List<String> updates = new ArrayList<>();
        // The handler runs on the main looper, which only runs when idled, so the wait loop below
        // must idle it for updates to fill.
        library.addUpdateHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                updates.add("updated");
            }
        });
        library.scanMediaItems(true);
        // Polls up to 500 rounds of 10 ms, about five seconds, and stops at the first update; a
        // scan that never reports is caught by the size assertion.
        for (int i = 0; i < 500 && updates.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<MediaEntry> videos = new ArrayList<>();
        // Keeps only the clip, so the batch passed to remove holds that one entry whatever else
        // the library lists.
        for (MediaEntry entry : library.getVideoItems()) {
            if (entry.getLocation().endsWith("clip.avi")) {
                videos.add(entry);
            }
        }
        assertEquals(1, videos.size());

        // The provider instance is kept so its deleted list can be read after remove.
        MediaStore store = Robolectric.buildContentProvider(MediaStore.class).create("media").get();
        List<DeleteMediaEntry> results = new CheckDeleteMedia(RuntimeEnvironment.getApplication()).remove(videos);

        assertEquals(1, results.size());
        assertEquals(Constrants.SUCCESS_DELETED, results.get(0).getResultCode());
        assertFalse(video.exists());
        // One delete with one selection argument, the file's absolute path, prints as that path in
        // brackets.
        assertEquals("[" + video.getAbsolutePath() + "]", store.deleted.toString());
        assertTrue(!library.getVideoItems().contains(videos.get(0)));
    }

    @Test
    public void aNetworkEntryInTheBatchDoesNotStopTheOthersFromBeingDeleted() throws Exception {
        File video = TestMedia.avi(new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.avi"), "DIVX", 320, 240, 1, 50);
        List<MediaEntry> batch = new ArrayList<>();
        // An http entry with no file behind it; the batch has two entries but only the file entry
        // yields a result.
        batch.add(new MediaEntry(Uri.parse("http://example.com/stream.mp4")));
        batch.add(new MediaEntry(Uri.fromFile(video)));

        // Registered but not kept, since this test checks only the file and the result.
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        List<DeleteMediaEntry> results = new CheckDeleteMedia(RuntimeEnvironment.getApplication()).remove(batch);

        assertEquals(1, results.size());
        assertEquals(Constrants.SUCCESS_DELETED, results.get(0).getResultCode());
        assertFalse(video.exists());
    }

    /** The device's media store, as far as a delete by path goes. */
    public static class MediaStore extends ContentProvider {
        /**
         * Selection arguments of every delete call, in call order; package-private so the test
         * reads it directly.
         */
        final List<String> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records the arguments rather than the selection, so a delete by path shows up as
            // that path; returning 1 reports one row removed.
            deleted.addAll(java.util.Arrays.asList(args));
            return 1;
        }
    }
}
