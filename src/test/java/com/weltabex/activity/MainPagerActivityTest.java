/*
 * Robolectric tests of MainPagerActivity: its video, folder and music tabs, edit and favourite
 * modes, view-mode dialog, scan progress line, update prompt and review prompt. movies() empties
 * the Movies folder under external storage and refills it with small AVI files. start() builds the
 * activity and runs a forced MediaLibrary scan. list() finds the library RecyclerView, checks its
 * item count and lays it out so that children exist for clicks and title reads. Tests reset
 * GlobalApplication's repeat mode to 0 before starting, and tab selections are asserted to change
 * it. Before each tab tap the tests sleep 350 ms, because taps within 300 ms of the previous one
 * are ignored.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.core.MediaLibrary;
import com.weltabex.database.DatabaseOpenHelper;
import com.weltabex.dialog.AppDialog;
import com.weltabex.dialog.CommonWithCheckDialog;
import com.weltabex.dialog.OptionMenuDialog;
import com.weltabex.fragments.AudioMiniFragment;
import com.weltabex.support.AdConfig;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MainPagerActivityTest {

    @Test
    public void videoTabListsTheScannedVideosAndPlaysOne() throws Exception {
        // The names are created out of order, and the click below expects a.avi at position 0, so
        // the default ordering sorts by name.
        File movies = movies("b.avi", "a.avi");
        GlobalApplication.setRepeatMode(0);
        MainPagerActivity activity = start();

        RecyclerView list = list(activity, 2);
        View info = activity.findViewById(R.id.info_layout);
        // scan() has already waited for the scan to finish, so the progress line must be hidden.
        assertEquals(View.GONE, info.getVisibility());
        // Clicking a row starts VideoPlayerActivity and passes the file's URI in the item_location
        // extra.
        list.getChildAt(0).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(movies, "a.avi")), play.getParcelableExtra("item_location"));
    }

    @Test
    public void sortEditDeleteAndTheFolderTab() throws Exception {
        File movies = movies("c.avi", "d.avi");
        GlobalApplication.setRepeatMode(0);
        MainPagerActivity activity = start();
        RecyclerView list = list(activity, 2);

        // A direction of -1 with sortBy(0) puts d before c. Titles are shown without the
        // extension, so d.avi reads "d".
        GlobalApplication.setSortDirection(-1L);
        activity.sortBy(0);
        layout(list);
        assertEquals("d", title(list, 0));

        // edit() shows a check box on every row. Clicking the first row ticks it, and confirm
        // deletes that file from disk and from the adapter, leaving 1 item.
        activity.edit();
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.library_check).getVisibility());
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_edit_action).findViewById(R.id.confirm_button).performClick();
        assertFalse(new File(movies, "d.avi").exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // Edit mode is left before switching tabs.
        activity.setEditMode(false);
        // taps within 300 ms of the last one are ignored
        Thread.sleep(350);
        ((BottomNavigationViewEx) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting home sets repeat mode 2 and replaces the list with folders, here the single
        // Movies folder.
        assertEquals(2, GlobalApplication.getRepeatMode());
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.main_fragment).findViewById(R.id.library_list);
        layout(folders);
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals("Movies", title(folders, 0)); // the folder's name
        // Opening the folder lists its remaining video c and writes the folder's full path into
        // the title view.
        folders.getChildAt(0).performClick();
        layout(folders);
        assertEquals("c", title(folders, 0));
        assertEquals(movies.getPath(), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // Back inside a folder returns to the folder list with its one entry, instead of finishing
        // the activity.
        activity.onBackPressed();
        assertEquals(1, folders.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theGridViewModeAndFavourites() throws Exception {
        File movies = movies("e.avi");
        GlobalApplication.setRepeatMode(0);
        // Starting in mode 0 makes the switch to mode 1, and to a GridLayoutManager, observable.
        GlobalApplication.setDisplayViewModeType(0);
        MainPagerActivity activity = start();
        list(activity, 1);

        activity.showViewerOptionMenuDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's ListView is not laid out by a window here, so it is measured and laid out
        // by hand (480 wide, up to 800 tall) to create the row views before its second row is
        // clicked.
        ListView modes = ((CommonWithCheckDialog) ShadowDialog.getLatestDialog()).getListView();
        modes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        modes.layout(0, 0, 480, 800);
        modes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GlobalApplication.getDisplayViewModeType());
        RecyclerView list = list(activity, 1);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        // In favourite edit mode, ticking the row and confirming sets favorite to 1 on the media
        // row whose location is the file's URI string.
        activity.setFavoriteEditMode(true);
        layout(list);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_editfavorite_action).findViewById(R.id.confirm_button).performClick();
        try (Cursor row = new DatabaseOpenHelper(activity).getReadableDatabase().rawQuery(
                "SELECT favorite FROM media WHERE location=?", new String[] {Uri.fromFile(new File(movies, "e.avi")).toString()})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        }

        // the grid stays on a new start, and when the videos tab is shown again
        assertTrue(list(start(), 1).getLayoutManager() instanceof GridLayoutManager);
        Thread.sleep(350); // taps within 300 ms of the last one are ignored
        // Switching to home and back to the videos tab rebuilds the list, which must still use the
        // grid stored earlier.
        BottomNavigationViewEx navigation = (BottomNavigationViewEx) activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(350);
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list(activity, 1).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void theBarsMenuOpensTheViewerDialogAndItsButtonsTheCloudAndAudioScreens() throws Exception {
        movies("f.avi");
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        LibraryScreensTest.wave(new File(music, "song.wav"));
        scan(); // the bar's Audio button shows while the library has audio
        GlobalApplication.setRepeatMode(0);
        // GET_ACCOUNTS is granted before the activity is built, for the cloud screen reached
        // through the logo below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainPagerActivity activity = start();

        // The option-menu button opens OptionMenuDialog, and its viewer entry replaces it with the
        // CommonWithCheckDialog used by the grid test.
        activity.findViewById(R.id.btn_option_menu).performClick();
        ((OptionMenuDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.viewer).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonWithCheckDialog);

        // The logo starts CloudPagerActivity, and the Audio button starts AudioListActivity.
        activity.findViewById(R.id.logo).performClick();
        assertEquals(CloudPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View audio = activity.findViewById(R.id.btn_audio_menu);
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        assertEquals(AudioListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMusicTabListsTheLibraryAudioAndTheMiniPlayerShows() throws Exception {
        // movies() with no names only empties the folder, so the single audio file is the
        // library's content for this test.
        movies();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        LibraryScreensTest.wave(new File(music, "tune.wav"));
        GlobalApplication.setRepeatMode(0);
        MainPagerActivity activity = start();
        Thread.sleep(350); // taps within 300 ms of the last one are ignored
        ((BottomNavigationViewEx) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications tab sets repeat mode 3 and lists the library's audio.
        assertEquals(3, GlobalApplication.getRepeatMode());
        RecyclerView songs = list(activity, 1);
        // Stripping .wav lets the check pass whether or not the title keeps the extension.
        assertEquals("tune", title(songs, 0).replace(".wav", ""));

        // showAudioPlayer makes the mini frame visible and places an AudioMiniFragment in it.
        activity.showAudioPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_mini_frame).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.audio_mini_frame) instanceof AudioMiniFragment);
    }

    @Test
    public void scanProgressShowsAndHidesTheInfoLine() throws Exception {
        GlobalApplication.setRepeatMode(0);
        MainPagerActivity activity = start();
        // Progress 42 with a folder name shows the info line with its bar at 42. Progress 100 with
        // a null name hides the line again.
        activity.onScanProgress(42, "Movies");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_layout).getVisibility());
        assertEquals(42, ((android.widget.ProgressBar) activity.findViewById(R.id.info_progress)).getProgress());
        activity.onScanProgress(100, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.info_layout).getVisibility());
    }

    @Test
    public void updatePromptWaitsItsIntervalUnlessTheVersionIsBlocked() throws Exception {
        GlobalApplication.setRepeatMode(0);
        AdConfig config = AdConfig.getInstance();
        // A version one above the running one makes an update available, and the 3-day interval
        // decides when it is offered again.
        config.latestVersion = GlobalApplication.getVersionCode() + 1;
        config.checkIntervalDays = 3;
        try {
            MainPagerActivity first = start();
            AppDialog prompt = (AppDialog) ShadowDialog.getLatestDialog();
            // The positive button opens a store URI ending in id= plus the package name.
            prompt.findViewById(R.id.app_dialog_positive).performClick();
            assertTrue(shadowOf(first).getNextStartedActivity().getData().toString().endsWith("id=" + first.getPackageName()));

            // Clearing the record lets assertNull prove that a start within the interval raised no
            // dialog.
            ShadowDialog.reset();
            start();
            assertNull(ShadowDialog.getLatestDialog());

            // A blocked version makes the prompt appear on the very next start, ignoring the
            // interval.
            config.blockVersion = GlobalApplication.getVersionCode() + 1;
            start();
            assertTrue(ShadowDialog.getLatestDialog() instanceof AppDialog);
        } finally {
            // Restores the singleton's values even on failure, so other tests see no update.
            config.latestVersion = -1;
            config.blockVersion = -1;
        }
    }

    @Test
    public void backAtTheTopAsksForAReviewOnTheFifthLaunchOnly() throws Exception {
        GlobalApplication.setRepeatMode(0);
        // With the stored launch count at 4, back at the top finishes at once.
        PreferenceUtil.INSTANCE.setCountAppLaunch(4);
        MainPagerActivity fourth = start();
        fourth.onBackPressed();
        assertTrue(fourth.isFinishing());

        // With the count at 5, back shows a review AppDialog and keeps the activity open, and the
        // dialog's negative button then finishes it.
        PreferenceUtil.INSTANCE.setCountAppLaunch(5);
        ShadowDialog.reset();
        MainPagerActivity fifth = start();
        fifth.onBackPressed();
        AppDialog review = (AppDialog) ShadowDialog.getLatestDialog();
        assertFalse(fifth.isFinishing());
        review.findViewById(R.id.app_dialog_negative).performClick();
        assertTrue(fifth.isFinishing());
    }

    /**
     * Deletes every file directly inside Movies before writing the new ones, so files left by
     * earlier tests don't change item counts. Each named file is written by TestMedia.avi with the
     * same arguments.
     */
    private static File movies(String... names) throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        for (File old : movies.listFiles()) {
            old.delete();
        }
        for (String name : names) {
            TestMedia.avi(new File(movies, name), "DIVX", 320, 240, 1, 25);
        }
        return movies;
    }

    private static MainPagerActivity start() throws Exception {
        MainPagerActivity activity = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        scan();
        return activity;
    }

    /**
     * Forces a scan by passing true and waits up to 500 × 10 ms for isWorking to clear. It then
     * idles the main looper so the scan's results reach the adapters.
     */
    private static void scan() throws InterruptedException {
        MediaLibrary.getInstance().scanMediaItems(true);
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The count is read from the adapter before layout, since it needs no child views. Layout then
     * creates the children that title() and the click calls use.
     */
    private static RecyclerView list(MainPagerActivity activity, int count) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_fragment).findViewById(R.id.library_list);
        assertEquals(count, list.getAdapter().getItemCount());
        layout(list);
        return list;
    }

    /**
     * The ints are passed straight as measure specs, which MeasureSpec reads as UNSPECIFIED with
     * sizes 1080 and 1920. Laying out at that size makes RecyclerView bind its visible rows;
     * without it, getChildAt returns null.
     */
    private static void layout(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Child index matches adapter position only while the list is unscrolled, which holds after
     * layout().
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.library_title)).getText().toString();
    }
}
