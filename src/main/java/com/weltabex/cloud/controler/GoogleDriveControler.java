/*
 * Keeps process-wide caches of Google Drive entries: content entries keyed by their id, and
 * subtitle entries keyed by their title. Callers fill them through generateListContents or
 * generateListSubtitle, then read them back by id lookup, as full lists or through a folder
 * filter. Each cache write and read is wrapped so that an exception is logged instead of thrown,
 * and a failed lookup yields null. Both caches live as long as the enum constant INSTANCE and are
 * shared by every caller.
 */
package com.weltabex.cloud.controler;

import com.weltabex.cache.GoogleDriveCache;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.GoogleDriveContentEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum GoogleDriveControler {

    INSTANCE;

    private final String TAG = "GoogleDriveControler";


    /**
     * Content cache, filled by put with getId as the key; the subtitle cache beside it uses
     * getTitle as the key instead.
     */
    private GoogleDriveCache mGoogleDriveCache = null;
    private GoogleDriveCache mGoogleDriveSubtitleCache = null;

    GoogleDriveControler() {
        mGoogleDriveCache = new GoogleDriveCache(100);
        mGoogleDriveSubtitleCache = new GoogleDriveCache(100);

        mGoogleDriveCache.clear();
        mGoogleDriveSubtitleCache.clear();
    }

    /**
     * Keys by getId, so a second entry with the same id goes to the same key as the first.
     */
    public void generateContent(GoogleDriveContentEntry googleDriveContentEntry) {
        String contentId = googleDriveContentEntry.getId();
        LogUtil.INSTANCE.info("devtracegoogledrivecontroler", "generateMedia > contentId : " + contentId);
        put(contentId, googleDriveContentEntry);
    }

    public void generateListContents(List<GoogleDriveContentEntry> listContents) {

        for (GoogleDriveContentEntry entry : listContents) {
            generateContent(entry);
        }
    }

    public void generateListSubtitle(List<GoogleDriveContentEntry> listContents) {

        for (GoogleDriveContentEntry entry : listContents) {

            try {
                LogUtil.INSTANCE.info(TAG, "generateListSubtitle > getTitle : " + entry.getTitle());
                // An exception from one entry is logged and the loop moves on, so one bad entry
                // does not stop the rest.
                mGoogleDriveSubtitleCache.put(entry.getTitle(), entry);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    }

    private void put(String directory, GoogleDriveContentEntry googleDriveContentEntry) {
        try {
            LogUtil.INSTANCE.info(TAG, "directory : " + directory + ", googleDriveContentEntry.getTitle() : " + googleDriveContentEntry.getTitle());
            mGoogleDriveCache.put(directory, googleDriveContentEntry);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }


    public GoogleDriveContentEntry findMediaCategoryByContentId(String contentId) {
        GoogleDriveContentEntry googleDriveContentEntry = null;

        // A null, empty or whitespace-only id returns null without touching the cache.
        if (StringUtils.isBlank(contentId)) {
            googleDriveContentEntry = null;
        } else {
            try {
                googleDriveContentEntry = mGoogleDriveCache.get(contentId);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }

        return googleDriveContentEntry;
    }

    public ArrayList<GoogleDriveContentEntry> getListContents() {
        return mGoogleDriveCache.convertToList();
    }

    public ArrayList<GoogleDriveContentEntry> getListContentByFolderId(String contentId) {
        ArrayList<GoogleDriveContentEntry> results = new ArrayList<GoogleDriveContentEntry>();
        ArrayList<GoogleDriveContentEntry> contents = getListContents();

        for (GoogleDriveContentEntry content : contents) {
            // equalsIgnoreCase treats two nulls as equal, so a null contentId returns the entries
            // whose folder id is null. The scan is linear over the whole cache.
            if (StringUtils.equalsIgnoreCase(content.getFolderId(), contentId)) {
                results.add(content);
            }
        }

        return results;
    }


    public ArrayList<GoogleDriveContentEntry> getListSubtitle() {
        return mGoogleDriveSubtitleCache.convertToList();
    }

    /**
     * Only the content cache is emptied here; subtitle entries stay.
     */
    public void clear() {
        try {
            if (null != mGoogleDriveCache) {
                mGoogleDriveCache.clear();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }
}
