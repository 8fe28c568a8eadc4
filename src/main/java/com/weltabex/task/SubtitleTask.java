package com.weltabex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weltabex.utils.FileUtil;

/**
 * Made at the main screen's start: makes the folder the subtitles are kept in, off the main
 * thread.
 */
public class SubtitleTask extends AsyncTask<Void, Void, String> {

    public SubtitleTask(Context context) {
    }

    @Override
    protected String doInBackground(Void... params) {
        return FileUtil.INSTANCE.makeSubtitleDirectory();
    }
}
