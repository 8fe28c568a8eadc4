package com.weltabex.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The external codec library (libvlcjni.so) as a file: recognising it and unpacking its archive.
 */
public enum CodecUtil {
    INSTANCE;

    /** The size of the external codec library's build (the one the settings screen also checks for). */
    public static final long EXTERNAL_CODEC_SIZE = 14339132L;

    /** A file is taken for the codec library by its size alone. */
    public boolean isExistExternalCodec(long size) {
        return size == EXTERNAL_CODEC_SIZE;
    }

    /** Unpacks every entry of the zip file under the folder location (which ends with '/'). */
    public void fastUnzip(String zipFile, String location) throws IOException {
        File dir = new File(location);
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[64 * 1024];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
