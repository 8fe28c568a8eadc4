/*
 * Tests the pandora.tv/mediaPath plugin through the DartExecutor of a launched MainActivity's
 * engine. Methods go in through invokeMethod, and results come back either as method replies or as
 * maps on the events channel. That channel is listened to before each test so the recorder keeps
 * every event, and await polls that record while idling the main looper. Media files go under the
 * Movies folder of external storage, some of them small AVI headers written by TestMedia.
 */
package tv.pandora.vlcplayer.mediaPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.weltabex.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartExecutor.EventRecorder;
import io.flutter.embedding.engine.dart.DartExecutor.MethodReply;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MediaPathPluginTest {
    private static final String CHANNEL = "pandora.tv/mediaPath";

    private DartExecutor dart;
    private EventRecorder events;
    private File root;

    @Before
    public void startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // Listened to before any call so that no event is missed; the recorder keeps all values
        // for the whole test.
        events = dart.listen(CHANNEL + "/events", null);
        root = new File(Environment.getExternalStorageDirectory(), "Movies");
    }

    /** Runs the main looper until an event of this name (and path, when given) has come. */
    private Map<?, ?> await(String event, String path) throws InterruptedException {
        // Up to 100 rounds 50 ms apart, about 5 s. Each round rescans every recorded event, so a
        // match that arrived earlier is found too, and a null path matches any path.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object value : events.values()) {
                Map<?, ?> map = (Map<?, ?>) value;
                if (event.equals(map.get("event")) && (path == null || path.equals(map.get("path")))) {
                    return map;
                }
            }
            Thread.sleep(50);
        }
        // The message lists every recorded event to show what did arrive.
        throw new AssertionError(event + " " + path + " not in " + events.values());
    }

    @Test
    public void discoveryScansTheFolderTreeAndWatchesIt() throws Exception {
        File sub = new File(root, "Series");
        assertTrue(sub.mkdirs());
        TestMedia.avi(new File(root, "a.avi"), "H264", 320, 240, 0xFF, 50);
        assertTrue(new File(root, "a.srt").createNewFile());
        assertTrue(new File(root, "notes.doc").createNewFile());
        // b.mkv is an empty file, yet discovery still reports it.
        assertTrue(new File(sub, "b.mkv").createNewFile());

        dart.invokeMethod(CHANNEL, "discovery", Map.of("key", "k1", "path", root.getPath()));
        await("mediaPath.medialibrary.end.discovery", root.getPath());
        Set<Object> added = new HashSet<>();
        for (Object value : events.values()) {
            Map<?, ?> map = (Map<?, ?>) value;
            // Add events are collected as "event path type" strings, so their order does not
            // matter.
            if (String.valueOf(map.get("event")).startsWith("mediaPath.medialibrary.add.")) {
                added.add(map.get("event") + " " + map.get("path") + " " + map.get("type"));
            }
        }
        // Folders carry no type, both video files type 1 and the subtitle type 5, while notes.doc
        // is absent. The empty b.mkv still gets type 1, so the type follows the file name.
        assertEquals(Set.of("mediaPath.medialibrary.add.folder " + root + " null",
                "mediaPath.medialibrary.add.file " + root + "/a.avi 1",
                "mediaPath.medialibrary.add.file " + root + "/a.srt 5",
                "mediaPath.medialibrary.add.folder " + sub + " null",
                "mediaPath.medialibrary.add.file " + sub + "/b.mkv 1"), added);

        assertTrue(new File(sub, "b.mkv").delete());
        // A delete event after discovery has ended shows the scanned tree is being watched.
        await("mediaPath.medialibrary.delete.file", sub + "/b.mkv");
    }

    @Test
    public void rescanningAFolderKeepsWatchingASiblingThatStartsWithItsName() throws Exception {
        // Movies2 begins with root's name Movies; rescanning root must not treat it as part of
        // root's tree.
        File sibling = new File(root.getParentFile(), "Movies2");
        assertTrue(root.mkdirs());
        assertTrue(sibling.mkdirs());
        assertTrue(new File(sibling, "c.mkv").createNewFile());
        dart.invokeMethod(CHANNEL, "discovery", Map.of("key", "k1", "path", sibling.getPath()));
        await("mediaPath.medialibrary.end.discovery", sibling.getPath());
        dart.invokeMethod(CHANNEL, "discovery", Map.of("key", "k2", "path", root.getPath()));
        await("mediaPath.medialibrary.end.discovery", root.getPath());

        assertTrue(new File(sibling, "c.mkv").delete());
        // This delete event arrives only if the sibling's watch survived the rescan of root.
        await("mediaPath.medialibrary.delete.file", sibling + "/c.mkv");
    }

    @Test
    public void metadataExtractionReportsEachFileBetweenBeginAndEnd() throws Exception {
        assertTrue(root.mkdirs());
        File movie = TestMedia.avi(new File(root, "My Movie.avi"), "H264", 640, 360, 0xFF, 100);
        dart.invokeMethod(CHANNEL, "extractMeta", Map.of("group", "g1",
                "files", Map.of("7", movie.getPath(), "8", root + "/missing.mp4")));
        await("mediaPath.event.end.metadata", null);
        List<Object> names = new ArrayList<>();
        Map<Object, Map<?, ?>> extracted = new HashMap<>();
        for (Object value : events.values()) {
            Map<?, ?> map = (Map<?, ?>) value;
            names.add(map.get("event"));
            if ("mediaPath.medialibrary.extracted.metadata".equals(map.get("event"))) {
                extracted.put(map.get("key"), map);
            }
        }
        assertEquals("mediaPath.event.begin.metadata", names.get(0));
        // Title is the file name without its extension; 100 frames at 25 fps is 100 × 40 ms = 4000
        // ms; width is the 640 written in the header.
        assertEquals(List.of(true, "My Movie", 4000, 640),
                List.of(extracted.get(7).get("success"), extracted.get(7).get("title"),
                        extracted.get(7).get("duration"), extracted.get(7).get("width")));
        // The missing file still gets an extracted event, with success false.
        assertEquals(false, extracted.get(8).get("success"));
        assertTrue(events.values().contains(Map.of("event", "mediaPath.event.progress.stats", "group", "g1",
                "type", "meta", "progress", 100)));
    }

    @Test
    public void extractFourccGivesTheAudioAndVideoCodecs() throws Exception {
        File movie = TestMedia.avi(new File(root.getParentFile(), "c.avi"), "XVID", 640, 480, 0x55, 25);
        MethodReply reply = dart.invokeMethod(CHANNEL, "extractFourcc", Map.of("path", movie.getPath()));
        for (int i = 0; i < 100 && !reply.isDone(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reply is "audio,video": the audio codec, then the video fourcc from the header.
        assertEquals("mpga,XVID", reply.result());
    }

    @Test
    public void twoExtractFourccCallsInARowEachGetTheirOwnFilesCodecs() throws Exception {
        File first = TestMedia.avi(new File(root.getParentFile(), "d.avi"), "XVID", 640, 480, 0x55, 25);
        File second = TestMedia.avi(new File(root.getParentFile(), "e.avi"), "H264", 640, 480, 0xFF, 25);
        // The IO threads are busy with other work, so both calls come before either file is read.
        CountDownLatch busy = new CountDownLatch(1);
        // Dispatchers.IO runs at most 64 tasks or the core count, whichever is larger, at once;
        // filling every slot with a task blocked on the latch makes both calls queue before either
        // file is read.
        for (int i = 0; i < Math.max(64, Runtime.getRuntime().availableProcessors()); i++) {
            Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
        }
        MethodReply one = dart.invokeMethod(CHANNEL, "extractFourcc", Map.of("path", first.getPath()));
        MethodReply two = dart.invokeMethod(CHANNEL, "extractFourcc", Map.of("path", second.getPath()));
        // Releasing the latch frees the IO threads; each reply must still carry its own file's
        // codecs even though both calls were pending together.
        busy.countDown();
        for (int i = 0; i < 100 && !(one.isDone() && two.isDone()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("mpga,XVID", "mp4a,H264"), List.of(one.result(), two.result()));
    }

    @Test
    public void extractFourccListWithNoPathsAnswersAnEmptyList() {
        MethodReply reply = dart.invokeMethod(CHANNEL, "extractFourccList", Map.of("paths", List.of()));
        // A single idle is enough to get the empty list back, without the polling the other fourcc
        // tests need.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), reply.result());
    }
}
