/*
 * Drives FileListFragment through a small folder tree built in the cache directory: it checks the
 * listing order, a cut of a file pasted into a subfolder through FileActionsHelper.cutFile and
 * FileMover, and a confirmed delete of a non-empty folder through FileActionsHelper.deleteFile.
 * The listing arrives after the main looper runs, so every step goes through waitForList, which
 * idles the looper until the adapter shows the expected folder with the expected count. The cut
 * has to come before FileMover runs, since the mover is given only the target folder and the paste
 * mode.
 */
package com.weltabex.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.weltabex.R;
import com.weltabex.fileexplorer.callbacks.OperationCallback;
import com.weltabex.fileexplorer.model.FileListEntry;
import com.weltabex.fileexplorer.util.FileActionsHelper;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.fileexplorer.workers.FileMover;
import com.weltabex.view.FileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

    @Test
    public void listsAFolderMovesAFileAndDeletesAFolder() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        new File(root, "Movies/old").mkdirs();
        new File(root, "Docs").mkdirs();
        write(new File(root, "b.mkv"), 3);
        write(new File(root, "a.avi"), 1);
        write(new File(root, "Movies/old/clip.mp4"), 2);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        // The fragment takes its starting folder from this argument, which must be set before the
        // fragment is added.
        args.putString(FileListFragment.CURRENT_DIR_DIR, root.getPath());
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view and adapter exist before the first
        // wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // listed: folders first, then files, by name
        assertEquals("[Docs, Movies, a.avi, b.mkv]", waitForList(fragment, root, 4));

        // cut a.avi, paste it in Movies (what the paste confirmation runs)
        FileActionsHelper.cutFile(new File(root, "a.avi"), fragment);
        // Opens Movies and waits for its one entry, so the old root listing is gone before the
        // paste.
        fragment.listContents(new File(root, "Movies"));
        waitForList(fragment, new File(root, "Movies"), 1);
        // After the paste Movies lists old before a.avi, folders first.
        new FileMover(fragment, FileUtil.getPasteMode()).execute(new File(root, "Movies"));
        assertEquals("[old, a.avi]", waitForList(fragment, new File(root, "Movies"), 2));
        assertFalse(new File(root, "a.avi").exists());

        // delete the folder old with what is in it, after the confirmation
        final List<String> outcome = new ArrayList<>();
        // The callback records the outcome so success and failure can be told apart; nothing is
        // removed until the confirmation is clicked below.
        FileActionsHelper.deleteFile(new File(root, "Movies/old"), fragment, new OperationCallback<Void>() {
            @Override
            public Void onSuccess() {
                outcome.add("deleted");
                return null;
            }

            @Override
            public void onFailure(Throwable e) {
                outcome.add("failed " + e);
            }
        });
        // Clicks button1 of the most recent dialog, the confirmation deleteFile opened, so no
        // other dialog may open in between.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("[a.avi]", waitForList(fragment, new File(root, "Movies"), 1));
        assertEquals("[deleted]", outcome.toString());
        assertFalse(new File(root, "Movies/old").exists());
        assertTrue(new File(root, "Movies/a.avi").exists());
    }

    /**
     * Writes size zero bytes, enough for the file to exist with a known length.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /** Waits for the list to show the folder with the given number of entries and names them in order. */
    private static String waitForList(FileListFragment fragment, File dir, int count) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Up to 1000 rounds of 10 ms, about ten seconds; on timeout it returns whatever is listed,
        // so the caller's assertion shows the mismatch.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            // Rebuilt each round, since the adapter can change between idles.
            for (int p = 0; p < fragment.mAdapter.getCount(); p++) {
                names.add(((FileListEntry) fragment.mAdapter.getItem(p)).getName());
            }
            // Checking the first entry's parent tells the wanted folder's listing from another of
            // the same size; a match reads the first entry, so count must be at least one.
            if (names.size() == count && dir.equals(((FileListEntry) fragment.mAdapter.getItem(0)).getPath().getParentFile())) {
                break;
            }
            Thread.sleep(10);
        }
        return names.toString();
    }
}
