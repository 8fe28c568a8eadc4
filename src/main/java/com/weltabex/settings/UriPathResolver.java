package com.weltabex.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Turns a file Uri under the "/sdcard" link into one under the external storage folder it stands for. */
public class UriPathResolver {

    public static String getRealPath(Context context, Uri uri) {
        String path = uri.getPath();
        if (path != null && (path.equals("/sdcard") || path.startsWith("/sdcard/"))) {
            path = Environment.getExternalStorageDirectory().getPath() + path.substring("/sdcard".length());
            return Uri.fromFile(new java.io.File(path)).toString();
        }
        return uri.toString();
    }
}
