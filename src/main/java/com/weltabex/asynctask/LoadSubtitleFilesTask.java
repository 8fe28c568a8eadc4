/*
 * Builds the list shown in a subtitle file picker for one directory path. doInBackground takes the
 * path as its first parameter and asks loadSubtitles for entries. A non-empty list is wrapped in a
 * ListSubtitleEntry with SUCCESS_CODE, an empty one gives FAIL_CODE, and an exception leaves the
 * code unset. loadSubtitles places a back entry first unless the path is the external storage
 * root, then adds visible subdirectories and .smi or .srt files in the order the file system lists
 * them.
 */
package com.weltabex.asynctask;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.weltabex.R;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ListSubtitleEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.model.SubtitleEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Lists subtitle files and folders in a directory
 */
public class LoadSubtitleFilesTask extends BaseAsyncTask {
    private final String TAG = "LoadSubtitleFilesTask";

    public LoadSubtitleFilesTask(Context context, BaseMessageListener messageListener, boolean isProgress) {
        super(context, messageListener, isProgress);
    }

    @Override
    protected ResponseEntry doInBackground(String... params) {
        ResponseEntry responseEntry = new ResponseEntry();
        ListSubtitleEntry listSubtitleEntry = new ListSubtitleEntry();

        try {
            String filePath = params[0];
            ArrayList<SubtitleEntry> subtitleEntries = loadSubtitles(filePath);

            // Outside the storage root, the back entry alone makes the list non-empty, so an empty
            // directory still reports SUCCESS_CODE. FAIL_CODE arises only at the root when nothing
            // matches.
            if (subtitleEntries != null && subtitleEntries.size() > 0) {
                listSubtitleEntry.setSubtitleEntries(subtitleEntries);
                responseEntry.setResultCode(ResponseCode.SUCCESS_CODE);
                responseEntry.setResultBaseMessage(listSubtitleEntry);
            } else {
                responseEntry.setResultCode(ResponseCode.FAIL_CODE);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        return responseEntry;
    }

    private ArrayList<SubtitleEntry> loadSubtitles(String filePath) throws Exception {
        ArrayList<SubtitleEntry> subtitles = new ArrayList<>();
        File file = null;

        try {
            file = new File(filePath);
            // Creates the directory and any missing parents. A SecurityException is only logged,
            // and listing continues.
            file.mkdirs();
        } catch (SecurityException e) {
            Log.e(TAG, "unable to write on the sd card ");
        }

        LogUtil.INSTANCE.debug(TAG, "loadSubtitles > file : " + file);

        // add a "back" entry unless we are at the storage root
        File defaultPath = Environment.getExternalStorageDirectory();
        if (!defaultPath.equals(file)) {
            SubtitleEntry subtitleEntry = new SubtitleEntry();
            String path = file.toString();
            // The back entry's name is the last path segment including its leading slash, so
            // /sdcard/Movies gives /Movies. setBack(true) tells it apart from real entries.
            String up = path.substring(path.lastIndexOf("/"), path.length());
            subtitleEntry.setFile(up);
            subtitleEntry.setIcon(R.drawable.popup_icon_back);
            subtitleEntry.setBack(true);
            subtitles.add(0, subtitleEntry);
        }


        if (file.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Accepts any file or directory that is not hidden. Subtitle extensions are
                    // filtered later, in the loop.
                    return ((sel.isFile() || sel.isDirectory()) && !sel.isHidden());
                }
            };

            String[] fList = file.list(filter);
            // list returns null when the path is not a readable directory, and the empty array
            // keeps the loop from failing.
            if (fList == null) {
                fList = new String[0];
            }
            LogUtil.INSTANCE.debug(TAG, "loadSubtitles > fList : " + fList.length);
            for (int i = 0; i < fList.length; i++) {
                SubtitleEntry subtitleEntry = new SubtitleEntry();
                subtitleEntry.setFile(fList[i]);
                subtitleEntry.setIcon(R.drawable.popup_icon_smi);
                subtitleEntry.setBack(false);

                //check whether its a directory or regular file.
                File sel = new File(file, fList[i]);
                // Directories are always kept, and the folder icon replaces the subtitle icon set
                // above.
                if (sel.isDirectory()) {
                    subtitleEntry.setIcon(R.drawable.popup_icon_folder);
                    subtitleEntry.setFolder(true);
                    subtitles.add(subtitleEntry);
                } else {
                    //else add only *.smi or *.srt files
                    if (fList[i].toLowerCase().endsWith(".smi") ||
                            fList[i].toLowerCase().endsWith(".srt")) {
                        subtitles.add(subtitleEntry);
                    }
                }
            }


        } else {
            LogUtil.INSTANCE.debug(TAG, "path does not exist");
        }

        return subtitles;
    }

}
