/*
 * Checks the test player screen against a real PlaybackService. open() creates the service,
 * registers its binder for the PlaybackService component, writes a short test clip and builds the
 * activity with the clip's URI as the intent data. The first test fires the surface callback
 * itself and idles the main looper so playback can start, then pauses with the play button. The
 * second counts the application's bound connections before and after closing, to show the screen
 * unbinds.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.weltabex.R;
import com.weltabex.service.PlaybackService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class VideoTestPlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These three fields are set by open(), so each test calls it before reading them.
     */
    private Application app;
    private PlaybackService service;
    private Uri uri;

    /** The player opened on a test video, with the playback service bound as the system binds it. */
    private ActivityController<VideoTestPlayerActivity> open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before its binder is registered for binding.
        service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(null));
        // A file URI, so the later check can compare its string with the service's current
        // location.
        uri = Uri.fromFile(TestMedia.avi(folder.newFile("test.avi"), "H264", 320, 240, 1, 500));
        return Robolectric.buildActivity(VideoTestPlayerActivity.class,
                new Intent(app, VideoTestPlayerActivity.class).setData(uri)).setup();
    }

    /**
     * Advances the main looper's clock by ms, running the work that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsTheUriItIsGivenAndPausesOnThePlayButton() throws Exception {
        VideoTestPlayerActivity activity = open().get();
        // No display ever creates the surface, so its texture listener is called by hand with the
        // clip's size.
        FrameLayout frame = activity.findViewById(R.id.player_surface_frame);
        ((TextureView) frame.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        idle(1000);

        assertTrue(service.isPlaying());
        assertEquals(uri.toString(), service.getCurrentMediaLocation());
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        idle(100);
        assertFalse(service.isPlaying());
    }

    @Test
    public void unbindsThePlaybackServiceWhenClosed() throws Exception {
        ActivityController<VideoTestPlayerActivity> controller = open();
        idle(100);
        // One connection after setup shows the activity bound the service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Back, then the rest of the lifecycle through destroy; afterwards no connection may
        // remain.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
