package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.weltabex.R;
import com.weltabex.service.PlaybackService;
import com.weltabex.standin.VendorServer;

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

import java.io.File;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlaybackService service;
    private VendorServer logServer;

    @Before
    public void bindService() throws Exception {
        logServer = new VendorServer().useAsProxy();
        // The host's part: binding the player to the playback service.
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(null));
    }

    @After
    public void stopServer() {
        logServer.stop();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The display's part: the video view's surface becomes available. */
    private static void showSurface(VideoPlayerActivity activity) {
        android.widget.FrameLayout frame = activity.findViewById(R.id.player_surface_frame);
        android.view.TextureView view = (android.view.TextureView) frame.getChildAt(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 240);
    }

    @Test
    public void aLocalFilePlaysAndSeeksPausesAndResumes() throws Exception {
        File video = TestMedia.avi(folder.newFile("clip.avi"), "H264", 320, 240, 1, 1500); // 60 s
        Uri uri = Uri.fromFile(video);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), uri, "Clip", true, -1));
        VideoPlayerActivity activity = controller.setup().get();
        showSurface(activity);
        idle(1500);

        assertTrue(service.isPlaying());
        assertEquals(uri.toString(), service.getCurrentMediaLocation());
        assertEquals(60000, service.getLength());
        assertEquals("Clip", service.getCurrentMediaName());
        View controls = activity.findViewById(R.id.status_overlay);

        // The play button pauses: the controls stay up and the time stands still.
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        idle(100);
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, controls.getVisibility());
        long paused = service.getTime();
        idle(2000);
        assertEquals(paused, service.getTime());

        // +10 s seeks and the seek bar follows.
        activity.findViewById(R.id.btn_forward10).performClick();
        idle(1100);
        assertEquals(paused + 10000, service.getTime(), 50);
        SeekBar seekBar = activity.findViewById(R.id.player_overlay_seekbar);
        assertEquals(60000, seekBar.getMax());

        // Playing again: the clock runs and the controls hide after their timeout.
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        idle(5000);
        assertTrue(service.isPlaying());
        assertEquals(paused + 15000, service.getTime(), 500);
        assertEquals(View.GONE, controls.getVisibility());
    }
}
