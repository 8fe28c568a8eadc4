package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.weltabex.R;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExternalVideoChannelPlayerActivityTest {
    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = new VendorServer().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The player's intent as the channel list starts it from its screen, for an HLS programme of two 10 s segments. */
    private Intent startedFromTheChannelList() {
        server.putFile("/live/prog.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n"
                + "#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/live/prog.m3u8";
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExternalVideoChannelPlayerActivity.externalVideoStart(host, "P100", 0, url, "News", "HS", "", 0L, false);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Waits (up to 2 s) until the TV box big log has been sent the given number of times. */
    private void awaitLogs(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.callsTo("/TvBox").size() < count; i++) {
            Thread.sleep(20);
            idle(50);
        }
    }

    @Test
    public void playsTheHlsProgrammeOfItsHeaderExtrasAndSendsTheTvBoxBigLog() throws Exception {
        ExternalVideoChannelPlayerActivity activity =
                Robolectric.buildActivity(ExternalVideoChannelPlayerActivity.class, startedFromTheChannelList()).setup().get();
        awaitLogs(2);
        // Loading (L), then playing (N), for the programme and the channel's first streaming key.
        List<VendorServer.Call> logs = server.callsTo("/TvBox");
        assertEquals(2, logs.size());
        assertEquals("L", logs.get(0).params.get("code"));
        assertEquals("N", logs.get(1).params.get("code"));
        assertEquals("P100", logs.get(1).params.get("prg_id"));
        assertEquals("H", logs.get(1).params.get("key"));

        // The play button pauses and shows the controls: the programme's length (two 10 s
        // segments) and the position on the seek bar, which then stands still.
        idle(3000);
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        idle(100);
        SeekBar seekBar = activity.findViewById(R.id.player_overlay_seekbar);
        assertEquals(20000, seekBar.getMax());
        int paused = seekBar.getProgress();
        assertTrue(paused >= 2900);
        idle(2000);
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        idle(100);
        assertEquals(paused, seekBar.getProgress(), 150);
        // Playing again, the position moves on.
        idle(2000);
        assertTrue(seekBar.getProgress() >= paused + 1500);
    }

    @Test
    public void theProgrammeGoesOnFromWhereItStoppedWhenTheScreenComesBack() throws Exception {
        ActivityController<ExternalVideoChannelPlayerActivity> controller =
                Robolectric.buildActivity(ExternalVideoChannelPlayerActivity.class, startedFromTheChannelList()).setup();
        awaitLogs(2);
        idle(3000);

        // The screen goes to the background and comes back: the player is released and made again.
        controller.pause().stop();
        controller.restart().start().resume();
        awaitLogs(4);
        controller.get().findViewById(R.id.player_overlay_play_btn).performClick();
        idle(100);
        SeekBar seekBar = controller.get().findViewById(R.id.player_overlay_seekbar);
        assertTrue(String.valueOf(seekBar.getProgress()), seekBar.getProgress() >= 2900);
    }
}
