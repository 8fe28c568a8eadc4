/*
 * Runs a whole media scan under Robolectric against real files, and checks what MediaLibrary and
 * MediaDatabase keep. The first test builds a video in storage's Movies folder and a WAV file in a
 * custom path. It hooks a VideoListHandler to a recording IVideoBrowser and waits for the
 * handler's updateList after each scan. It then checks the stored entry, a saved play time that
 * survives a rescan, and removal. The second test turns the nomedia setting on through the
 * settings screen and confirms that a folder holding .nomedia is skipped. Both tests share the
 * singleton library and database, so the nomedia setting is turned off again at the end.
 */
package com.weltabex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.weltabex.R;
import com.weltabex.activity.SettingActivity;
import com.weltabex.cache.AudioListMananger;
import com.weltabex.database.MediaDatabase;
import com.weltabex.handler.VideoListHandler;
import com.weltabex.interfaces.IVideoBrowser;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    // The handler holds its screen weakly: the test keeps it.
    private IVideoBrowser browser;

    @Test
    public void scanFindsVideoAndAudioInStorageAndAddedFoldersStoresThemAndKeepsTheirSettings() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Music");
        // Custom paths are colon-separated. "/none" is never created, so the scan must still reach
        // the Music folder in the cache dir that follows it.
        PreferenceUtil.INSTANCE.setCustomPaths("/none:" + music.getPath());
        movies.mkdirs();
        music.mkdirs();
        File video = TestMedia.avi(new File(movies, "clip.avi"), "DIVX", 320, 240, 1, 50);
        File audio = wave(new File(music, "song.wav"));
        // A non-media file in the scanned folder; the counts below show it is not picked up.
        new File(music, "notes.txt").createNewFile();

        final List<String> calls = new ArrayList<>();
        MediaLibrary library = MediaLibrary.getInstance();
        browser = new IVideoBrowser() {
            public void updateList() { calls.add("updateList"); }
            public void setItemToUpdate(MediaEntry item) { }
            public void updateItem(MediaEntry item) { calls.add("updateItem " + item.getTitle()); }
            public void clearTextInfo() { }
            public void sendTextInfo(String info, int max, int progress) { }
            public void showProgressBar() { }
            public void hideProgressBar() { }
        };
        // Messages sent to this handler end up as calls on the recording browser, which is how
        // scan() knows a scan has finished.
        Handler screen = new VideoListHandler(browser);
        library.addUpdateHandler(screen);
        scan(library, calls);
        assertEquals("[updateList]", calls.toString());

        List<MediaEntry> videos = library.getVideoItems();
        assertEquals(1, videos.size());
        // A message with what 0 carrying an entry leads to updateItem for that entry. It only runs
        // once the paused main looper is idled.
        screen.sendMessage(screen.obtainMessage(0, videos.get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("updateItem clip", calls.get(1));
        assertEquals(320, videos.get(0).getWidth());
        assertEquals(movies.getPath(), videos.get(0).getDirectory());
        assertEquals(1, library.getMediaCategoryByDirectory(movies.getPath()).mediaSize());
        // Audio entries keep their location as a URI string, so the path is parsed out before
        // comparing it with the file.
        assertEquals(audio.getPath(), Uri.parse(AudioListMananger.getInstance().getAudioListForPaging(0, 10).get(0).getLocation()).getPath());

        Uri uri = Uri.fromFile(video);
        assertEquals("1482049860,1815490931", MediaDatabase.getInstance().getMedia(uri).getFourCCCode());
        // A play time is stored for the file. The rescan rebuilds the entry, which then reports
        // 42000 ms, so saved settings are applied to freshly scanned items.
        MediaDatabase.getInstance().updateMedia(uri, MediaDatabase.MediaPrefKey.MEDIA_TIME, 42000L);
        scan(library, calls);
        assertEquals(42000L, library.getVideoItems().get(0).getTime());

        // Removal reports true, deletes the database row, and leaves no videos in the list.
        assertTrue(library.removeMediaItem(library.getVideoItems().get(0)));
        assertNull(MediaDatabase.getInstance().getMedia(uri));
        assertFalse(library.getVideoItems().size() > 0);
    }

    @Test
    public void theNomediaSettingLeavesOutAFolderHoldingNomedia() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File kept = new File(Environment.getExternalStorageDirectory(), "Private");
        movies.mkdirs();
        kept.mkdirs();
        TestMedia.avi(new File(movies, "clip.avi"), "DIVX", 320, 240, 1, 50);
        TestMedia.avi(new File(kept, "secret.avi"), "DIVX", 320, 240, 1, 50);
        new File(kept, ".nomedia").createNewFile();

        // Clicking the nomedia row opens a confirmation dialog; its positive button turns the
        // setting on.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_nomedia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_positive).performClick();

        MediaLibrary library = MediaLibrary.getInstance();
        library.scanMediaItems(true);
        // Polls isWorking every 10 ms for up to 3000 rounds, about 30 seconds. No looper idling is
        // needed because no handler is attached here.
        for (int i = 0; i < 3000 && library.isWorking(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, library.getVideoItems().size());
        assertEquals("clip", library.getVideoItems().get(0).getTitle());
        settings.findViewById(R.id.setting_nomedia).performClick(); // off again for the other tests
    }

    /** Scans and waits for the screen's refresh. */
    private static void scan(MediaLibrary library, List<String> calls) throws InterruptedException {
        // The scan is done when the browser has recorded one more call than before the scan
        // started.
        int expected = calls.size() + 1;
        library.scanMediaItems(true);
        for (int i = 0; i < 3000 && calls.size() < expected; i++) {
            Thread.sleep(10);
            // The handler posts to the main looper, which Robolectric keeps paused. Each round
            // idles it so that updateList can run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File wave(File file) throws Exception {
        // Builds the 44-byte canonical WAV header. RIFF fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // 36 is the RIFF size, which counts everything after its first 8 bytes: 44 - 8.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk is 16 bytes: PCM (1), one channel, 8000 Hz. The byte rate is 8000 × 1 × 2
        // = 16000, the block align is 2 bytes, and samples are 16 bits.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        // A data chunk of length 0, so the file holds no samples.
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
