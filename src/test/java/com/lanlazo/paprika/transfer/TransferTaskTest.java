/*
 * Drives upload and download tasks end to end against a local TransferServer under Robolectric,
 * checking both the listener's event stream and the bytes that land on each side. Each test gets a
 * fresh server and API key in setUp, and tearDown removes both, so static task state does not leak
 * between tests. The run helper points a task at the server URL, attaches a listener that records
 * events, blocks until the task finishes and drains the main looper. find then picks values out of
 * the recorded {type, status, value} triples, and the download tests first upload through the same
 * path to obtain a key.
 */
package com.lanlazo.paprika.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;


import com.lanlazo.paprika.transfer.server.TransferServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferTaskTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private TransferServer server;
    /**
     * large is 300 * 1024 = 307200 bytes from Random(7), so its content is the same on every run
     * and is compared byte for byte after transfer.
     */
    private File small, large;

    @Before
    public void setUp() throws Exception {
        server = new TransferServer();
        server.start(5000, true);
        // The API key is set through a static setter, so it stays set for every task until
        // tearDown clears it.
        BaseTask.setApiKey("test-api-key");
        small = folder.newFile("note.txt");
        Files.write(small.toPath(), "hello transfer".getBytes("UTF-8"));
        large = folder.newFile("clip.bin");
        byte[] data = new byte[300 * 1024];
        new Random(7).nextBytes(data);
        Files.write(large.toPath(), data);
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the static key so a later test does not start with the one set here.
        BaseTask.setApiKey(null);
    }

    /** Runs the task against the stand-in server and returns the listener's {type, status, value} events. */
    private List<Object[]> run(BaseTask task) {
        List<Object[]> events = new ArrayList<>();
        // Points the task at this test's server through a supplier of its URL.
        task.setOptionValues(() -> server.getApiUrl());
        task.setOnTaskListener((type, status, value) -> events.add(new Object[]{type, status, value}));
        // await blocks until the task has finished; idling the main looper then runs anything
        // posted there, such as listener calls, before the list is handed back.
        task.start();
        task.await();
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    private static Object find(List<Object[]> events, int type, int status) {
        // Returns the value of the first event matching type and status, or "" when that event
        // carries no value, so assertNotNull still passes for value-less events: {10, 2562, null}
        // yields "", while an event that never came yields null.
        for (Object[] e : events) if ((int) e[0] == type && (int) e[1] == status) return e.length > 2 && e[2] != null ? e[2] : "";
        return null;
    }

    private String upload() {
        List<Object[]> events = run(new UploadTask(context, new File[]{small, large}, TransferTask.TransferMode.UPLOAD));
        // The last recorded status must be 257, the same end status the other successful runs
        // assert.
        assertEquals(257, (int) events.get(events.size() - 1)[1]);
        // Returns the value of event (10, 2571), which the tests use as the key of the upload.
        return (String) find(events, 10, 2571);
    }

    @Test
    public void uploadSignsInCreatesAKeyAndSendsTheFiles() throws Exception {
        List<Object[]> events = run(new UploadTask(context, new File[]{small, large}, TransferTask.TransferMode.UPLOAD));

        assertNotNull(find(events, 10, 2562));            // device token fetched
        String key = (String) find(events, 10, 2571);    // key created
        // The key is expected to be six characters long, the same form as the "000000" used in the
        // wrong-key test.
        assertEquals(6, key.length());
        TransferTask.FileState started = (TransferTask.FileState) find(events, 100, 25604);
        assertNotNull(started);
        assertNotNull(find(events, 100, 25605));         // a file finished
        Object[] last = events.get(events.size() - 1);
        assertEquals(1, (int) last[0]);
        assertEquals(257, (int) last[1]);
        // Files are looked up on the server under the key and their plain names, and must match
        // the originals byte for byte.
        assertArrayEquals(Files.readAllBytes(small.toPath()), server.getStoredFile(key, "note.txt"));
        assertArrayEquals(Files.readAllBytes(large.toPath()), server.getStoredFile(key, "clip.bin"));
    }

    @Test
    public void canceledUploadEndsAsCanceled() {
        UploadTask task = new UploadTask(context, new File[]{large}, TransferTask.TransferMode.UPLOAD);
        List<Object[]> events = new ArrayList<>();
        task.setOptionValues(() -> server.getApiUrl());
        task.setOnTaskListener((type, status, value) -> events.add(new Object[]{type, status, value}));
        task.start();
        // cancel is called right after start and before await, so the request reaches the task
        // before the test waits for it to end.
        task.cancel();
        task.await();
        shadowOf(Looper.getMainLooper()).idle();

        // A canceled run is expected to record type 1 status 258 and never the success status 257.
        assertNotNull(find(events, 1, 258));
        assertEquals(null, find(events, 1, 257));
    }

    @Test
    public void downloadReceivesTheFilesOfAKey() throws Exception {
        String key = upload();
        File dest = folder.newFolder("received");

        List<Object[]> events = run(new DownloadTask(context, key, Uri.fromFile(dest)));

        assertEquals(257, (int) events.get(events.size() - 1)[1]);
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(dest, "note.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(large.toPath()), Files.readAllBytes(new File(dest, "clip.bin").toPath()));
        // No leftover file with the extra suffix may remain beside clip.bin once the download has
        // ended.
        assertFalse(new File(dest, "clip.bin.sendanywhere").exists());
        // Dividing lastModified by 1000 compares whole seconds, so sub-second differences in
        // stored times do not fail the check.
        assertEquals(small.lastModified() / 1000, new File(dest, "note.txt").lastModified() / 1000);   // sender's time kept
    }

    @Test
    public void foldersAndClashingNamesKeepTheirFilesApart() throws Exception {
        File album = folder.newFolder("album");
        File inAlbum = new File(album, "note.txt");
        Files.write(inAlbum.toPath(), "album note".getBytes("UTF-8"));
        new File(album, "sub").mkdir();
        Files.write(new File(album, "sub/note.txt").toPath(), "sub note".getBytes("UTF-8"));
        new File(album, "empty").mkdir();
        File other = new File(folder.newFolder("other"), "note.txt");
        Files.write(other.toPath(), "other note".getBytes("UTF-8"));
        // album holds note.txt, sub/note.txt and an empty folder, while small and other are two
        // more top-level files both named note.txt, so names clash on the receiving side.
        List<Object[]> sent = run(new UploadTask(context, new File[]{album, small, other}, TransferTask.TransferMode.UPLOAD));
        String key = (String) find(sent, 10, 2571);
        File dest = folder.newFolder("received");
        new File(dest, "album").mkdir();
        // A local album/note.txt exists before the download, so an incoming file meets an existing
        // one.
        Files.write(new File(dest, "album/note.txt").toPath(), "mine".getBytes("UTF-8"));

        List<Object[]> events = run(new DownloadTask(context, key, Uri.fromFile(dest)));

        assertEquals(257, (int) events.get(events.size() - 1)[1]);
        // The existing local file is left untouched and the incoming album note lands as
        // note(1).txt.
        assertEquals("mine", new String(Files.readAllBytes(new File(dest, "album/note.txt").toPath()), "UTF-8"));
        assertEquals("album note", new String(Files.readAllBytes(new File(dest, "album/note(1).txt").toPath()), "UTF-8"));
        assertEquals("sub note", new String(Files.readAllBytes(new File(dest, "album/sub/note.txt").toPath()), "UTF-8"));
        // The empty folder arrives as a folder holding a .empty file.
        assertTrue(new File(dest, "album/empty/.empty").isFile());
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(dest, "note.txt").toPath()));
        // The second top-level note.txt is expected as note-1.txt, a different suffix form from
        // the note(1).txt used inside the folder.
        assertEquals("other note", new String(Files.readAllBytes(new File(dest, "note-1.txt").toPath()), "UTF-8"));
    }

    @Test
    public void downloadOfAWrongKeyReportsNoSuchKey() throws Exception {
        File dest = folder.newFolder("received");

        // "000000" has the six-character form of a real key but was never issued by this server.
        List<Object[]> events = run(new DownloadTask(context, "000000", Uri.fromFile(dest)));

        assertNotNull(find(events, 2, 532));             // ERROR_NO_EXIST_KEY
        // The run ends with type 1 status 259 rather than the success status 257.
        assertNotNull(find(events, 1, 259));
        // Nothing may be written to the destination when the key is unknown.
        assertTrue(dest.list().length == 0);
    }
}
