/*
 * Robolectric tests of the player's method-channel API against a generated AVI file in a temporary
 * folder. Each test creates a player, checks the ids returned, and then drives it by textureId.
 * The calls cover the initialized event, duration, seek, speed, volume, track lists, equalizer,
 * snapshot, completion and dispose. Calls with no result must still answer success. An added
 * subtitle must be selected and flagged as ASS. Picture filters must switch hardware decoding off
 * and back on without moving a paused player.
 */
package tv.pandora.vlcplayer.player;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
    /**
     * Same channel as the service test; events come on its "/videoEvents" + textureId sub-channel.
     */
    private static final String CHANNEL = "pandora.tv/videoPlayer";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DartExecutor dart;
    private File movie;

    @Before
    public void startApp() throws Exception {
        // setup() brings the activity up, so its Flutter engine and Dart executor exist before any
        // call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        movie = TestMedia.avi(tmp.newFile("movie.avi"), "H264", 320, 240, 0xFF, 50);
    }

    /**
     * Arguments come as alternating pairs, with a String key then its value; the main looper is
     * idled after the call so replies posted there land before the test reads them.
     */
    private MethodReply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        MethodReply reply = dart.invokeMethod(CHANNEL, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private int create() {
        // create goes straight through the executor with TestMedia.playerArgs instead of a
        // key/value map.
        MethodReply reply = dart.invokeMethod(CHANNEL, "create", TestMedia.playerArgs(movie.getPath(), "Movie"));
        Map<?, ?> ids = (Map<?, ?>) reply.result();
        // textureId equals videoTextureId, and the subtitle texture takes the next id, for example
        // 4 and 5.
        assertEquals(ids.get("textureId"), ids.get("videoTextureId"));
        assertEquals((Integer) ids.get("videoTextureId") + 1, ids.get("subtitleTextureId"));
        return (Integer) ids.get("textureId");
    }

    private static List<String> names(EventRecorder events) {
        List<String> names = new ArrayList<>();
        for (Object value : events.values()) {
            names.add((String) ((Map<?, ?>) value).get("event"));
        }
        return names;
    }

    @Test
    public void createdPlayerPlaysTheFileAndIsControlledByItsTextureId() {
        int id = create();
        // 300 ms of idling lets the first initialized event arrive, whose map carries the codecs
        // and frame size.
        EventRecorder events = dart.listen(CHANNEL + "/videoEvents" + id, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Map<?, ?> initialized = (Map<?, ?>) events.values().get(names(events).indexOf("initialized"));
        assertEquals("H264,mp4a", initialized.get("codecs"));
        assertEquals(320, initialized.get("width"));
        assertEquals(2000, call("getDuration", "textureId", id).result());

        call("pause", "textureId", id);
        // Seeking while paused is expected to read back exactly, so position returns the 1000 ms
        // asked for.
        call("seekTo", "textureId", id, "location", 1000);
        assertEquals(1000, call("position", "textureId", id).result());
        call("setSpeed", "textureId", id, "speed", 2.0);
        call("setVolume", "textureId", id, "volume", 0.5);
        call("setSubtitleDelay", "textureId", id, "delay", 100);
        // Track lists are JSON strings whose first entry is always "Disable" with id -1.
        assertEquals("[{\"id\":-1,\"name\":\"Disable\"},{\"id\":1,\"name\":\"Track 1\"}]",
                call("getAudioTracks", "textureId", id).result());
        call("setPresetEqualizer", "textureId", id, "index", 1);
        assertEquals("{\"preAmp\":12}", call("getPreAmp", "textureId", id).result());
        // The snapshot is saved under Pictures/weltabex, with a name starting with the media
        // file's base name.
        call("doSnapshot", "textureId", id);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weltabex");
        assertTrue(pictures.list()[0].startsWith("movie-"));

        // Location -1 plays on from the current spot; 1000 ms of idling takes the two-second file
        // to its end and the completed event.
        call("play", "textureId", id, "location", -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(names(events).contains("completed"));

        assertTrue(call("dispose", "textureId", id).isSuccess());
        // After dispose the id is unknown to the plugin; version takes no textureId and still
        // answers.
        assertEquals("Unknown textureId", call("getDuration", "textureId", id).errorCode());
        assertEquals("Android VLC videoPlayer 1.0.0", call("version").result());
    }

    @Test
    public void callsThatReturnNothingStillAnswerDart() {
        int id = create();
        assertTrue(call("setLooping", "textureId", id, "looping", true).isSuccess());
        assertTrue(call("videoRatioChange", "textureId", id, "type", 1).isSuccess());
        assertTrue(call("setNotificationVisible", "textureId", id, "value", false).isSuccess());
        assertTrue(call("init").isSuccess());
    }

    @Test
    public void addedSubtitleIsSelectedAndReportedAsAssByItsExtension() {
        int id = create();
        EventRecorder events = dart.listen(CHANNEL + "/videoEvents" + id, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The added track is listed by file name with id 1, selected at once, and flagged as ASS
        // from the ".ass" extension.
        call("addSubtitleTrack", "textureId", id, "uri", "file:///sdcard/movie.ass");
        assertEquals("[{\"id\":-1,\"name\":\"Disable\"},{\"id\":1,\"name\":\"movie.ass\"}]",
                call("getSubtitleTracks", "textureId", id).result());
        assertTrue(events.values().contains(Map.of("event", "subtitleTrackChanged", "value", 1)));
        assertTrue(events.values().contains(Map.of("event", "subtitleIsAss", "value", true)));
    }

    @Test
    public void pictureFiltersTurnHardwareDecodingOffUntilAllAreNeutralAgain() {
        int id = create();
        // Playback runs 700 ms before the pause, so the saved position is not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        call("pause", "textureId", id);
        Object paused = call("position", "textureId", id).result();
        // A brightness other than 1.0 rebuilds the player with hardware decoding off; going back
        // to 1.0, the neutral value, turns it on again within the same call.
        call("setBrightness", "textureId", id, "value", 1.5);
        // The rebuilt player is back where it was, still paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(paused, call("position", "textureId", id).result());
        assertEquals("{\"isHwDecode\":false}", call("isHwDecode", "textureId", id).result());
        assertEquals("{\"brightness\":1.5}", call("getBrightness", "textureId", id).result());
        call("setBrightness", "textureId", id, "value", 1.0);
        assertEquals("{\"isHwDecode\":true}", call("isHwDecode", "textureId", id).result());
    }
}
