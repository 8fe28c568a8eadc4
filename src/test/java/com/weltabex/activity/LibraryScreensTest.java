/*
 * Checks several library screens one by one: the media picker's info line reacting to a broadcast,
 * the cloud pager's tabs, the audio list, the SendAnyWhere fragment's button and the mini player
 * fragment bound to a PlaybackService. Media files go into emulated external storage and scan()
 * must run before a screen is built, so that its list already holds them. Each screen is created
 * with setup and the main looper is idled so that posted work and broadcasts are delivered before
 * the assertions.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.core.MediaLibrary;
import com.weltabex.standin.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    @Test
    public void mediaPickerShowsItsInfoLineWhileAMediaIsPicked() {
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class).setup().get();
        View info = picker.findViewById(R.id.info_layout);
        // A checked count of 1 in the "picker_media_checked" extra must show the info line, and a
        // count of 0 must hide it.
        picker.sendBroadcast(new Intent("com.weltabex.action.picker.selected").putExtra("picker_media_checked", 1));
        // 400 ms of simulated time also runs any delayed task that shows the line; hiding is
        // checked after a plain idle, which runs only tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, info.getVisibility());
        picker.sendBroadcast(new Intent("com.weltabex.action.picker.selected").putExtra("picker_media_checked", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void cloudPagerHasTheLocalTabWithTheDeviceVideosAndTheCloudTab() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "e.avi"), "DIVX", 320, 240, 1, 25);
        scan();
        // Stopped in finally, so a failing assertion still closes the server.
        VendorServer vendor = new VendorServer().useAsProxy(); // the Cloud tab's KMP Connect page registers the device
        try {
            CloudPagerActivity cloud = Robolectric.buildActivity(CloudPagerActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = (ViewPager) cloud.findViewById(R.id.viewpager);
            assertEquals("Local", pager.getAdapter().getPageTitle(0));
            assertEquals("Cloud", pager.getAdapter().getPageTitle(1));
            // findViewById searches the whole pager and returns the first match, which is the
            // Local page's list.
            RecyclerView local = (RecyclerView) pager.findViewById(R.id.library_list);
            // One item: the e.avi written above.
            assertEquals(1, local.getAdapter().getItemCount());

            // Switching to page 1 is what makes the Cloud page's nested pager findable.
            pager.setCurrentItem(1);
            ViewPager browsers = (ViewPager) pager.findViewById(R.id.cloud_viewpager);
            assertEquals("Google Drive", browsers.getAdapter().getPageTitle(0));
            assertEquals("KMP Connect", browsers.getAdapter().getPageTitle(1));
            // isShown is true only if the button and all of its ancestors are visible.
            assertTrue(browsers.findViewById(R.id.btn_login).isShown()); // Drive asks for an account
            cloud.onBackPressed();
            assertTrue(cloud.isFinishing());
        } finally {
            vendor.stop();
        }
    }

    @Test
    public void audioListShowsTheLibraryAudio() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        wave(new File(music, "song.wav"));
        scan();
        AudioListActivity audio = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The search is limited to content_frame so that the library list inside it is found.
        RecyclerView list = (RecyclerView) audio.findViewById(R.id.content_frame).findViewById(R.id.library_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("song", ((TextView) list.getChildAt(0).findViewById(R.id.library_title)).getText().toString().replace(".wav", ""));

        audio.showAudioPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        // The mini frame is shown by calling showAudioPlayer directly, without any playback.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.audio_mini_frame).getVisibility());
    }

    @Test
    public void sendAnywhereOpensTheMediaPicker() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.weltabex.fragment.SendAnyWhereFragment send = com.weltabex.fragment.SendAnyWhereFragment.newInstance(0);
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, send).commitNow();
        send.getView().findViewById(R.id.btn_login).performClick();
        assertEquals(MediaPickerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void miniPlayerShowsWhatTheServicePlaysAndATapPausesIt() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "m.avi"), "DIVX", 320, 240, 1, 25);
        scan();
        com.weltabex.service.PlaybackService service = Robolectric.buildService(com.weltabex.service.PlaybackService.class).create().get();
        // Loads the scanned video list into the service, starting at index 0.
        service.load(MediaLibrary.getInstance().getVideoItems(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.weltabex.service.PlaybackService.class), service.onBind(null));

        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.weltabex.fragments.AudioMiniFragment mini = new com.weltabex.fragments.AudioMiniFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mini).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's root view is itself the TextView.
        TextView title = (TextView) mini.getView();
        assertEquals(service.getCurrentMediaName(), title.getText().toString());
        // The state is read before the tap so the check holds whether the service was playing or
        // not: the tap must flip it.
        boolean playing = service.isPlaying();
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!playing, service.isPlaying());
    }

    /**
     * Starts a rescan, polls isWorking every 10 ms up to 500 times, then idles the main looper so
     * results posted to it are delivered.
     */
    private static void scan() throws InterruptedException {
        MediaLibrary.getInstance().scanMediaItems(true);
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-second 8 kHz mono 16-bit PCM wave file. */
    static void wave(File file) throws Exception {
        // 8000 samples per second x 2 bytes per sample x 1 s = 16000 data bytes.
        int data = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // Byte rate 16000 (8000 Hz x 2 bytes), block align 2 and 16 bits per sample, for one
        // channel of PCM.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
