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
import android.widget.TextView;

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

    private VideoPlayerActivity play(File video, String title) {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(video), title, true, -1))
                .setup().get();
        showSurface(activity);
        idle(1000);
        return activity;
    }

    private static String info(VideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.player_overlay_info)).getText().toString();
    }

    @Test
    public void abRepeatSpeedAspectRatioAndScreenLock() throws Exception {
        VideoPlayerActivity activity = play(TestMedia.avi(folder.newFile("ab.avi"), "H264", 640, 360, 1, 1500), "AB");

        // A-B repeat: from the menu, A is set, then B, and playing past B goes back to A.
        activity.findViewById(R.id.tv_menu_ab_repeat).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ab_repeat_overlay).getVisibility());
        activity.findViewById(R.id.btn_ab_repeat_a).performClick();
        long a = service.getTime();
        idle(3000);
        activity.findViewById(R.id.btn_ab_repeat_b).performClick();
        long b = a + 3000;
        idle(4000);
        long t = service.getTime();
        assertTrue("time " + t + " in [" + a + ", " + b + "]", t >= a && t <= b + 600);
        activity.findViewById(R.id.tv_menu_ab_repeat).performClick();
        assertEquals(-1, VideoPlayerActivity.mABRepeatStartTime);

        // Speed: + raises the rate by 0.05, and the label shows it.
        activity.findViewById(R.id.speedPlusBtn).performClick();
        assertEquals(1.05f, service.getRate(), 0.001f);
        assertEquals("1.05x", ((TextView) activity.findViewById(R.id.mode_speed)).getText().toString());

        // Aspect ratio: each press takes the next mode and names it.
        activity.findViewById(R.id.player_overlay_size).performClick();
        assertEquals("Fit horizontal", info(activity));
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.player_overlay_size).performClick();
        }
        assertEquals("16:9", info(activity));

        // Screen lock: seeking and back are off until the unlock button is pressed.
        activity.findViewById(R.id.lock_overlay_button).performClick();
        assertEquals("Screen locked", info(activity));
        SeekBar seekBar = activity.findViewById(R.id.player_overlay_seekbar);
        assertFalse(seekBar.isEnabled());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.locked_overlay_button).performClick();
        assertEquals("Screen unlocked", info(activity));
        assertTrue(seekBar.isEnabled());
    }

    @Test
    public void aViewIntentFromAnotherAppPlaysAndAMissingFileEndsWithThePlaybackError() throws Exception {
        File video = TestMedia.avi(folder.newFile("shared.avi"), "H264", 320, 240, 1, 500);
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.fromFile(video));
        view.setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
        showSurface(activity);
        for (int i = 0; i < 100 && !service.isPlaying(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(service.isPlaying());
        assertEquals(Uri.fromFile(video).toString(), service.getCurrentMediaLocation());

        VideoPlayerActivity missing = play(new File(folder.getRoot(), "gone.avi"), "Gone");
        assertTrue(missing.isFinishing());
        assertEquals(VideoPlayerActivity.RESULT_PLAYBACK_ERROR, shadowOf(missing).getResultCode());
    }
}
