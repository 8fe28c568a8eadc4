/*
 * Checks the video list pages of the main screen with real files. Each test writes small AVI files
 * into external storage, start scans them into the MediaLibrary singleton and waits, and then an
 * adapter is built by hand and shown through pager on top of the activity's content. The list is
 * not laid out on its own, so layout runs before rows are looked up by title through row. choose
 * drives the long-press menu, and await polls with layout so that removed or replaced rows drop
 * out of the children.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.FileInfoActivity;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.core.MediaLibrary;
import com.weltabex.meterial.MediaGroupPagerSlidingAdapter;
import com.weltabex.meterial.MediaPagerSlidingAdapter;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.pandora.vlcplayer.TestMedia;

/**
 * The video lists' pager (no screen of the first commit creates it) hosted in MainPagerActivity,
 * whose members its pages call.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaContentListsTest {

    @Test
    public void theOverviewAndAFolderPageListTheVideosAndTheMenuPlaysShowsInfoAndDeletes() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // Two videos in one folder give a single folder category that holds both.
        TestMedia.avi(new File(movies, "a.avi"), "DIVX", 320, 240, 1, 25);
        TestMedia.avi(new File(movies, "b.avi"), "DIVX", 320, 240, 1, 25);
        MainPagerActivity activity = start();

        // The overview entry is put first by hand, ahead of the library's categories, so page 0 is
        // the overview and page 1 the Movies folder.
        List<MediaCategoryEntry> categories = new ArrayList<>();
        MediaCategoryEntry overview = new MediaCategoryEntry();
        overview.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
        categories.add(overview);
        categories.addAll(MediaLibrary.getInstance().getMediaCategoryList());
        MediaPagerSlidingAdapter pages = new MediaPagerSlidingAdapter(activity, activity.getSupportFragmentManager(), 0, categories, 2, null);
        pager(activity, pages);
        assertEquals(2, pages.getCount());
        // A folder page's title is its path followed by the count of its videos in parentheses,
        // here (2).
        assertEquals(movies.getPath() + "(2)", pages.getPageTitle(1));
        RecyclerView folder = (RecyclerView) pages.getItemAt(1).getView().findViewById(R.id.recycler_list);
        layout(folder);
        assertNotNull(row(folder, "a"));
        assertNotNull(row(folder, "b"));

        // The overview also lists both videos; the menu actions below are taken on its row for a.
        RecyclerView list = (RecyclerView) pages.getItemAt(0).getView().findViewById(R.id.recycler_list);
        layout(list);
        assertNotNull(row(list, "b"));
        View row = row(list, "a");
        choose(row, 1);
        // Entry 1 starts the player with the file's uri in item_location.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(movies, "a.avi")), play.getParcelableExtra("item_location"));

        choose(row, 2);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileInfoActivity.class.getName(), info.getComponent().getClassName());

        // A content provider is registered under the authority media before the delete, so the
        // deletion's media store calls have a provider to reach.
        Robolectric.buildContentProvider(com.weltabex.edit.CheckDeleteMediaTest.MediaStore.class).create("media");
        choose(row, 3);
        // button1 confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The row goes only when the list reloads, so the wait idles and lays the list out until a
        // is gone; the file's absence is checked after that.
        await(() -> row(list, "a") == null, list);
        assertFalse(new File(movies, "a.avi").exists());
        assertEquals(null, row(list, "a"));
    }

    @Test
    public void theFolderListOpensAFolderPlaysAVideoAndBackStepsOut() throws Exception {
        File clips = new File(Environment.getExternalStorageDirectory(), "Clips");
        clips.mkdirs();
        TestMedia.avi(new File(clips, "c.avi"), "DIVX", 320, 240, 1, 25);
        // Playback goes through a bound PlaybackService; binding returns this instance, so the
        // test can read what it plays.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));
        MainPagerActivity activity = start();

        // In folder mode, page 0, titled display_folder, lists folders, and clicking one lists its
        // videos in the same RecyclerView.
        MediaGroupPagerSlidingAdapter folders = new MediaGroupPagerSlidingAdapter(activity, activity.getSupportFragmentManager(),
                MediaLibrary.getInstance().getMediaCategoryList(), 0, null);
        ViewPager pager = pager(activity, folders);
        assertEquals(activity.getString(R.string.display_folder), pager.getAdapter().getPageTitle(0));
        RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_list);
        layout(list);
        assertEquals(clips.getPath(), ((TextView) list.getChildAt(0).findViewById(R.id.text_directory_name)).getText().toString());

        // Clicking the folder's layout_root opens it; the activity title then shows the folder's
        // path.
        list.getChildAt(0).findViewById(R.id.layout_root).performClick();
        idle();
        layout(list);
        assertEquals(clips.getPath(), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        row(list, "c").findViewById(R.id.layout_root).performClick();
        idle();
        // Only the path is compared, because the service holds a uri string and parsing it strips
        // the scheme.
        assertEquals(new File(clips, "c.avi").getPath(), Uri.parse(service.getCurrentMediaLocation()).getPath());

        // Inside a folder availablConditionExit is false, so back first returns to the folder
        // list; once there it turns true.
        assertFalse(folders.availablConditionExit());
        folders.onBackPressed();
        await(() -> list.getChildAt(0).findViewById(R.id.text_directory_name) != null, list);
        assertEquals(clips.getPath(), ((TextView) list.getChildAt(0).findViewById(R.id.text_directory_name)).getText().toString());
        assertTrue(folders.availablConditionExit());
    }

    @Test
    public void aVideoOfAnHourOrMoreShowsItsHours() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "long.avi"), "DIVX", 320, 240, 1, 93125); // 1 h 2 min 5 s
        MainPagerActivity activity = start();

        List<MediaCategoryEntry> categories = new ArrayList<>();
        MediaCategoryEntry overview = new MediaCategoryEntry();
        overview.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
        categories.add(overview);
        MediaPagerSlidingAdapter pages = new MediaPagerSlidingAdapter(activity, activity.getSupportFragmentManager(), 0, categories, 2, null);
        pager(activity, pages);
        RecyclerView list = (RecyclerView) pages.getItemAt(0).getView().findViewById(R.id.recycler_list);
        layout(list);
        // Durations of an hour or more show hours, then minutes and seconds padded to two digits,
        // so 1 h 2 min 5 s reads 1:02:05.
        assertEquals("1:02:05", ((TextView) row(list, "long").findViewById(R.id.txt_video_duration)).getText().toString());
    }

    private static MainPagerActivity start() throws Exception {
        // The static repeat mode is set before the activity starts, so no value left by another
        // test carries over.
        GlobalApplication.setRepeatMode(0);
        MainPagerActivity activity = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        MediaLibrary library = MediaLibrary.getInstance();
        // The scan runs in the background; the loop waits while isWorking is true, at most 500
        // rounds of 10 ms, and then idling delivers results posted to the main looper.
        library.scanMediaItems(true);
        for (int i = 0; i < 500 && library.isWorking(); i++) {
            Thread.sleep(10);
        }
        idle();
        return activity;
    }

    /** The pager added over the screen's content, as its host would show it. */
    private static ViewPager pager(MainPagerActivity activity, PagerAdapter adapter) {
        // A fragment manager places fragments in containers by id, so the pager gets a unique id
        // before its adapter adds pages.
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager);
        pager.setAdapter(adapter);
        idle();
        return pager;
    }

    /**
     * Returns the first attached row whose txt_video_title starts with title, or null. Only
     * current children are searched, so layout must run first. A row without that view, such as a
     * folder row, is skipped.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.txt_video_title);
            if (view != null && view.getText().toString().startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses the row and picks the menu's entry (1 play from the start, 2 info, 3 delete); its commands run half a second later. */
    private static void choose(View row, int entry) {
        row.findViewById(R.id.layout_root).performLongClick();
        idle();
        // The menu is a popup window; listIn finds its ListView inside the content view.
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Position and id are both the entry number; no row view is passed.
        menu.performItemClick(null, entry, entry);
        // Advancing the clock 600 ms covers the half-second delay before the chosen command runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Depth-first search that returns the first ListView at or under view, or null if there is
     * none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Up to 300 rounds, each a 10 ms sleep, 50 ms of main-looper time and a fresh layout, so a
     * condition on rows sees current data; returns on timeout without failing.
     */
    private static void await(BooleanSupplier done, RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout(list);
        }
    }

    /**
     * Measures and lays out at 1080 by 1920 so the RecyclerView binds rows as children.
     */
    private static void layout(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Runs every task now due on the main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
