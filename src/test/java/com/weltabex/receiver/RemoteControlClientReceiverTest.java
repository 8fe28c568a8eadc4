package com.weltabex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.weltabex.common.IntentAction;
import com.weltabex.service.PlaybackService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlClientReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A media button as the system sends it to a receiver registered by its ComponentName. */
    private String press(int keyAction, int keyCode) {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, RemoteControlClientReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, keyCode));
        return send(button);
    }

    private String send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        String action = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlaybackService.class.getName().equals(started.getComponent().getClassName())) {
                action = started.getAction();
            }
        }
        return action;
    }

    @Test
    public void mediaButtonsBecomeThePlaybackServicesActions() {
        assertEquals(IntentAction.NEXT, press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(IntentAction.PREVIOUS, press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals(IntentAction.STOP, press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        assertEquals(IntentAction.PLAY, press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        assertEquals(IntentAction.PAUSE, press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        // The headset button acts on release (a phone: play/pause); its press starts nothing.
        assertNull(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals(IntentAction.PLAY_PAUSE, press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        // A key release other than the play/pause keys is ignored.
        assertNull(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        // Its own action reaches it without a component.
        assertEquals(IntentAction.PLAY_PAUSE, send(new Intent(IntentAction.PLAY_PAUSE).setPackage(app.getPackageName())));
    }

    @Test
    public void thePauseKeyPausesWhatThePlaybackServicePlays() throws Exception {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        service.loadUri(Uri.fromFile(TestMedia.avi(folder.newFile("song.avi"), "H264", 320, 240, 1, 500)));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertTrue(service.isPlaying());

        // The key reaches the receiver, which starts the service with its PAUSE; the host hands that on.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, RemoteControlClientReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, PlaybackService.class).equals(intent.getComponent())) {
                started = intent;
            }
        }
        assertEquals(IntentAction.PAUSE, started.getAction());
        service.onStartCommand(started, 0, 1);
        long time = service.getTime();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());
        assertEquals(time, service.getTime());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
