/*
 * Tests MainActivity: each sliding menu row, the all-videos list, the back-press closing dialog, a
 * media engine that fails to start, the ad banner, a Connect video with its subtitle and leaving
 * settings during a codec scan. A VendorServer used as the proxy runs for each test and is stopped
 * afterwards, and READ_PHONE_STATE is granted before any activity is built. start() fills
 * activity, which shown() and the menu helpers then read; tests that need only create use their
 * own local activity.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.SidebarAdapter;
import com.weltabex.fileexplorer.adapters.VideoAllAdapter;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.standin.VendorServer;
import com.weltabex.view.ConnectFragment;
import com.weltabex.view.SlidingPaneLayout;
import com.weltabex.view.VideoAllFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {
    private VendorServer cloud;
    /**
     * Set only by start(); shown() throws if it is called before.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = new VendorServer().useAsProxy();
        // Granted before the activity is created, so checks made during creation already see the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so the first fragment is in the placeholder before shown() is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRowOfTheSlidingMenuOpensItsPageAndClosesTheMenu() {
        start();
        assertEquals("VideoAllFragment", shown());

        ListView menu = (ListView) activity.findViewById(R.id.sidebar_list);
        SlidingPaneLayout pane = (SlidingPaneLayout) activity.findViewById(R.id.sliding_menu);
        List<String> opened = new ArrayList<>();
        // Goes over every adapter row; rows that are not a SidebarEntry are skipped.
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            Object row = menu.getAdapter().getItem(position);
            if (row instanceof SidebarAdapter.SidebarEntry) {
                // Before each click, menuToggle must leave the pane in STATE_CLOSED, and the click
                // must bring it to STATE_OPENED_ENTIRELY.
                activity.menuToggle();
                assertEquals(SlidingPaneLayout.STATE_CLOSED, pane.getState());
                menu.performItemClick(null, position, position);
                shadowOf(Looper.getMainLooper()).idle();
                // Records "id=fragment class" so that one assertion checks the whole sequence.
                opened.add(((SidebarAdapter.SidebarEntry) row).id + "=" + shown());
                assertEquals(SlidingPaneLayout.STATE_OPENED_ENTIRELY, pane.getState());
            }
        }
        // The expected string follows the adapter's row order, so adding or moving a menu row
        // changes it.
        assertEquals("[video=VideoAllFragment, favorite=VideoAllFragment, directories=FileListFragment, "
                + "directoriesExt=FileListFragment, connect=ConnectFragment, google=NetworkGoogleDriveFragment, "
                + "ftp=FTPFragment, setting_normal=SettingNormalFragment, setting_help=HelpCenterFragment]", opened.toString());
    }

    @Test
    public void allVideosListsTheLibraryWithEachVideosSizeWhenItOpens() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "clip.avi"), "DIVX", 320, 240, 1, 50);
        start();

        VideoAllAdapter list = ((VideoAllFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder)).getVideoAllAdapter();
        // (the library may still hold an earlier test's videos until the scan ends)
        for (int i = 0; i < 3000 && (list.getCount() == 0 || !list.getItem(0).getLocation().contains(movies.getPath())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getView with a fresh FrameLayout as parent builds a row without any ListView.
        View row = list.getView(0, null, new FrameLayout(activity));
        // Expects the file name, then the resolution from the third meta field.
        assertEquals("clip.avi 320x240", ((TextView) row.findViewById(R.id.explorer_resName)).getText() + " "
                + ((TextView) row.findViewById(R.id.explorer_resMeta_3)).getText());
    }

    @Test
    public void backTwiceOnTheThirdUseOffersTheClosingDialog() {
        // The stored version equals the current one and the count is 2, so start() runs as the
        // third launch and raises the count to 3.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("app_version_code", GlobalApplication.getVersionCode()).putInt("app_launch_count", 2).commit();
        start();

        activity.onBackPressed();
        // The first back press starts nothing; only the second one starts FinishDialogActivity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertEquals(FinishDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .getInt("app_launch_count", 0));

        // Two more back presses then finish the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A device where the media engine fails to initialize. */
    @Implements(MMEngine.class)
    public static class FailingEngine {
        /**
         * Replaces MMEngine.getInstance for this test so that every call throws LibVlcException.
         */
        @Implementation
        protected static MMEngine getInstance() throws LibVlcException {
            throw new LibVlcException();
        }
    }

    @Test
    @Config(shadows = FailingEngine.class, instrumentedPackages = "org.beltalio.mmengine")
    public void aMediaEngineThatFailsToStartShowsTheErrorScreenAndNothingElse() {
        // create() alone is enough: the activity finishes during onCreate.
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(failed.isFinishing());
        assertEquals(CompatErrorActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        // Null shows the main layout with its menu was never set.
        assertNull(failed.findViewById(R.id.sidebar_list));
    }

    @Test
    public void theBannerAsksForAnAdWhenTheScreenOpens() {
        // Built with create only, so the listener is attached before the looper is idled and the
        // ad load completes.
        MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
        List<Integer> failed = new ArrayList<>();
        ((AdView) created.findViewById(R.id.adview_addmob)).setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failed.add(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // (no ad server: the stand-in answers the request with no fill)
        assertEquals("[" + AdRequest.ERROR_CODE_NO_FILL + "]", failed.toString());
    }

    @Test
    public void aKmpConnectVideoPlaysWithItsDownloadedSubtitle() throws Exception {
        // Reports a connected Wi-Fi network and mounted external storage to the screens.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The subtitle file is written beforehand at the path the test expects in the play intent.
        File subtitle = new File(Environment.getExternalStorageDirectory(), "KMP_SUBTITLES/Holiday.smi");
        subtitle.getParentFile().mkdirs();
        Files.write(subtitle.toPath(), "<SAMI></SAMI>".getBytes("UTF-8"));
        start();
        ListView menu = (ListView) activity.findViewById(R.id.sidebar_list);
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            Object row = menu.getAdapter().getItem(position);
            // Clicks the row whose id is "connect"; open() below does the same for any id.
            if (row instanceof SidebarAdapter.SidebarEntry && "connect".equals(((SidebarAdapter.SidebarEntry) row).id)) {
                menu.performItemClick(null, position, position);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ConnectFragment connect = (ConnectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        ConnectServerEntry server = new ConnectServerEntry();
        server.setStatus("0");
        server.setAvailableIP("127.0.0.1");
        server.setPort("8080");
        server.setHash("h4sh");
        connect.onServerList(server);
        KmpConnecterContentEntry movie = new KmpConnecterContentEntry();
        movie.setTitle("Holiday");
        movie.setHash("abc");

        // Both URLs use the entry's address and the movie hash "abc".
        connect.onSaveSubTitle(movie, "http://127.0.0.1:8080/GetDown?hash=abc", "http://127.0.0.1:8080/GetSubtitle?hash=abc");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Holiday", play.getStringExtra("title"));
        // The subtitle extra must be the path of the file written above.
        assertEquals(subtitle.getPath(), play.getStringExtra("subtitles_location"));
    }

    @Test
    public void leavingTheSettingsWhileTheCodecScanRunsEndsTheScanQuietly() throws Exception {
        start();
        ListView menu = (ListView) activity.findViewById(R.id.sidebar_list);
        open(menu, "setting_normal");
        shadowOf(Looper.getMainLooper()).idle();
        // The click opens the scan dialog; getLatestDialog captures it before the menu switches
        // pages.
        activity.findViewById(R.id.setting_external_codec).performClick();
        Dialog scanning = ShadowDialog.getLatestDialog();
        open(menu, "video");
        // Carries out the page change now, so the settings page is removed while the scan is still
        // running.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Polls every 10 ms, up to 3000 times, until the dialog has closed.
        for (int i = 0; i < 3000 && scanning.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(scanning.isShowing());
        // The same dialog must still be the latest one, so no other dialog appeared after it.
        assertSame(scanning, ShadowDialog.getLatestDialog());
        assertEquals("VideoAllFragment", shown());
    }

    /**
     * Clicks every row whose id matches; if no row matches, nothing happens.
     */
    private void open(ListView menu, String id) {
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            Object row = menu.getAdapter().getItem(position);
            if (row instanceof SidebarAdapter.SidebarEntry && id.equals(((SidebarAdapter.SidebarEntry) row).id)) {
                menu.performItemClick(null, position, position);
            }
        }
    }

    /**
     * Throws NullPointerException if the placeholder holds no fragment.
     */
    private String shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getClass().getSimpleName();
    }
}
