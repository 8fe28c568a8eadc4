/*
 * Checks that LoadCodecAsyncTask finds a codec zip in the codec folder of external storage and
 * unpacks it into the app's files folder. It must report result code 200 through its listener. The
 * zip holds a single libvlcjni.so entry of exactly EXTERNAL_CODEC_SIZE zero bytes. The test pumps
 * the main looper for up to 20 seconds for the answer.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.weltabex.model.ResponseEntry;
import com.weltabex.utils.CodecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LoadCodecAsyncTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theCodecZipIsFoundAndUnpackedAndTheListenerHearsSuccess() throws Exception {
        // The zip sits in the codec folder, not in Download as in the FinderCodecAsyncTask test.
        File zip = new File(Environment.getExternalStorageDirectory(), "codec/libvlcjni-arm64.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry is at the zip root, so the library is expected straight in the files
            // folder with no subfolder.
            out.putNextEntry(new ZipEntry("libvlcjni.so"));
            byte[] block = new byte[64 * 1024];
            // The zip is written in 64 KiB blocks, with the last cut to the remainder, so the
            // entry totals exactly EXTERNAL_CODEC_SIZE bytes.
            for (long left = CodecUtil.EXTERNAL_CODEC_SIZE; left > 0; left -= block.length) {
                out.write(block, 0, (int) Math.min(block.length, left));
            }
        }

        AtomicReference<ResponseEntry> result = new AtomicReference<>();
        // The task is constructed with false as its third argument.
        new LoadCodecAsyncTask(app, result::set, false).execute();
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        assertEquals(200, result.get().getResultCode());
        // The unpacked file must have the full codec size, which shows the entry was copied
        // completely.
        assertEquals(CodecUtil.EXTERNAL_CODEC_SIZE, new File(app.getFilesDir(), "libvlcjni.so").length());
    }
}
