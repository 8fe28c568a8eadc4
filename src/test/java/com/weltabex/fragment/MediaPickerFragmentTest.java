/*
 * Tests MediaPickerFragment inside a plain FragmentActivity. scanTwoVideos fills the MediaLibrary
 * singleton with two AVI files, and start adds a fresh picker to the activity's content. The tests
 * then either click rows and read the broadcasts and badges, or call the selection methods
 * directly.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltabex.R;
import com.weltabex.common.IntentParams;
import com.weltabex.core.MediaLibrary;
import com.weltabex.model.PickerMediaEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerFragmentTest {

    @Test
    public void pickerListsTheLibraryVideosAndBroadcastsEachSelection() throws Exception {
        MediaLibrary library = scanTwoVideos();

        // The picker lists what the library scan found, one row per video.
        RecyclerView list = start().getView().findViewById(R.id.recycler_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        FrameLayout first = list.getChildAt(0).findViewById(R.id.picker_media_frame);
        FrameLayout second = list.getChildAt(1).findViewById(R.id.picker_media_frame);
        // Selecting a, then b, then a again deselects a and leaves only b selected.
        first.performClick();
        second.performClick();
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        List<String> sent = new ArrayList<>();
        // Each broadcast with the picker's selected action becomes "checked name", where checked
        // is 1 on select, 0 on deselect and -1 if the extra is missing.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.weltabex.action.picker.selected".equals(intent.getAction())) {
                sent.add(intent.getIntExtra(IntentParams.PICKER_MEDIA_CHECKED, -1) + " "
                        + Uri.parse(intent.getStringExtra(IntentParams.PICKER_MEDIA_PATH)).getLastPathSegment());
            }
        }
        String a = Uri.parse(library.getVideoItems().get(0).getLocation()).getLastPathSegment();
        String b = Uri.parse(library.getVideoItems().get(1).getLocation()).getLastPathSegment();
        // One broadcast per click, in click order.
        assertEquals(List.of("1 " + a, "1 " + b, "0 " + a), sent);
        // The one left selected moves up to the first place.
        ImageView badge = list.getChildAt(1).findViewById(R.id.picker_media_selected_count);
        // b's row, now the only selection, shows the on01 badge, and a's row shows the off badge.
        assertEquals(R.drawable.btn_gallery_select_on01, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_gallery_select_off,
                shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.picker_media_selected_count)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickerShownAgainListsEachVideoOnce() throws Exception {
        scanTwoVideos();

        MediaPickerFragment picker = start();
        // its view is made again (detached and attached, as a back stack does)
        picker.getFragmentManager().beginTransaction().detach(picker).commitNow();
        picker.getFragmentManager().beginTransaction().attach(picker).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = picker.getView().findViewById(R.id.recycler_list);
        // A count of 2 after the view was rebuilt shows the rows were not added to the adapter a
        // second time.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void selectionHoldsFiveAtMostAndAGifOnlyAlone() {
        MediaPickerFragment picker = start();
        // Five videos fill the selection; a sixth is refused, and so is a gif while videos are
        // held.
        for (int i = 0; i < 5; i++) {
            assertTrue(picker.addImage(entry("v" + i, "video/avi")));
        }
        assertFalse(picker.addImage(entry("v5", "video/avi")));
        assertFalse(picker.addImage(entry("g", "image/gif")));

        picker.clear();
        // The type check ignores case: image/GIF counts as a gif, which is accepted only into an
        // empty selection and then blocks any other entry.
        PickerMediaEntry gif = entry("g", "image/GIF");
        assertTrue(picker.addImage(gif));
        assertFalse(picker.addImage(entry("v", "video/avi")));
        // Removing resets the entry's selected value to 0 and leaves the selection empty.
        assertTrue(picker.removeImage(gif));
        assertEquals(0, gif.getSelected());
        assertEquals(0, picker.getSize());
    }

    /** The library after a scan of two videos in Movies. */
    private static MediaLibrary scanTwoVideos() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "a.avi"), "DIVX", 320, 240, 1, 25);
        TestMedia.avi(new File(movies, "b.avi"), "DIVX", 320, 240, 1, 25);
        MediaLibrary library = MediaLibrary.getInstance();
        library.scanMediaItems(true);
        // Waits up to 500 rounds of 10 ms until the scan has stopped and both videos are in the
        // library, idling the main looper each round.
        for (int i = 0; i < 500 && (library.isWorking() || library.getVideoItems().size() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return library;
    }

    private static MediaPickerFragment start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaPickerFragment picker = MediaPickerFragment.newInstance(null, null);
        // commitNow puts the picker's view in place at once, so getView is usable when start
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static PickerMediaEntry entry(String name, String mimetype) {
        return new PickerMediaEntry(Uri.parse("file:///sdcard/" + name), mimetype, 0);
    }
}
