/*
 * Checks two receivers. A noisy-audio broadcast while an audio screen is open and PlaybackService
 * is playing leads to a PAUSE start of that service. A CompatErrorReceiver broadcast opens
 * CompatErrorActivity, which shows the runtime error text. Robolectric records service starts
 * without running them, so the recorded PAUSE intent is handed to onStartCommand by hand.
 */
package com.weltabex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltabex.activity.AudioListActivity;
import com.weltabex.activity.CompatErrorActivity;
import com.weltabex.common.IntentAction;
import com.weltabex.service.PlaybackService;
import com.weltabex.support.ActivityTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class PlaybackAndCompatErrorReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anAudioScreenPausesThePlaybackServiceWhenTheOutputBecomesNoisy() throws Exception {
        // The service is only created, not started, so the later PAUSE start is the one the
        // broadcast caused.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        service.loadUri(Uri.fromFile(TestMedia.avi(folder.newFile("song.avi"), "H264", 320, 240, 1, 500)));
        AudioListActivity screen = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        // A second of looper time lets playback begin and lets the screen register with
        // ActivityTracker before the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertTrue(service.isPlaying() && ActivityTracker.INSTANCE.getCallbacks().contains(screen));

        // The screen registered itself; its pause starts the service with PAUSE, which the host hands on.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = shadowOf(app).getAllStartedServices();
        // The last recorded start is taken because earlier starts may be in the list too.
        Intent started = all.get(all.size() - 1);
        assertEquals(IntentAction.PAUSE, started.getAction());
        service.onStartCommand(started, 0, 1);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aCompatErrorOpensTheErrorScreen() {
        // An explicit intent reaches CompatErrorReceiver directly, without any action.
        app.sendBroadcast(new Intent(app, CompatErrorReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CompatErrorActivity.class.getName(), started.getComponent().getClassName());

        // The recorded intent is reused so whatever extras the receiver put on it reach the
        // activity.
        CompatErrorActivity screen = Robolectric.buildActivity(CompatErrorActivity.class, started).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The screen's text is passed as the failure message, so a wrong text shows up in the
        // report.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith(app.getString(com.weltabex.R.string.compat_error_runtime)));
    }
}
