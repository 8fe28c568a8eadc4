/*
 * Checks that FinderCodecAsyncTask finds a codec zip in the Download folder of external storage,
 * unpacks it into the app's files folder and reports TRUE through its listener. It also checks
 * that the task reports FALSE and writes nothing when no zip qualifies. Each test first builds its
 * zips with codecZip. It then calls find, which starts the task and pumps the main looper until
 * the listener has answered.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.weltabex.utils.CodecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FinderCodecAsyncTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A zip on external storage holding the codec library (of the codec's size) and a readme. */
    private File codecZip(String name, String entryName, long size) throws Exception {
        // The result of mkdirs is ignored because the folder may already exist from an earlier
        // call in the same test.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File zip = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("codec".getBytes("UTF-8"));
            // The readme entry is written before the library entry, so the library is not the
            // zip's only entry.
            out.putNextEntry(new ZipEntry(entryName));
            byte[] block = new byte[64 * 1024];
            // The entry is filled with zero bytes in 64 KiB blocks, and the last block is cut to
            // what remains. With a size of 150000 the writes are 65536, 65536 and 18928 bytes. A
            // size of zero or less gives an empty entry.
            for (long left = size; left > 0; left -= block.length) {
                out.write(block, 0, (int) Math.min(block.length, left));
            }
        }
        return zip;
    }

    private Boolean find() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        new FinderCodecAsyncTask(app, result::set).execute();
        // The listener's value stays null until the task reports, so a null return means no answer
        // came within 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Results the task posts to the main thread only run when the main looper is idled.
            // Without this the listener would never be called.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void theCodecZipOnExternalStorageIsFoundAndUnpackedIntoTheFilesFolder() throws Exception {
        // The entry is sized exactly at EXTERNAL_CODEC_SIZE so that it passes the size check the
        // next test exercises.
        codecZip("libvlcjni-armv7.zip", "lib/libvlcjni.so", CodecUtil.EXTERNAL_CODEC_SIZE);

        assertEquals(Boolean.TRUE, find());
        File lib = new File(app.getFilesDir(), "lib/libvlcjni.so");
        assertEquals(CodecUtil.EXTERNAL_CODEC_SIZE, lib.length());
        // The readme comes out as well, so the whole zip is extracted and each entry keeps its
        // path relative to the files folder.
        assertArrayEquals("codec".getBytes("UTF-8"), Files.readAllBytes(new File(app.getFilesDir(), "readme.txt").toPath()));
    }

    @Test
    public void aZipWithoutTheCodecsSizeOrWithAnEntryLeavingTheFolderIsRefused() throws Exception {
        // One zip fails on size, since 1000 bytes is not the codec's size. The other names an
        // entry that climbs two folders up. Neither may be unpacked, so the answer must be FALSE.
        codecZip("libvlcjni-old.zip", "lib/libvlcjni.so", 1000);
        codecZip("libvlcjni-evil.zip", "../../evil/libvlcjni.so", CodecUtil.EXTERNAL_CODEC_SIZE);

        assertEquals(Boolean.FALSE, find());
        assertFalse(new File(app.getFilesDir(), "lib/libvlcjni.so").exists());
        // This confirms that nothing was created outside the files folder.
        assertFalse(new File(app.getFilesDir(), "../../evil").exists());
    }
}
