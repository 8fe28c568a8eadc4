/*
 * Builds a folder "share" holding movie.mp4 plus a.txt at the storage root, opens
 * LocalNetworkActivity and checks its FileBrowserFragment: folders are listed first with a
 * trailing slash, a click on a folder lists its contents, and the floating button returns to the
 * root; the title must read "Network".
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.weltabex.R;
import com.weltabex.fragments.FileBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalNetworkActivityTest {

    @Test
    public void listsTheFilesFoldersFirstOpensAFolderAndTheButtonGoesBackToTheRoot() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File share = new File(root, "share");
        // mkdirs and createNewFile return false if the entry already exists, so these asserts fail
        // fast if storage is not empty.
        assertTrue(share.mkdirs());
        assertTrue(new File(share, "movie.mp4").createNewFile());
        assertTrue(new File(root, "a.txt").createNewFile());

        LocalNetworkActivity activity = Robolectric.buildActivity(LocalNetworkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FileBrowserFragment browser = (FileBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        ListView list = (ListView) browser.getView();
        assertEquals("share/", list.getAdapter().getItem(0));
        assertEquals("a.txt", list.getAdapter().getItem(1));

        // Position 0 is "share/"; the listing changes synchronously, so no idle is needed.
        list.performItemClick(null, 0, 0);
        assertEquals("movie.mp4", list.getAdapter().getItem(0));
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.btn_floating_action).performClick();
        // File equality compares paths, so the browser must hold the root path itself.
        assertEquals(root, browser.getCurrentDir());
        assertEquals("share/", list.getAdapter().getItem(0));
        assertEquals("Network", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
