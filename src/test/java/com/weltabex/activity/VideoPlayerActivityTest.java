/*
 * Drives the video player screen under Robolectric against one real PlaybackService, checking what
 * the service reports after each user action. Each test builds the activity from an intent and
 * fires the texture view's surface-available callback by hand through showSurface. It then
 * advances the main looper's clock with idle, so that posted work, timeouts and playback progress
 * run. The @Before step starts a VendorServer as a proxy and registers the created service's
 * binder, so the activity's bindService reaches the same object the assertions read; @After stops
 * the server. Beyond that service, tests touch shared state through singletons such as
 * PreferenceUtil.INSTANCE and the static A-B start time.
 */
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
    /**
     * A fresh folder per test holds the generated clips and the subtitle files written beside
     * them; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created here rather than by the activity, so every assertion reads the same instance the
     * activity is bound to.
     */
    private PlaybackService service;
    /**
     * Started as a proxy before each test; the stream test also serves a file from it by path.
     */
    private VendorServer logServer;

    @Before
    public void bindService() throws Exception {
        // useAsProxy returns the server itself, which is kept so stopServer can stop it.
        logServer = new VendorServer().useAsProxy();
        // The host's part: binding the player to the playback service.
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before its binder is handed out below.
        service = Robolectric.buildService(PlaybackService.class).create().get();
        // Registers this service's binder for the PlaybackService component, so the activity's
        // bindService call is connected to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(null));
    }

    @After
    public void stopServer() {
        // Runs after every test, including failing ones, so each test's server is shut down before
        // the next one starts its own.
        logServer.stop();
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due in that span;
     * this is how the tests let playback time pass and let delayed UI work such as the controls'
     * hide timeout fire.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The display's part: the video view's surface becomes available. */
    private static void showSurface(VideoPlayerActivity activity) {
        // The surface frame's first child is cast to TextureView, so the layout must keep that
        // view first.
        android.widget.FrameLayout frame = activity.findViewById(R.id.player_surface_frame);
        android.view.TextureView view = (android.view.TextureView) frame.getChildAt(0);
        // The listener is called directly because no display ever creates a surface texture here;
        // the 320 by 240 size matches most generated clips.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 240);
    }

    @Test
    public void aLocalFilePlaysAndSeeksPausesAndResumes() throws Exception {
        File video = TestMedia.avi(folder.newFile("clip.avi"), "H264", 320, 240, 1, 1500); // 60 s
        Uri uri = Uri.fromFile(video);
        // The true argument is the value play below passes as fromStart; with false the resume
        // test gets a resume dialog first.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), uri, "Clip", true, -1));
        // setup() takes the activity through create, start and resume, so its views exist before
        // showSurface looks them up.
        VideoPlayerActivity activity = controller.setup().get();
        showSurface(activity);
        // 1.5 s of looper time lets the service open the file and start playing before the checks.
        idle(1500);

        assertTrue(service.isPlaying());
        assertEquals(uri.toString(), service.getCurrentMediaLocation());
        // The 60000 ms length is also the value the seek bar's max is compared with further down.
        assertEquals(60000, service.getLength());
        assertEquals("Clip", service.getCurrentMediaName());
        View controls = activity.findViewById(R.id.status_overlay);

        // The play button pauses: the controls stay up and the time stands still.
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        // A short idle lets any work the click posted reach the service.
        idle(100);
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The time is read once and again after two idle seconds; any change means the clock kept
        // running while paused.
        long paused = service.getTime();
        idle(2000);
        assertEquals(paused, service.getTime());

        // +10 s seeks and the seek bar follows.
        activity.findViewById(R.id.btn_forward10).performClick();
        // The check allows 50 ms either side of paused + 10000, e.g. paused 1500 accepts 11450 to
        // 11550.
        idle(1100);
        assertEquals(paused + 10000, service.getTime(), 50);
        SeekBar seekBar = activity.findViewById(R.id.player_overlay_seekbar);
        // The max equals the media length, so the seek bar's scale is milliseconds.
        assertEquals(60000, seekBar.getMax());

        // Playing again: the clock runs and the controls hide after their timeout.
        activity.findViewById(R.id.player_overlay_play_btn).performClick();
        // Five seconds of playing from paused + 10000 should reach about paused + 15000 (500 ms of
        // slack either way), and by then the controls' hide timeout has passed.
        idle(5000);
        assertTrue(service.isPlaying());
        assertEquals(paused + 15000, service.getTime(), 500);
        // GONE rather than INVISIBLE is what the hidden overlay must report.
        assertEquals(View.GONE, controls.getVisibility());
    }

    /**
     * The service is moved to the next file first; only then does the activity get a new intent
     * naming that file by a literal /sdcard path. After pause and stop, the stored resume URI must
     * equal the service's file URI built from the external storage directory, not the path spelled
     * in the intent.
     */
    @Test
    public void aNewIntentForAnotherFileUnderSdcardSwitchesToThatFile() throws Exception {
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(),
                        Uri.fromFile(TestMedia.avi(folder.newFile("first.avi"), "H264", 320, 240, 1, 1500)), "First", true, -1));
        showSurface(controller.setup().get());
        idle(1000);
        // The play list moved on to the next file, and the screen is told of it by its /sdcard path.
        File next = TestMedia.avi(new File(android.os.Environment.getExternalStorageDirectory(), "next.avi"), "H264", 320, 240, 1, 1500);
        service.loadUri(Uri.fromFile(next));
        controller.newIntent(VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/next.avi"), "Next", true, -1));
        idle(3000);
        // The preference is read only after pause and stop, the lifecycle steps at which this test
        // expects the resume location to be stored.
        controller.pause().stop();
        assertEquals(Uri.fromFile(next).toString(), com.weltabex.utils.PreferenceUtil.INSTANCE.getVideoResumeUri());
    }

    /**
     * Same as the three-argument form with fromStart set to true.
     */
    private VideoPlayerActivity play(File video, String title) {
        return play(video, title, true);
    }

    /**
     * Builds the player, shows its surface and idles one second, so callers get a screen that has
     * had time to open the file; it does not check that playback started, which lets the
     * missing-file case use it too.
     */
    private VideoPlayerActivity play(File video, String title, boolean fromStart) {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(video), title, fromStart, -1))
                .setup().get();
        showSurface(activity);
        idle(1000);
        return activity;
    }

    /**
     * Reads the overlay info text, where the player names the current aspect mode and the lock
     * state.
     */
    private static String info(VideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.player_overlay_info)).getText().toString();
    }

    @Test
    public void abRepeatSpeedAspectRatioAndScreenLock() throws Exception {
        VideoPlayerActivity activity = play(TestMedia.avi(folder.newFile("ab.avi"), "H264", 640, 360, 1, 1500), "AB");

        // A-B repeat: from the menu, A is set, then B, and playing past B goes back to A.
        activity.findViewById(R.id.tv_menu_ab_repeat).performClick();
        // The A-B overlay must be up before the A and B buttons are pressed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ab_repeat_overlay).getVisibility());
        activity.findViewById(R.id.btn_ab_repeat_a).performClick();
        // A is read from the service clock at the click; B is taken as A + 3000 because exactly
        // three looper seconds pass between the two clicks.
        long a = service.getTime();
        idle(3000);
        activity.findViewById(R.id.btn_ab_repeat_b).performClick();
        long b = a + 3000;
        // Four more seconds would carry playback past B; the time must then lie between A and B
        // plus 600 ms, e.g. A = 1000 accepts 1000 to 4600.
        idle(4000);
        long t = service.getTime();
        assertTrue("time " + t + " in [" + a + ", " + b + "]", t >= a && t <= b + 600);
        activity.findViewById(R.id.tv_menu_ab_repeat).performClick();
        // mABRepeatStartTime is static, so it is read off the class; -1 is the cleared value
        // expected once the menu is pressed again.
        assertEquals(-1, VideoPlayerActivity.mABRepeatStartTime);

        // Speed: + raises the rate by 0.05, and the label shows it.
        activity.findViewById(R.id.speedPlusBtn).performClick();
        // 1.0 plus one 0.05 step, compared within 0.001 because float sums are inexact.
        assertEquals(1.05f, service.getRate(), 0.001f);
        assertEquals("1.05x", ((TextView) activity.findViewById(R.id.mode_speed)).getText().toString());

        // Aspect ratio: each press takes the next mode and names it.
        activity.findViewById(R.id.player_overlay_size).performClick();
        // The starting mode is not checked; one press from it names Fit horizontal, and four
        // presses in all name 16:9.
        assertEquals("Fit horizontal", info(activity));
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.player_overlay_size).performClick();
        }
        assertEquals("16:9", info(activity));

        // Screen lock: seeking and back are off until the unlock button is pressed.
        activity.findViewById(R.id.lock_overlay_button).performClick();
        // The info text reports the lock, and the seek bar is checked disabled while locked.
        assertEquals("Screen locked", info(activity));
        SeekBar seekBar = activity.findViewById(R.id.player_overlay_seekbar);
        assertFalse(seekBar.isEnabled());
        // Back while locked must leave the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.locked_overlay_button).performClick();
        assertEquals("Screen unlocked", info(activity));
        assertTrue(seekBar.isEnabled());
    }

    @Test
    public void aViewIntentFromAnotherAppPlaysAndAMissingFileEndsWithThePlaybackError() throws Exception {
        File video = TestMedia.avi(folder.newFile("shared.avi"), "H264", 320, 240, 1, 500);
        // Built by hand instead of through getIntent, so only the VIEW action and the data URI are
        // set, as an intent from another app would carry.
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.fromFile(video));
        view.setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
        showSurface(activity);
        // Polls up to 100 times with a real 20 ms sleep and 50 ms of looper time each; the sleep
        // gives any background threads time to run, which idling the looper alone does not. The
        // loop ends as soon as the service plays.
        for (int i = 0; i < 100 && !service.isPlaying(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(service.isPlaying());
        assertEquals(Uri.fromFile(video).toString(), service.getCurrentMediaLocation());

        // gone.avi is never created, so opening it fails; after play's one-second idle the
        // activity must be finishing with the playback-error result code.
        VideoPlayerActivity missing = play(new File(folder.getRoot(), "gone.avi"), "Gone");
        assertTrue(missing.isFinishing());
        assertEquals(VideoPlayerActivity.RESULT_PLAYBACK_ERROR, shadowOf(missing).getResultCode());
    }

    @Test
    public void leavingKeepsThePositionAndTheNextStartOffersToResumeThere() throws Exception {
        File video = TestMedia.avi(folder.newFile("resume.avi"), "H264", 320, 240, 1, 1500);
        ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(video), "R", true, -1));
        showSurface(first.setup().get());
        // Ten seconds of playing before leaving; the resumed time is later expected near 9000 ms
        // (8400 to 9600).
        idle(10000);
        // Destroyed as well, unlike most tests here, so the next player is a brand-new activity.
        first.pause().stop().destroy();
        idle(100);

        // fromStart false makes the new player ask first: the latest dialog must be a showing
        // AppDialog and the service must stay paused until its positive button is pressed.
        VideoPlayerActivity again = play(video, "R", false);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.weltabex.dialog.AppDialog);
        assertTrue(dialog.isShowing());
        assertFalse(service.isPlaying());
        dialog.findViewById(R.id.app_dialog_positive).performClick();
        idle(1000);
        assertTrue(service.isPlaying());
        assertEquals(9000, service.getTime(), 600);
    }

    @Test
    public void leavingWithoutTheBrightnessGestureLeavesTheSystemBrightnessAlone() throws Exception {
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // The system values are set first so the check after stopping can tell whether the player
        // changed them; mode 0 is the manual brightness mode.
        android.provider.Settings.System.putInt(settings, android.provider.Settings.System.SCREEN_BRIGHTNESS, 100);
        android.provider.Settings.System.putInt(settings, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(),
                        Uri.fromFile(TestMedia.avi(folder.newFile("dim.avi"), "H264", 320, 240, 1, 500)), "Dim", true, -1));
        showSurface(controller.setup().get());
        idle(1000);
        // No brightness gesture is made, so after pause and stop both settings must still read as
        // set above.
        controller.pause().stop();
        assertEquals(100, android.provider.Settings.System.getInt(settings, android.provider.Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, android.provider.Settings.System.getInt(settings, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void subtitlesBesideTheVideoOrPickedFromItsFolderAndTheAudioTrackChoice() throws Exception {
        File video = TestMedia.avi(folder.newFile("movie.avi"), "H264", 320, 240, 1, 1500);
        // movie.smi shares the video's base name and so comes in with it; other.srt does not and
        // is reached only through the folder picker below.
        java.nio.file.Files.write(new File(folder.getRoot(), "movie.smi").toPath(),
                "<SAMI><BODY><SYNC Start=1000><P>Hi</SAMI>".getBytes());
        java.nio.file.Files.write(new File(folder.getRoot(), "other.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:02,000\nHi\n".getBytes());
        VideoPlayerActivity activity = play(video, "Movie");
        // Idle beyond play's own second gives the subtitle beside the video time to load.
        idle(2500);
        // The subtitle with the video's name is loaded with it (the list: disable, movie.smi).
        assertEquals(2, service.getSpuTracksCount());

        // The audio track menu lists the tracks; choosing "Disable" turns the audio off.
        activity.findViewById(R.id.tv_menu_audiotrack).performClick();
        android.app.Dialog tracks = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = tracks.findViewById(R.id.app_dialog_list);
        // Two rows in the audio track dialog; row 0 is the Disable entry, after which the service
        // reports audio track -1.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(-1, service.getAudioTrack());

        // The subtitle panel: a sync step moves the subtitles by 50 ms; "add" lists the video's
        // folder and a picked file becomes a subtitle track.
        activity.findViewById(R.id.tv_menu_subtitle).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof com.weltabex.dialog.PlayerSettingPopupDialog);
        // One minus step gives -50000: the delay the service reports is in microseconds, so 50 ms
        // is 50000.
        panel.findViewById(R.id.btn_sub_minus).performClick();
        assertEquals(-50000, service.getSpuDelay());
        panel.findViewById(R.id.setting_popup_subtitle_add).performClick();
        // Polls with real 20 ms sleeps and 20 ms of looper time, up to 100 times, until the latest
        // dialog is the folder list's AppDialog.
        for (int i = 0; i < 100 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.weltabex.dialog.AppDialog); i++) {
            Thread.sleep(20);
            idle(20);
        }
        android.app.Dialog files = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView names = files.findViewById(R.id.app_dialog_list);
        int other = -1;
        // The row is searched by name rather than fixed, since the listing's order is not
        // asserted; other stays -1 if other.srt is missing.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if ("other.srt".equals(((com.weltabex.model.MediaItem) names.getAdapter().getItem(i)).getName())) {
                other = i;
            }
        }
        assertTrue(other >= 0);
        shadowOf(names).performItemClick(other);
        idle(2500);
        // The list is now disable, movie.smi and other.srt, and the picked file at index 2 is the
        // selected track.
        assertEquals(3, service.getSpuTracksCount());
        assertEquals(2, service.getSpuTrack());
    }

    /**
     * The first video loads talk.smi; a second video with no subtitle of its own then reports two
     * subtitle entries, disable plus the first video's subtitle.
     */
    @Test
    public void theSubtitlesOfTheLastVideoAreLoadedAgainAtTheNextStart() throws Exception {
        File video = TestMedia.avi(folder.newFile("talk.avi"), "H264", 320, 240, 1, 1500);
        java.nio.file.Files.write(new File(folder.getRoot(), "talk.smi").toPath(),
                "<SAMI><BODY><SYNC Start=1000><P>Hi</SAMI>".getBytes());
        ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(video), "Talk", true, -1));
        showSurface(first.setup().get());
        idle(2500);
        // Destroyed so the next video opens in a new activity.
        first.pause().stop().destroy();

        play(TestMedia.avi(folder.newFile("plain.avi"), "H264", 320, 240, 1, 1500), "Plain");
        idle(2500);
        assertEquals(2, service.getSpuTracksCount());
    }

    /** A WAVE file of silence: 8 kHz, mono, 8 bit. */
    private File wav(String name, int seconds) throws Exception {
        // 8000 samples a second at one byte each, so 30 seconds is 240000 data bytes.
        int size = 8000 * seconds;
        // A 44-byte header precedes the data; WAVE fields are little-endian.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: the 36 header bytes after it plus the data.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes());
        // A 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, byte rate 8000 (8000 × 1
        // channel × 1 byte), block align 1, 8 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(size);
        File file = folder.newFile(name);
        // The whole backing array is written, header and data together.
        java.nio.file.Files.write(file.toPath(), b.array());
        return file;
    }

    @Test
    public void thePopupButtonHandsTheVideoToTheFloatingPlayerAndAudioOnlyMediaGoesOnInTheBackground() throws Exception {
        // Overlay permission is granted up front so the popup button can go on to the floating
        // player.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        File video = TestMedia.avi(folder.newFile("pop.avi"), "H264", 320, 240, 1, 1500);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(video), "Pop", true, -1));
        showSurface(controller.setup().get());
        idle(1000);
        // The press must finish the activity at once; the service starts it asked for are read
        // after pause and stop.
        controller.get().findViewById(R.id.minipopup_overlay_button).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop();
        android.content.Intent popup = null;
        // Drains every started-service intent and keeps the last one with the popup action.
        for (android.content.Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PlaybackService.ACTION_START_POPUP.equals(started.getAction())) {
                popup = started;
            }
        }
        assertNotNull(popup);
        // The popup request carries the item's location and title as extras.
        assertEquals(Uri.fromFile(video).toString(), popup.getStringExtra("itemLocation"));
        assertEquals("Pop", popup.getStringExtra("itemTitle"));
        assertFalse(service.isPlaying());

        // Media with sound and no picture: the player closes (video track lost) and the sound plays on.
        ActivityController<VideoPlayerActivity> audio = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(wav("song.wav", 30)), "Song", true, -1));
        showSurface(audio.setup().get());
        idle(2500);
        // The player finishes with the video-track-lost result code once the media shows it has no
        // picture.
        assertTrue(audio.get().isFinishing());
        assertEquals(VideoPlayerActivity.RESULT_VIDEO_TRACK_LOST, shadowOf(audio.get()).getResultCode());
        audio.pause().stop();
        idle(500);
        // After the activity has stopped, the service is still playing the sound.
        assertTrue(service.isPlaying());
    }

    @Test
    public void aKmpConnectOrGoogleDriveStreamPlaysFromItsServer() throws Exception {
        // 1024 zero bytes with the AVI content type, served by path from the proxy server.
        logServer.putFile("/stream/clip.avi", new byte[1024], "video/x-msvideo");
        Uri stream = Uri.parse("http://127.0.0.1:" + logServer.getListeningPort() + "/stream/clip.avi");
        // Runs once through each entry point, KMP connect first, then drive; both must end in the
        // same playing state.
        for (boolean drive : new boolean[] {false, true}) {
            if (drive) {
                VideoPlayerActivity.startGoogleDrive(RuntimeEnvironment.getApplication(), stream, "Clip", true, -1, null);
            } else {
                VideoPlayerActivity.startKmpConnect(RuntimeEnvironment.getApplication(), stream, "Clip", true, -1, null);
            }
            // The static start methods only start the activity; the started intent is taken back
            // from the shadow application, its title extra checked, and then used to build the
            // player.
            android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("Clip", started.getStringExtra("title"));
            ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
            showSurface(player.get());
            idle(1000);
            assertTrue(service.isPlaying());
            assertEquals(stream.toString(), service.getCurrentMediaLocation());
            // Destroying the player must stop the service, so the next pass starts from a stopped
            // service.
            player.pause().stop().destroy();
            assertFalse(service.isPlaying());
        }
    }
}
