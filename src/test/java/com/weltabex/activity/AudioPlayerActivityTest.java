/*
 * Runs one end-to-end scenario: a 30-second WAV file is written into the emulated Music folder and
 * the media library is scanned. A PlaybackService instance is created and registered as the binder
 * for binds to PlaybackService, so the screens and the test share one service object. A tap on the
 * audio list's only row starts VideoPlayerActivity, whose texture surface is handed over by hand;
 * once that player has closed, the service must still be playing. The audio screen is then brought
 * back and a tap on its mini player title must pause the service. Posted work runs only when idle
 * advances the main looper's simulated clock.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.core.MediaLibrary;
import com.weltabex.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    /**
     * Advances the main looper's simulated clock by ms and runs every task due by then, including
     * delayed ones; no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTappedSongPlaysThroughThePlaybackServiceAndThePlayerPanelPausesIt() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File song = wav(new File(music, "song.wav"), 30);
        // The scan may finish on another thread, so isWorking is polled every 10 ms up to 500
        // times (about 5 s of real time), and the test goes on even if it is still working.
        MediaLibrary.getInstance().scanMediaItems(true);
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(10);
        }
        Application app = RuntimeEnvironment.getApplication();
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // From here on, any bindService call for PlaybackService receives this service's binder,
        // so the activities and the assertions below see the same player state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));

        ActivityController<AudioPlayerActivity> controller = Robolectric.buildActivity(AudioPlayerActivity.class).setup();
        idle(100);
        RecyclerView list = controller.get().findViewById(R.id.fragment).findViewById(R.id.library_list);
        // In the test the RecyclerView has no size until it is measured and laid out by hand;
        // without this step it has no child views and getChildAt(0) returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // One item: the song.wav written above.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();

        // The tapped song goes to the player, which plays it in the service and closes (no picture).
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(song), started.getParcelableExtra("item_location"));
        // The player is built from the exact intent the row click produced, so it receives the
        // same item_location extra.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
        // Nothing draws in the test, so the surface listener is called directly with a 320x240
        // surface to let playback start.
        android.widget.FrameLayout frame = player.get().findViewById(R.id.player_surface_frame);
        ((android.view.TextureView) frame.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 240);
        // 2.5 s of simulated time; by then the player is expected to have handed playback to the
        // service and called finish.
        idle(2500);
        assertTrue(player.get().isFinishing());
        // The closed player is stopped before the service is checked, which proves that playback
        // goes on after the player screen is gone.
        player.pause().stop();
        idle(500);
        assertTrue(service.isPlaying());

        // Back on the audio screen, its player panel names the song and a tap pauses it.
        controller.pause().stop().restart().start().resume();
        idle(100);
        TextView panel = controller.get().findViewById(R.id.audio_mini_title);
        // Removing ".wav" lets the check pass whether or not the panel shows the file extension.
        assertEquals("song", panel.getText().toString().replace(".wav", ""));
        // The click is handled synchronously, so the pause can be checked without idling the
        // looper.
        panel.performClick();
        assertFalse(service.isPlaying());
    }

    /** seconds of 8 kHz mono 8-bit PCM. */
    private static File wav(File file, int seconds) throws Exception {
        // 8000 samples per second times 1 byte per sample, so 30 s gives 240000 data bytes.
        int size = 8000 * seconds;
        // 44 header bytes come before the samples; WAV fields are little-endian, hence the byte
        // order.
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size counts everything after its own 8-byte header: 36 more header bytes
        // plus the data.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes());
        // fmt chunk: size 16, format 1 (PCM), 1 channel, rate 8000 Hz, byte rate 8000 (8000 x 1
        // channel x 1 byte), block align 1, 8 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(size);
        // The sample bytes keep the zeros that allocate put there.
        Files.write(file.toPath(), b.array());
        return file;
    }
}
