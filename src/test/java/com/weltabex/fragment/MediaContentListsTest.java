package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import com.weltabex.meterial.MediaPagerSlidingAdapter;
import com.weltabex.model.MediaCategoryEntry;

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

import tv.pandora.vlcplayer.TestMedia;

/**
 * The video lists' pager (no screen of the first commit creates it) hosted in MainPagerActivity,
 * whose members its pages call.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaContentListsTest {

    @Test
    public void theOverviewListsTheVideosAndPlaysShowsInfoAndDeletesOne() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "a.avi"), "DIVX", 320, 240, 1, 25);
        TestMedia.avi(new File(movies, "b.avi"), "DIVX", 320, 240, 1, 25);
        GlobalApplication.setRepeatMode(0);
        MainPagerActivity activity = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        MediaLibrary library = MediaLibrary.getInstance();
        library.scanMediaItems(true);
        for (int i = 0; i < 500 && library.isWorking(); i++) {
            Thread.sleep(10);
        }
        idle();

        List<MediaCategoryEntry> categories = new ArrayList<>();
        MediaCategoryEntry overview = new MediaCategoryEntry();
        overview.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
        categories.add(overview);
        categories.addAll(library.getMediaCategoryList());
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager);
        pager.setAdapter(new MediaPagerSlidingAdapter(activity, activity.getSupportFragmentManager(), 0, categories, 2, null));
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(movies.getPath() + "(2)", pager.getAdapter().getPageTitle(1));

        RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_list);
        layout(list);
        View row = row(list, "a");
        choose(row, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(movies, "a.avi")), play.getParcelableExtra("item_location"));

        choose(row, 2);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileInfoActivity.class.getName(), info.getComponent().getClassName());

        Robolectric.buildContentProvider(com.weltabex.edit.CheckDeleteMediaTest.MediaStore.class).create("media");
        choose(row, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        for (int i = 0; i < 300 && new File(movies, "a.avi").exists(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertFalse(new File(movies, "a.avi").exists());
        layout(list);
        assertEquals(null, row(list, "a"));
    }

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
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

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

    private static void layout(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
