/*
 * Keeps the current playlist in memory as a singleton and writes playlist rows to MediaDatabase.
 * Entries come in through initItemsInPlayList, which replaces the playlist, or addItemsInPlayList,
 * which appends to it. Both go through put, which stores each entry in a PlayListCache keyed by
 * its directory and also appends it to an ordered list. prevMedia and nextMedia walk that ordered
 * list by location to find the neighbour of the current entry. generatePlayList and
 * addItemInPlayList touch only the database, not the in-memory state.
 */
package com.weltabex.controler;

import com.weltabex.cache.PlayListCache;
import com.weltabex.database.MediaDatabase;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.PlayListEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum PlaylistControler {

    INSTANCE;

    private final String TAG = "PlaylistControler";
    /**
     * Cache sized 100, keyed by directory; kept beside mMediaEntries, which holds the order that
     * prev and next navigation uses.
     */
    private PlayListCache mPlayListCache = null;
    private List<MediaEntry> mMediaEntries = null;

    PlaylistControler() {
        mPlayListCache = new PlayListCache(100);
        mPlayListCache.clear();
        mMediaEntries = new ArrayList<MediaEntry>();
    }

    public void clear() {

        if(mPlayListCache != null) {
            mPlayListCache.clear();
        }

        if(mMediaEntries != null ) {
            mMediaEntries.clear();
        }
    }


    /**
     * Returns the live list rather than a copy, so changes by the caller show up in size,
     * prevMedia and nextMedia.
     */
    public List<MediaEntry> getMediaList() {
        return mMediaEntries;
    }
    /**
     * Replaces the list reference without touching the cache, so the two can hold different
     * entries afterwards.
     */
    public void setMediaEntries(List<MediaEntry> mediaEntries) {
        mMediaEntries = mediaEntries;
    }

    public int size() {
        return mMediaEntries.size();
    }

    /**
     * The cache is written before the list, so if the cache put throws, the entry is logged as an
     * error and never reaches the list. Duplicates are appended to the list each time they are
     * put.
     */
    private void put(String directory, MediaEntry mediaEntry) {
        try {
            LogUtil.INSTANCE.info(TAG, "directory : "+ directory + " , mediaEntry title : "+ mediaEntry.getTitle());
            mPlayListCache.put(directory, mediaEntry);

            mMediaEntries.add(mediaEntry);

        } catch(Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }

    }


    /**
     * Creates the playlist for the entry's directory and inserts the entry, then returns true if
     * either database call reports success. The insert always runs, even when the playlist already
     * existed or its creation failed.
     */
    public boolean generatePlayList(MediaEntry media) {
        boolean result = false;
        if (media == null) {
            return result;
        }

        try {
            String directory = media.getDirectory();

            result = MediaDatabase.getInstance().playlistAdd(directory);
            boolean itemAdded = addItemInPlayList(media);

            if (result == true) {
                return true;
            }

            result = itemAdded;
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return result;
    }

    /**
     * Inserts the entry's location at position 0 of its directory's playlist. A row id above 0
     * means success; any exception leaves the id at -1, so the result is false.
     */
    public boolean addItemInPlayList(MediaEntry media) {

        boolean result = false;
        long resultId = -1;
        try {
            String directory = media.getDirectory();
            String location = media.getLocation();
            resultId = MediaDatabase.getInstance().playlistInsertItem(directory, 0, location);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        LogUtil.INSTANCE.info("devtraceplaylist", "addItemInPlayList > result : " + resultId);

        if (resultId > 0) {
            result = true;
        }

        return result;
    }

    public void addItemsInPlayList(List<MediaEntry> mediaEntries) {
        try {
            for (MediaEntry mediaEntry : mediaEntries) {
                put(mediaEntry.getDirectory(), mediaEntry);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Clears both the cache and the list first, so the given entries become the whole playlist.
     */
    public void initItemsInPlayList(List<MediaEntry> mediaEntries) {
        try {
            clear();

            for (MediaEntry mediaEntry : mediaEntries) {
                put(mediaEntry.getDirectory(), mediaEntry);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    public ArrayList<MediaEntry> findListPlayMediasByDirectory(String directory) {
        ArrayList<PlayListEntry> listPlayMeidas = MediaDatabase.getInstance().playlistEntryGetItems(directory);
        for(PlayListEntry playlist : listPlayMeidas){
            LogUtil.INSTANCE.info("devtraceplaylist", "playlist : "+ playlist.toString());
        }
        return null;
    }

    private static String getMediaType() {
        return "video/mp4";
    }


    /**
     * Returns the entry just before the first one whose location matches the current one. With the
     * list A, B, C and current B, the loop stores A, then stops at B, so A is returned. If the
     * current entry is first the result is null; if no location matches, the loop runs to the end
     * and returns C, the last entry.
     */
    public MediaEntry prevMedia(MediaEntry currentMediaEntry) {
        if(currentMediaEntry == null)  {
            return null;
        }

        MediaEntry result = null;



        String curMediaPath = currentMediaEntry.getLocation();

        try {
            for(MediaEntry me : mMediaEntries) {
                LogUtil.INSTANCE.info(TAG, "media title : "+  me.getTitle());
            }
            for(MediaEntry me : mMediaEntries){
                if(StringUtils.equals(curMediaPath, me.getLocation()) == true) {
                    break;
                }
                result = me;
            }

            if(result != null) {
                LogUtil.INSTANCE.info(TAG, "hit >>> media title : "+  result.getTitle());
            }

        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }



        return result;

    }

    /**
     * Returns the entry just after the first one whose location matches. With A, B, C and current
     * B, the flag is set at B and C is returned on the next pass. If the match is last, or nothing
     * matches, the result is null.
     */
    public MediaEntry nextMedia(MediaEntry currentMediaEntry) {
        if(currentMediaEntry == null)  {
            return null;
        }

        MediaEntry result = null;

        String curMediaPath = currentMediaEntry.getLocation();

        try {
            for(MediaEntry me : mMediaEntries) {
                LogUtil.INSTANCE.info(TAG, "media title : "+  me.getTitle());
            }

            boolean bNext = false;
            for(MediaEntry me : mMediaEntries){
                if(bNext == true) {
                    LogUtil.INSTANCE.info(TAG, "hit >>> media title : " + me.getTitle());
                    return me;
                }

                if(StringUtils.equals(curMediaPath, me.getLocation())){
                    bNext = true;
                }
            }

        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return result;

    }

}
