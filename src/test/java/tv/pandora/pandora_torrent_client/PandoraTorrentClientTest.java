/*
 * Drives the app's Pigeon TorrentClientApi the way Dart does, by sending messages through the
 * DartExecutor of a launched MainActivity's engine, and checks the effects. Calls that start
 * NotificationService only queue an intent under Robolectric, so runStartedService delivers each
 * one by hand. Calls that need the running service rely on bindableService registering a binder
 * before the events channel is listened to, because listening is what binds. The tests also read
 * the plugin's shared preferences file and send real HTTP requests to the streaming server the
 * service starts.
 */
package tv.pandora.pandora_torrent_client;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.weltabex.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PandoraTorrentClientTest {
    /**
     * Prefix of every channel; the method name appended after the final dot gives the full Pigeon
     * channel.
     */
    private static final String API = "dev.flutter.pigeon.TorrentClientApi.";
    private DartExecutor dart;
    private Application app;

    @Before
    public void startTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // The Application the client calls startService and bindService on, so its shadow sees
        // those calls.
        app = RuntimeEnvironment.getApplication();
    }

    /** Sends one Pigeon message as Dart does and returns the reply map. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, Object... keysAndValues) {
        Map<String, Object> arg = new HashMap<>();
        // keysAndValues alternate key and value, so the count must be even and each even entry a
        // String; a lone trailing key throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arg.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        DartExecutor.MethodReply reply = dart.sendMessage(API + method, arg);
        // Alternates idling the main looper, which runs work posted there, with a blocking wait on
        // the reply, for at most 40 rounds.
        for (int i = 0; i < 40 && !reply.isDone(); i++) {
            shadowOf(getMainLooper()).idle();
            if (!reply.isDone()) reply.await(100);
        }
        // One more idle flushes whatever the reply posted after it completed.
        shadowOf(getMainLooper()).idle();
        assertTrue(method + " replied", reply.isDone());
        // The reply map holds either a "result" or an "error" entry; tests check which one is
        // present.
        return (Map<String, Object>) reply.result();
    }

    @SuppressWarnings("unchecked")
    private static String error(Map<String, Object> reply) {
        // Only for error replies: without an "error" entry the inner map is null and this throws.
        return (String) ((Map<String, Object>) reply.get("error")).get("message");
    }

    /** Runs the service the client started with the intent the client sent. */
    private NotificationService runStartedService(NotificationService service) {
        // Pops the oldest unread started-service intent. Every call that starts the service must
        // therefore be followed by exactly one runStartedService, in order, or later checks read
        // an earlier intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, NotificationService.class), intent.getComponent());
        if (service == null) {
            // Built from the intent only on first use; callers pass the same instance back so its
            // state, such as the running server, carries over.
            service = Robolectric.buildService(NotificationService.class, intent).create().get();
        }
        // The start command is delivered by hand with the popped intent.
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    /** A NotificationService that the client's bindService (on the event channel's listen) connects to. */
    private NotificationService bindableService(NotificationService service) {
        if (service == null) {
            service = Robolectric.buildService(NotificationService.class).create().get();
        }
        // Connects bindService for NotificationService to this instance's binder. It must come
        // before listen on the events channel, which is when the client binds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(null));
        return service;
    }

    @Test
    public void sessionStartRunsTheStreamingServerInTheForegroundAndSessionStopEndsIt() {
        assertTrue(call("sessionStart").containsKey("result"));
        NotificationService service = runStartedService(null);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(service.isServerRunning());

        assertTrue(call("sessionStop").containsKey("result"));
        runStartedService(service);
        assertFalse(service.isServerRunning());
        // sessionStop's intent shuts the server down and the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void showUpdateAndHideNotificationGoThroughTheService() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // id 5 is the notification id that is later read back from the NotificationManager.
        call("showNotification", "title", "Movie", "content", "waiting", "id", 5);
        NotificationService service = runStartedService(null);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Notification shown = shadowOf(manager).getNotification(5);
        assertEquals("Movie", shown.extras.getString(Notification.EXTRA_TITLE));

        call("updateNotification", "title", "Movie", "content", "40%", "id", 5, "progress", 40);
        runStartedService(service);
        assertEquals(40, shadowOf(manager).getNotification(5).extras.getInt(Notification.EXTRA_PROGRESS));

        call("hideNotification");
        runStartedService(service);
        assertNull(shadowOf(manager).getNotification(5));
    }

    @Test
    public void settingsAreKeptInThePreferences() {
        // Background mode reads as true before anything has been stored.
        assertEquals(true, ((Map<?, ?>) call("getBackgroundMode").get("result")).get("value"));
        call("setBackgroundMode", "value", false);
        assertEquals(false, ((Map<?, ?>) call("getBackgroundMode").get("result")).get("value"));

        call("setAutoStopMode", "value", false);
        call("setAllowMobileDataMode", "value", false);
        android.content.SharedPreferences prefs =
                app.getSharedPreferences("tv.pandora.torrent.client", Context.MODE_PRIVATE);
        // The reads default to true, so these checks pass only if false was really written under
        // these keys.
        assertFalse(prefs.getBoolean("complete_stop_session", true));
        assertFalse(prefs.getBoolean("allow_mobile", true));
    }

    @Test
    public void listeningBindsTheServiceWhoseEventsReachTheSink() throws Exception {
        NotificationService service = bindableService(null);
        DartExecutor.EventRecorder events = dart.listen("pandora_torrent_client/events", null);
        shadowOf(getMainLooper()).idle();

        // A task on the bound service reports progress 50; it reaches the recorder only because
        // listen bound this service first.
        new TorrentTask(service, "abc").sendBufferProgress(50);
        shadowOf(getMainLooper()).idle();
        Map<?, ?> event = (Map<?, ?>) events.values().get(0);
        assertEquals("buffer", event.get("type"));
        assertEquals(50, event.get("progress"));

        // No sessionStart ran in this test, so the server reads as not running; the flag sits
        // under "result" inside the result map.
        assertEquals(false, ((Map<?, ?>) call("isServerRunning").get("result")).get("result"));
        assertTrue(call("sessionPause").containsKey("result"));
        call("setAllowMobileDataMode", "value", true);
        assertTrue(app.getSharedPreferences("tv.pandora.torrent.client", 0).getBoolean("allow_mobile", false));
    }

    @Test
    public void taskCallsReachTheServiceAndNameWhatIsMissing() throws Exception {
        bindableService(null);
        dart.listen("pandora_torrent_client/events", null);
        shadowOf(getMainLooper()).idle();

        // Unknown hashes come back as error replies naming the hash.
        assertTrue(error(call("renameFile", "hash", "h1", "fileIndex", 0, "name", "a.mp4")).contains("No torrent task h1"));
        assertTrue(error(call("setStreamingMode", "hash", "h2", "fileIndex", 1, "value", true)).contains("h2"));
        // Magnet fetching and task loading need a started session, which this test never starts.
        assertTrue(error(call("fetchMagnet", "magnet", "magnet:?xt=urn:btih:00")).contains("session is not running"));
        assertTrue(error(call("fetchTorrentFile", "path", "/nonexistent.torrent")).contains("FileNotFoundException"));

        File resumeDir = new File(app.getFilesDir(), "fastresume");
        resumeDir.mkdirs();
        File saved = new File(resumeDir, "h3.fastresume");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write("d4:infod4:name1:aee".getBytes());
        }
        // Not a torrent; without the native library TorrentInfo fails with an Error: both reply.
        assertNotNull(call("fetchTorrentFile", "path", saved.getAbsolutePath()).get("error"));
        new File(resumeDir, "notes.txt").createNewFile();
        Map<?, ?> list = (Map<?, ?>) call("getFastResumeFileList").get("result");
        // h3.fastresume is listed while notes.txt in the same folder is left out.
        assertEquals(List.of(saved.getAbsolutePath()), list.get("paths"));
        assertTrue(error(call("loadTasks")).contains("session is not running"));
    }

    @Test
    public void streamingServerAnswersConflictUntilATorrentStreams() throws Exception {
        call("sessionStart");
        NotificationService service = runStartedService(null);
        bindableService(service);
        // Puts a task straight into the service's hash map so getStreamUrl finds h4 without a real
        // torrent.
        service.getHashTask().put("h4", new TorrentTask(service, "h4"));
        dart.listen("pandora_torrent_client/events", null);
        shadowOf(getMainLooper()).idle();

        String url = (String) ((Map<?, ?>) call("getStreamUrl", "hash", "h4", "fileIndex", 0).get("result")).get("url");
        // The url targets the loopback server on a runtime port, with the hash and file index as
        // query parameters.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/video\\?id=h4&file=0"));
        for (String id : new String[] {"h4", "unknown"}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("h4", id)).openConnection();
            connection.setRequestProperty("Range", "bytes=0-99");
            // A Range request gets 409 both for a known task that does not stream yet and for an
            // unknown id.
            assertEquals(409, connection.getResponseCode());
            connection.disconnect();
        }
        // The test built this service itself, so it also destroys it.
        service.onDestroy();
    }
}
