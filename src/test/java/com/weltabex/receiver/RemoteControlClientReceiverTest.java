package com.weltabex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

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

    /**
     * A media button as the system delivers it: to each enabled receiver that the manifest resolves for it
     * (Robolectric's own delivery passes over the components' enabled state).
     */
    private String press(int keyAction, int keyCode) throws Exception {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, keyCode));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(button, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, new Intent(button).setClassName(app, receiver.activityInfo.name));
        }
        return collect();
    }

    private String send(Intent intent) {
        app.sendBroadcast(intent);
        return collect();
    }

    private String collect() {
        shadowOf(Looper.getMainLooper()).idle();
        String action = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlaybackService.class.getName().equals(started.getComponent().getClassName())) {
                action = started.getAction();
            }
        }
        return action;
    }

    /** The native player playing a song, as the audio player starts it. */
    private PlaybackService play() throws Exception {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        service.loadUri(Uri.fromFile(TestMedia.avi(folder.newFile("song.avi"), "H264", 320, 240, 1, 500)));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertTrue(service.isPlaying());
        return service;
    }

    @Test
    public void mediaButtonsBecomeThePlaybackServicesActions() throws Exception {
        play();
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
        // Before the native player plays, the key is androidx's alone: it starts none of the native service.
        assertNull(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        PlaybackService service = play();

        // The key reaches the receiver, which starts the service with its PAUSE; the host hands that on.
        assertEquals(IntentAction.PAUSE, press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        service.onStartCommand(new Intent(app, PlaybackService.class).setAction(IntentAction.PAUSE), 0, 1);
        long time = service.getTime();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());
        assertEquals(time, service.getTime());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Stopped, the native player gives the keys back: the video plugin's notification buttons carry intents again.
        service.stop();
        assertNull(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertNotNull(MediaButtonReceiver.buildMediaButtonPendingIntent(app, PlaybackStateCompat.ACTION_PLAY_PAUSE));
    }
}
