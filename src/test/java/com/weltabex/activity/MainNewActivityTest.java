/*
 * Robolectric tests of MainNewActivity, each run against a VendorServer that is created before
 * every test, set with useAsProxy, and stopped afterwards. Each test writes media files under the
 * emulated external storage and builds the activity through start(), which waits for background
 * work and the MediaLibrary scan. It then checks the visible views, the stored preferences, the
 * dialogs shown and the requests the server recorded. The update test changes fields on the shared
 * AdConfig singleton and puts them back to -1 in a finally block, so later tests start from the
 * same values.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.core.MediaLibrary;
import com.weltabex.network.Constants;
import com.weltabex.standin.VendorServer;
import com.weltabex.support.AdConfig;
import com.weltabex.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {
    /**
     * A new instance per test, so callsTo counts only the requests made during the current test.
     */
    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = new VendorServer().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheLibrarysFirstFolderAndStoresTheCountryCodeOnce() throws Exception {
        // The two files are written in reverse name order, and the list is compared as a set, so
        // this test does not depend on the order the adapter uses.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        TestMedia.avi(new File(movies, "b.avi"), "DIVX", 320, 240, 1, 25);
        TestMedia.avi(new File(movies, "a.avi"), "DIVX", 320, 240, 1, 25);
        // The server answers the country request with the plain-text body KR, which the activity
        // should store through PreferenceUtil.
        server.putFile(Constants.GET_COUNTRY, "KR".getBytes(StandardCharsets.UTF_8), "text/plain");

        MainNewActivity activity = start();
        View container = activity.findViewById(R.id.main_fragment);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Movies", ((TextView) container.findViewById(R.id.page_folder_title)).getText().toString());
        ListView list = (ListView) container.findViewById(R.id.page_folder_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(java.util.Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)).containsAll(java.util.Arrays.asList("a.avi", "b.avi")));

        // The country lookup completes off the main thread. This polls up to 500 times at 10 ms
        // (about 5 s) and idles the main looper each time, so the posted result gets stored before
        // the assertion.
        for (int i = 0; i < 500 && PreferenceUtil.INSTANCE.getCountryCode().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("KR", PreferenceUtil.INSTANCE.getCountryCode());
        // A stored code is not asked for again.
        start();
        // One recorded call across both starts shows that the second start read the stored code
        // instead of asking the server.
        assertEquals(1, server.callsTo(Constants.GET_COUNTRY).size());
    }

    @Test
    public void updatePromptWaitsItsIntervalUnlessTheVersionIsBlocked() throws Exception {
        AdConfig config = AdConfig.getInstance();
        // Setting latestVersion one above the running version code makes an update available, and
        // the 3-day interval decides when the prompt may appear again.
        config.latestVersion = GlobalApplication.getVersionCode() + 1;
        config.checkIntervalDays = 3;
        try {
            MainNewActivity first = start();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent store = shadowOf(first).getNextStartedActivity();
            // Skips any started intents that carry no data URI until it reaches the store intent
            // opened by the positive button.
            while (store.getData() == null) {
                store = shadowOf(first).getNextStartedActivity();
            }
            assertTrue(store.getData().toString().endsWith("id=" + first.getPackageName()));

            // Clearing the shadow's record lets the assertNull below prove that the second start,
            // still inside the interval, raised no dialog.
            ShadowAlertDialog.reset();
            start();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Marking the newer version as blocked makes the prompt show on the very next start,
            // despite the interval.
            config.blockVersion = GlobalApplication.getVersionCode() + 1;
            start();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // Runs even when an assertion fails, so the singleton's values don't leak into other
            // tests.
            config.latestVersion = -1;
            config.blockVersion = -1;
        }
    }

    /**
     * setup() drives create, start and resume. Twenty looper idles with 10 ms pauses let posted
     * work run, then up to 500 × 10 ms are spent waiting for the scan to stop. A final idle
     * delivers the scan's callbacks to the views before the caller inspects them.
     */
    private static MainNewActivity start() throws Exception {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
