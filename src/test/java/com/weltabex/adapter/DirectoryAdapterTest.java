/*
 * Walks DirectoryAdapter through a small storage tree: the root lists the storages, browse by
 * index or by name goes down, and ".." climbs back to the root. Under external storage it makes a
 * Movies folder holding one subfolder, one AVI, one text file and one hidden AVI, then reads rows
 * through getView to check each title and sub-text.
 */
package com.weltabex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.utils.PreferenceUtil;

import org.beltalio.mmengine.MMEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class DirectoryAdapterTest {

    @Test
    public void browsesFromTheStoragesIntoFoldersWithTheirCountsAndBackUp() throws Exception {
        MMEngine.getInstance();
        // Custom paths are cleared so the root rows come from the storages alone.
        PreferenceUtil.INSTANCE.setCustomPaths("");
        File storage = Environment.getExternalStorageDirectory();
        File movies = new File(storage, "Movies");
        new File(movies, "Trips").mkdirs();
        File clip = TestMedia.avi(new File(movies, "clip.avi"), "DIVX", 160, 120, 1, 5);
        new File(movies, "notes.txt").createNewFile();
        new File(movies, ".hidden.avi").createNewFile();

        DirectoryAdapter adapter = new DirectoryAdapter();
        assertTrue(adapter.isRoot());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("Internal memory", text(adapter.getView(0, null, parent), R.id.title));
        // Movies is the only folder made directly under storage, so the storage row counts one
        // folder.
        assertEquals("1 folder", text(adapter.getView(0, null, parent), R.id.text));

        assertTrue(adapter.browse(0));
        assertEquals(storage.getPath(), adapter.getmCurrentDir());
        assertTrue(adapter.browse("Movies"));
        // ".." first, then the folders, then the media files; hidden and non-media files are left out.
        assertEquals(3, adapter.getCount());
        assertEquals("Parent folder", text(adapter.getView(0, null, parent), R.id.text));
        assertEquals("Trips", text(adapter.getView(1, null, parent), R.id.title));
        assertTrue(adapter.isChildFile(2));
        // The media row's title leaves out the extension.
        assertEquals("clip", text(adapter.getView(2, null, parent), R.id.title));
        // browse on a file row returns false and stays in Movies.
        assertFalse(adapter.browse(2));
        List<String> media = adapter.getAllMediaLocations();
        // Only clip.avi is listed, as the URI MMEngine.PathToURI builds from its path.
        assertEquals(List.of(MMEngine.PathToURI(clip.getPath())), media);

        assertTrue(adapter.browse(".."));
        assertEquals(storage.getPath(), adapter.getmCurrentDir());
        // Two steps up: first to the storage directory, then to the root.
        assertTrue(adapter.browse(".."));
        assertTrue(adapter.isRoot());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
