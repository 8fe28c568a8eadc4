/*
 * Checks that a codec library file in the app's files folder is reported as present only when the
 * external-codec setting is on and the file is large enough. A file of exactly EXTERNAL_CODEC_SIZE
 * bytes counts. The same file shortened by one byte does not count.
 */
package com.weltabex.codec;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.weltabex.GlobalApplication;
import com.weltabex.utils.CodecUtil;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CheckExistExternalCodecTest {

    @Test
    public void aCodecLibraryInTheFilesFolderCountsOnlyWhenTheSettingUsesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setLength on a new "rw" file creates it at that size. No bytes are written; only the
        // length is set.
        try (RandomAccessFile lib = new RandomAccessFile(new File(context.getFilesDir(), "libvlcjni.so"), "rw")) {
            lib.setLength(CodecUtil.EXTERNAL_CODEC_SIZE);
        }
        PreferenceUtil.INSTANCE.setUseExternalCodec(false);
        assertEquals(Constrants.NOT_EXIST_EXTERNAL_CODEC, existExternalCodec(context));

        PreferenceUtil.INSTANCE.setUseExternalCodec(true);
        assertEquals(Constrants.EXIST_EXTERNAL_CODEC, existExternalCodec(context));
        // With the setting on and the file in place, initCodec marks the codec as supported.
        GlobalApplication.initCodec();
        assertEquals(true, GlobalApplication.codecSupported);

        try (RandomAccessFile lib = new RandomAccessFile(new File(context.getFilesDir(), "libvlcjni.so"), "rw")) {
            // Truncates the same file to one byte under the required size, with the setting still
            // on.
            lib.setLength(CodecUtil.EXTERNAL_CODEC_SIZE - 1);
        }
        assertEquals(Constrants.NOT_EXIST_EXTERNAL_CODEC, existExternalCodec(context));
    }

    /**
     * Maps the checker's boolean onto the Constrants codes so the assertions compare against those
     * constants.
     */
    private static int existExternalCodec(Context context) {
        return new CheckExistExternalCodec(context).existExternalCodec()
                ? Constrants.EXIST_EXTERNAL_CODEC : Constrants.NOT_EXIST_EXTERNAL_CODEC;
    }
}
