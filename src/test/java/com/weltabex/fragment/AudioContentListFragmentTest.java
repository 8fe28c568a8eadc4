/*
 * Follows one audio file from disk into the AudioContentListFragment list and through its row
 * actions: a tap plays it in PlaybackService, the long-press menu opens FileInfoActivity, and the
 * delete entry removes the file and leaves the list empty. The order of setup matters: the wave
 * file is written, the library scanned and waited on, the sorted audio list built, and the service
 * bound before the fragment is shown, so it finds both the song and a service to play it. The
 * MediaStore provider from CheckDeleteMediaTest is registered before the delete so the delete by
 * path has a provider to reach.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.activity.FileInfoActivity;
import com.weltabex.cache.AudioListMananger;
import com.weltabex.core.MediaLibrary;
import com.weltabex.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioContentListFragmentTest {

    @Test
    public void listsTheLibraryAudioThenPlaysShowsInfoAndDeletesIt() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File song = new File(music, "tune.wav");
        wave(song);
        MediaLibrary.getInstance().scanMediaItems(true);
        // Waits up to about five seconds, polling isWorking every 10 ms, for the scan to finish;
        // the looper is idled afterwards.
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(10);
        }
        idle();
        // Builds the sorted audio list after the scan, so the fragment shows the new song.
        AudioListMananger.getInstance().getSortAudioList(true);

        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // Binding to PlaybackService returns this service's binder, so the row tap reaches the
        // same instance whose location is read below.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioContentListFragment list = AudioContentListFragment.newInstance(0, "Music");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idle();
        RecyclerView recycler = (RecyclerView) list.getView().findViewById(R.id.recycler_list);
        // Measured and laid out at 1080 by 1920 so the first row exists as a child view.
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        // The title is compared with any .wav extension removed, so it passes with or without it.
        assertEquals("tune", ((TextView) row.findViewById(R.id.txt_audio_title)).getText().toString().replace(".wav", ""));

        row.findViewById(R.id.layout_root).performClick();
        idle();
        // The service reports a URI string; comparing its path leaves the scheme out of the check.
        assertEquals(song.getAbsolutePath(), android.net.Uri.parse(service.getCurrentMediaLocation()).getPath());

        // Entry 0 opens file info, seen as the next started activity.
        choose(row, 0);
        assertEquals(FileInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildContentProvider(com.weltabex.edit.CheckDeleteMediaTest.MediaStore.class).create("media");
        choose(row, 1);
        // Confirms the delete in the dialog the delete entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        View empty = list.getView().findViewById(R.id.empty_view);
        // The empty view turning visible marks the list as emptied; waits up to 300 rounds of 10
        // ms.
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(song.exists());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Long-presses the row and picks the edit dialog's entry (0 info, 1 delete). */
    private static void choose(View row, int entry) {
        // The long press opens the edit dialog, which is then fetched as the latest dialog.
        row.findViewById(R.id.layout_root).performLongClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.content_listview);
        // Takes the option's view straight from the adapter and clicks it, then lets 600 ms of
        // looper time pass so delayed work can run.
        options.getAdapter().getView(entry, null, options).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-second 8 kHz mono 16-bit PCM wave file. */
    private static void wave(File file) throws Exception {
        // 8000 samples per second times 2 bytes per sample times one second gives 16000 data
        // bytes.
        int data = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less 8: 44 + 16000 - 8 = 36 + 16000.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // A 16-byte fmt chunk: format 1, one channel, 8000 Hz, byte rate 8000 × 1 × 2 = 16000,
        // block align 2, 16 bits.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The buffer is exactly 44 + data bytes, so its array is the whole file; the samples
            // stay zero.
            out.write(b.array());
        }
    }
}
