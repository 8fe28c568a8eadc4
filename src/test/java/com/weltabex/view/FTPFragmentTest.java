/*
 * Runs FTPFragment against a local FtpServer serving a folder in the app's cache dir. show()
 * writes the server address into FTPFragment's static fields and attaches a new fragment to a
 * fresh activity. The test then selects the server through swipeListener.OnClickListView(1). The
 * listing arrives asynchronously, so waitForList idles the main looper until the content panel is
 * visible with the expected count, then returns the sorted names.
 */
package com.weltabex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltabex.R;
import com.weltabex.adapter.FTPContentListAdapter;
import com.weltabex.server.FtpServer;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FTPFragmentTest {

    @Test
    public void tappingTheServerListsItsRootAndTappingAFolderListsTheFolder() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ftp");
        // Root holds folder Movies and empty file intro.avi; Movies holds empty file clip.mkv.
        new File(root, "Movies").mkdirs();
        new FileOutputStream(new File(root, "intro.avi")).close();
        new FileOutputStream(new File(root, "Movies/clip.mkv")).close();
        // Try-with-resources stops the server even when an assertion fails; "euc-kr" is the
        // charset passed for file names.
        try (FtpServer server = new FtpServer(root, "FTP_USER_ID", "FTP_PASSWORD", "euc-kr")) {
            FTPFragment fragment = show(server);
            View screen = fragment.getView();
            ListView content = ((PullToRefreshListView) screen.findViewById(R.id.list_ftp_content)).getRefreshableView();

            fragment.swipeListener.OnClickListView(1);
            assertEquals("[Movies/, intro.avi]", waitForList(screen, content, 2));
            // Selecting the server hides the server panel.
            assertEquals(View.GONE, screen.findViewById(R.id.ll_server).getVisibility());

            // Position 1 is the first row after the list's header; the expected clip.mkv listing
            // shows that row is the Movies folder.
            content.performItemClick(null, 1, 1);
            assertEquals("[clip.mkv]", waitForList(screen, content, 1));
        }
    }

    @Test
    public void aFileRowShowsItsSizeInMegabytes() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ftpsize");
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "movie.avi"))) {
            // 1536 * 1024 bytes is 1.5 * 1024 * 1024, so the "1.5 MB" below counts a megabyte as
            // 1024 * 1024 bytes.
            out.write(new byte[1536 * 1024]);
        }
        try (FtpServer server = new FtpServer(root, "FTP_USER_ID", "FTP_PASSWORD", "euc-kr")) {
            FTPFragment fragment = show(server);
            View screen = fragment.getView();
            ListView content = ((PullToRefreshListView) screen.findViewById(R.id.list_ftp_content)).getRefreshableView();

            fragment.swipeListener.OnClickListView(1);
            assertEquals("[movie.avi]", waitForList(screen, content, 1));
            // Calling the wrapped adapter directly uses index 0 with no header offset.
            View row = ((HeaderViewListAdapter) content.getAdapter()).getWrappedAdapter().getView(0, null, content);
            assertEquals("1.5 MB", ((TextView) row.findViewById(R.id.explorer_resMeta_1)).getText().toString());
        }
    }

    /** The FTP page on screen, its server setting pointed at the stand-in server. */
    private static FTPFragment show(FtpServer server) {
        // Static fields, so they are set before the fragment is created and are shared by every
        // FTPFragment.
        FTPFragment.ftpServerIp = "127.0.0.1";
        FTPFragment.ftpServerPort = String.valueOf(server.getPort());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FTPFragment fragment = new FTPFragment();
        // commitNow attaches the fragment at once, so getView is ready on return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Waits for the content list to show the given number of entries and names them, folders with "/". */
    private static String waitForList(View screen, ListView content, int count) throws InterruptedException {
        FTPContentListAdapter adapter = null;
        // Up to 1000 rounds of 10 ms. If the wait runs out, the names the adapter last held are
        // returned, and the caller's assertion shows the mismatch.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (content.getAdapter() != null) {
                adapter = (FTPContentListAdapter) ((HeaderViewListAdapter) content.getAdapter()).getWrappedAdapter();
                // Both conditions are needed: the panel shown and the entry count reached.
                if (screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE && adapter.getCount() == count) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (FTPFile file : adapter.arSrc) {
            names.add(file.getName() + (file.isDirectory() ? "/" : ""));
        }
        // Sorted, so the server's listing order does not matter.
        java.util.Collections.sort(names);
        return names.toString();
    }
}
