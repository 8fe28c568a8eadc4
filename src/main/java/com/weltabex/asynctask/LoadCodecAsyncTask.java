/*
 * Searches external storage for a codec archive and unpacks it into the app's private files
 * directory. doInBackground walks the whole external storage tree for files whose names contain
 * libvlcjni, opens each one that ends in .zip, and scans its entries. The first archive holding an
 * entry that CodecUtil accepts by size is extracted in full with fastUnzip, and the search then
 * stops. The ResponseEntry carries SUCCESS_CODE only in that case; otherwise no result code is
 * set.
 */
package com.weltabex.asynctask;

import android.content.Context;
import android.os.Environment;

import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.utils.CodecUtil;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class LoadCodecAsyncTask extends BaseAsyncTask {
    private final String TAG = "LoadCodecAsyncTask";

    public LoadCodecAsyncTask(Context context, BaseMessageListener messageListener, boolean isProgress) {
        super(context, messageListener, isProgress);
    }

    @Override
    protected ResponseEntry doInBackground(String... params) {
        ResponseEntry responseEntry = new ResponseEntry();
        boolean result = false;

        // RegexFileFilter matches against the file name, and TrueFileFilter makes the search
        // descend into every subdirectory.
        Collection<File> files = FileUtils.listFiles(Environment.getExternalStorageDirectory(), new RegexFileFilter(".*libvlcjni.*"), TrueFileFilter.TRUE);

        if (files != null) {

            for (File f : files) {
                try {
                    // The extension test is case-insensitive, so a name ending in .ZIP also
                    // qualifies.
                    if (!f.getAbsolutePath().toLowerCase().endsWith(".zip")) {
                        continue;
                    }

                    ZipFile zipFile = new ZipFile(f, ZipFile.OPEN_READ);
                    try {
                    Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

                    while (zipFileEntries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();

                        // an entry of the expected codec size marks this archive as the codec package
                        if (CodecUtil.INSTANCE.isExistExternalCodec(entry.getSize())) {
                            result = true;
                            // The whole archive, not only the matching entry, is extracted under
                            // getFilesDir, and the target path keeps a trailing slash.
                            String unzipLocation = mContext.getFilesDir().getAbsolutePath() + "/";
                            CodecUtil.INSTANCE.fastUnzip(f.getAbsolutePath(), unzipLocation);
                            LogUtil.INSTANCE.info(TAG, "unzipLocation : " + unzipLocation);
                            responseEntry.setResultCode(ResponseCode.SUCCESS_CODE);
                            break;
                        }
                    }
                    } finally {
                        // The archive is closed even when unzipping throws. The catch below then
                        // logs the error and moves on to the next candidate file.
                        zipFile.close();
                    }

                    if (result) {
                        break;
                    }

                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        }
        return responseEntry;
    }
}
