/*
 * Drives the library popups in a FragmentActivity. The option menu hands its sort click to a
 * listener and starts the settings screen. The playlist popup lists a PlaybackService's loaded
 * media and plays the row that is tapped. A third test removes the playing item from the service
 * and checks that the next item takes its place with its own length. The media come from TestMedia
 * AVI files, found by a real scan or wrapped in MediaEntry objects directly.
 */
package com.weltabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.activity.SettingActivity;
import com.weltabex.core.MediaLibrary;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class LibraryPopupsTest {

    @Test
    public void optionMenuHandsSortOnAndOpensTheSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        OptionMenuDialog menu = new OptionMenuDialog(activity, R.style.TransparentDialog, new OptionMenuDialog.OptionDialogItemClickListener() {
            @Override public void onClickViewer() { picked.add("viewer"); }
            @Override public void onClickSort() { picked.add("sort"); }
            @Override public void onClickEdit() { picked.add("edit"); }
        }, false);
        menu.show();
        assertEquals(activity.getString(R.string.delete), ((TextView) menu.findViewById(R.id.txt_info)).getText().toString());
        // Only the sort callback fires, and the menu closes afterwards.
        menu.findViewById(R.id.sort).performClick();
        assertEquals(List.of("sort"), picked);
        assertFalse(menu.isShowing());

        menu.show();
        // The settings row starts SettingActivity; Robolectric records it as the next started
        // activity.
        menu.findViewById(R.id.preference).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playlistPopupListsTheServiceMediaAndPlaysTheTappedOne() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "p1.avi"), "DIVX", 320, 240, 1, 25);
        TestMedia.avi(new File(movies, "p2.avi"), "DIVX", 320, 240, 1, 25);
        MediaLibrary.getInstance().scanMediaItems(true);
        // Waits for the background scan, up to 500 × 10 ms = 5 seconds.
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(10);
        }
        List<MediaEntry> videos = MediaLibrary.getInstance().getVideoItems();
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Loads the scanned videos and starts at position 0.
        service.load(videos, 0);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayListPopupDialog popup = new PlayListPopupDialog(activity);
        popup.setPlayBackService(service);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) popup.findViewById(R.id.video_playlist);
        // The RecyclerView binds no rows until it is measured and laid out.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View second = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.layout_root);
            // Each row's layout_root is tagged with its position; the one tagged 1 is the second
            // item.
            if (row != null && Integer.valueOf(1).equals(row.getTag())) {
                second = row;
            }
        }
        // Tapping a row plays it through the service and closes the popup once the looper runs.
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getCurrentMediaPosition());
        assertFalse(popup.isShowing());
    }

    @Test
    public void removingThePlayingItemFromThePlayListPlaysTheOneInItsPlace() throws Exception {
        File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        List<MediaEntry> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // 25 frames a second: 1, 2 and 3 seconds.
            list.add(new MediaEntry(android.net.Uri.fromFile(TestMedia.avi(new File(dir, "r" + i + ".avi"), "DIVX", 320, 240, 1, 25 * i))));
        }
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Starts on index 1, the 2-second file.
        service.load(list, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the playing index moves the former index 2 into its place. Playback switches to
        // r3, whose length is 3 × 1000 = 3000 ms.
        service.remove(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.get(2).getLocation(), service.getCurrentMediaLocation());
        assertEquals(3000, service.getLength());
    }
}
