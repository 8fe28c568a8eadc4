package com.weltabex.support;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.weltabex.R;
import com.weltabex.model.HttpResponse;
import com.weltabex.model.MediaItem;
import com.weltabex.model.SubtitleList;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists a folder for the player's subtitle browser off the main thread: a back row (unless the
 * folder is the storage root), its folders and its .smi and .srt files, hidden ones left out. The
 * callback hears 200 with the SubtitleList, or -1 when the folder can't be read.
 */
public class InfoPanel extends AsyncTask<String, Void, HttpResponse> {
    private final CountryCodeCallback callback;

    /** userRequested: the listing was asked for by the user. */
    public InfoPanel(Context context, CountryCodeCallback callback, boolean userRequested) {
        this.callback = callback;
    }

    @Override
    protected HttpResponse doInBackground(String... params) {
        File folder = new File(params[0]);
        String[] names = folder.list();
        if (names == null) {
            return new HttpResponse(-1, null, null);
        }
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        if (!folder.equals(Environment.getExternalStorageDirectory())) {
            MediaItem back = new MediaItem();
            back.setTitle("..");
            back.setIcon(R.drawable.popup_icon_back);
            back.setBackItem(true);
            items.add(back);
        }
        java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        for (String name : names) {
            File file = new File(folder, name);
            if (file.isHidden()) {
                continue;
            }
            String lower = name.toLowerCase(java.util.Locale.ENGLISH);
            if (!file.isDirectory() && !lower.endsWith(".smi") && !lower.endsWith(".srt")) {
                continue;
            }
            MediaItem item = new MediaItem();
            item.setTitle(name);
            item.setPath(file.getPath());
            item.setFolder(file.isDirectory());
            item.setIcon(file.isDirectory() ? R.drawable.popup_icon_folder : R.drawable.popup_icon_smi);
            items.add(item);
        }
        return new HttpResponse(200, null, new SubtitleList(items));
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
