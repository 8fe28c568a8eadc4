/*
 * Robolectric tests that drive the player through the Flutter method channel and check the
 * playback service it starts. Setup builds the activity, creates a player from Dart, takes the
 * service intent the player recorded and builds the service from that intent by hand. The tests
 * then check several things: the service's media session token and notification, that broadcast
 * remote actions become Dart events, and that the notification's Pause button returns to the
 * service as a media-button start. They also check that the service stops itself once the activity
 * goes, that a paused notification is not ongoing, and that the popup asks for overlay permission.
 */
package tv.pandora.vlcplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.weltabex.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartExecutor.EventRecorder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Method calls go to this channel, and each player's events arrive on this name plus
     * "/videoEvents" plus its textureId.
     */
    private static final String CHANNEL = "pandora.tv/videoPlayer";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> activityController;
    private MainActivity activity;
    private DartExecutor dart;
    private int textureId;
    private EventRecorder recorder;
    private ServiceController<PlaybackService> controller;

    /**
     * The main looper is paused under Robolectric, so queued work runs only when a test idles it;
     * idle(0) runs just the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates a player from Dart; the player starts the service, which is then created. */
    @Before
    public void startPlayback() throws Exception {
        // setup() takes the activity through create, start and resume, so the Flutter engine
        // exists before any Dart call.
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        String song = TestMedia.avi(tmp.newFile("song.avi"), "H264", 320, 240, 0x55, 250).getPath();
        // The create call answers with a map of ids; textureId keys every later call and the event
        // channel name.
        Map<?, ?> ids = (Map<?, ?>) dart.invokeMethod(CHANNEL, "create", TestMedia.playerArgs(song, "Song")).result();
        textureId = (Integer) ids.get("textureId");
        // The recorder is attached before the looper is idled, so events queued since create are
        // still captured.
        recorder = dart.listen(CHANNEL + "/videoEvents" + textureId, null);
        // Robolectric only records the start request, so the test checks that it names
        // PlaybackService and then creates the service itself from that same intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), start.getComponent().getClassName());
        // The start id is 1 here; the media-button intent later arrives as start id 2.
        controller = Robolectric.buildService(PlaybackService.class, start).create().startCommand(0, 1);
        idle(500);
    }

    @After
    public void endService() {
        // Only the service is torn down here; just the first test destroys the activity.
        controller.destroy();
    }

    /**
     * Names are kept in arrival order, duplicates included, so the tail of the list can be
     * compared.
     */
    private List<Object> events() {
        List<Object> names = new ArrayList<>();
        for (Object value : recorder.values()) {
            names.add(((Map<?, ?>) value).get("event"));
        }
        return names;
    }

    @Test
    public void serviceNotifiesAndHandsRemoteActionsToDartUntilTheViewGoes() throws Exception {
        PlaybackService service = controller.get();
        assertNotNull(service.getSessionToken());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title can lag, so the loop sleeps real time as well as idling the looper, giving
        // work off the main thread a chance to finish; it polls at most 50 rounds of 100 ms,
        // roughly five seconds.
        Notification notification = shadowOf(manager).getNotification(3);
        for (int i = 0; i < 50 && !"Song".equals(notification.extras.getString(Notification.EXTRA_TITLE)); i++) {
            Thread.sleep(100);
            idle(0);
            notification = shadowOf(manager).getNotification(3);
        }
        assertEquals("Song", notification.extras.getString(Notification.EXTRA_TITLE));
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            actions.add(action.title.toString());
        }
        // The order matters: index 1 is the Pause button sent below.
        assertEquals(List.of("Previous", "Pause", "Next", "Stop"), actions);

        // setPackage makes each broadcast explicit to this app; the three broadcasts are expected
        // to map, in order, to nextPlay, pause and play.
        app.sendBroadcast(new Intent(PlaybackActionsKt.ACTION_REMOTE_FORWARD).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).setPackage(app.getPackageName()));
        idle(10);
        List<Object> names = events();
        // seekChanged events can interleave with the others, so they are dropped before the last
        // three names are compared.
        names.removeAll(List.of("seekChanged"));
        assertEquals(List.of("nextPlay", "pause", "play"), names.subList(names.size() - 3, names.size()));

        // The Pause button and the swipe-away go through androidx's MediaButtonReceiver, which hands
        // the key to this service (its session takes it from there: the host's part).
        assertNotNull(notification.deleteIntent);
        // Sending the Pause action's PendingIntent records a service start; earlier recorded
        // starts are skipped until the media-button one.
        notification.actions[1].actionIntent.send();
        idle(10);
        Intent button = shadowOf(app).getNextStartedService();
        while (!Intent.ACTION_MEDIA_BUTTON.equals(button.getAction())) {
            button = shadowOf(app).getNextStartedService();
        }
        assertEquals(PlaybackService.class.getName(), button.getComponent().getClassName());
        KeyEvent key = button.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key.getKeyCode());
        // The button intent is then delivered to the already-created service as a second start
        // command.
        controller.withIntent(button).startCommand(0, 2);

        activityController.destroy();
        idle(10);
        // With the activity and its view gone, the service is expected to stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pausedNotificationCanBeSwipedAway() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        dart.invokeMethod(CHANNEL, "pause", Map.of("textureId", textureId));
        Notification notification = null;
        // The pause comes from Dart, and the notification is rebuilt later, so the test polls
        // until its second action reads "Play".
        for (int i = 0; i < 50 && (notification == null || !"Play".contentEquals(notification.actions[1].title)); i++) {
            Thread.sleep(100);
            idle(10);
            notification = shadowOf(manager).getNotification(3);
        }
        assertEquals("Play", notification.actions[1].title.toString());
        // With the ongoing flag clear, a paused notification can be swiped away.
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void popupAsksForTheOverlayPermissionAndShowsOnceGranted() {
        // With overlay drawing denied, switchToPopup shows a dialog; its positive button must open
        // this package's overlay settings and set the quickSettings flag.
        ShadowSettings.setCanDrawOverlays(false);
        dart.invokeMethod(CHANNEL, "switchToPopup", Map.of("textureId", textureId));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.getSharedPreferences("quickSettings", Context.MODE_PRIVATE)
                .getBoolean("user_declined_settings_access", false));

        // Once permission is granted, the same call starts the popup; the service reports it and
        // Dart gets androidPopupPlaying true, and clearPopup then sends false.
        ShadowSettings.setCanDrawOverlays(true);
        dart.invokeMethod(CHANNEL, "switchToPopup", Map.of("textureId", textureId));
        idle(10);
        assertTrue(controller.get().getPopupPlaying());
        assertTrue(recorder.values().contains(Map.of("event", "androidPopupPlaying", "value", true)));
        dart.invokeMethod(CHANNEL, "clearPopup", Map.of("textureId", textureId));
        idle(10);
        assertTrue(recorder.values().contains(Map.of("event", "androidPopupPlaying", "value", false)));
    }
}
