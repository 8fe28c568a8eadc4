/*
 * Groups MediaEntry items by their directory string into MediaCategoryEntry buckets, stored in a
 * MediaCategoryCache keyed by that directory. The writers (generateAudio, removeAudio and
 * appendMediaEntry) fetch the cached bucket or a fresh one, change it, then put it back. The
 * readers flatten the buckets, filter them by media type, sort them by directory, or prepend an
 * overview bucket. A separate lookup reads the MediaDatabase singleton for the video with the
 * latest time. Most methods catch exceptions and log them through LogUtil, and several then return
 * null.
 */
package com.weltabex.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.cache.MediaCategoryCache;
import com.weltabex.core.MediaWrapper;
import com.weltabex.database.MediaDatabase;
import com.weltabex.logs.print.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ListAudioCategoryEntries {

    private final String TAG = ListAudioCategoryEntries.class.getSimpleName();
    private Context context = null;
    /**
     * The single store of buckets, keyed by directory; every method except the database lookup
     * reads or writes it.
     */
    private MediaCategoryCache mAudioCategoryCache = null;
    /**
     * Holds the list from the latest getMediaCategoryEntries call; if that call fails, the
     * previous list (initially null) is returned again.
     */
    private List<MediaCategoryEntry> mediaCategoryEntries = null;

    public ListAudioCategoryEntries() {
        this.context = GlobalApplication.getContext();
        // Built with 100 and cleared at once, so each instance starts empty.
        this.mAudioCategoryCache = new MediaCategoryCache(100);
        this.mAudioCategoryCache.clear();
    }

    public int keySize() {
        return this.mAudioCategoryCache.keys().size();
    }

    public int size() {
        return this.mAudioCategoryCache.size();
    }

    public void clear() {
        // Empties each bucket before emptying the cache, so a caller still holding a bucket sees
        // it emptied too. Any exception stops the loop and is only logged.
        try {
            List<String> keys = new ArrayList<>(mAudioCategoryCache.keys());
            String key = null;

            for (int i = 0; i < keys.size(); i++) {
                key = keys.get(i);
                MediaCategoryEntry mediaCategoryEntry = findMediaCategoryByDirectory(key);
                if(mediaCategoryEntry != null) {
                    mediaCategoryEntry.clear();
                }
            }

            if(mAudioCategoryCache != null) {
                mAudioCategoryCache.clear();
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Precondition: the directory must not be blank, because getMediaCategory then returns null
     * and the next line throws outside any catch. The bucket is marked AUDIO, so
     * getAudioCategoryEntries includes it and getVideoCategoryEntries leaves it out.
     */
    public void generateAudio(MediaEntry originalMedia) {
        String directory = originalMedia.getDirectory();
        LogUtil.INSTANCE.info("devlogcategorycontroler", "generateAudio > directory : " + directory);
        MediaCategoryEntry mediaCategoryEntry = this.getMediaCategory(directory);
        mediaCategoryEntry.setCategoryMediaType(MediaCategoryEntry.CategoryMediaType.AUDIO.getType());
        mediaCategoryEntry.setDirectory(directory);
        mediaCategoryEntry.putMediaEntry(directory, originalMedia);

        // Writing back is what stores a newly created bucket; for an existing bucket it re-puts
        // the same object under the same key.
        this.put(directory, mediaCategoryEntry);
    }

    /**
     * Matches the media by its location inside the directory's bucket and returns what
     * removeMediaByPlayUrl reports. The bucket is put back even if nothing was removed, so a call
     * for an unknown directory leaves an empty bucket cached under it.
     */
    public boolean removeAudio(MediaEntry originalMedia) {
        String directory = originalMedia.getDirectory();
        String location = originalMedia.getLocation();
        LogUtil.INSTANCE.info("devlogmediaremove", "removeVideo > directory : " + directory + " , location : " + location);

        MediaCategoryEntry mediaCategoryEntry = this.getAudioCategory(directory);
        boolean isRemoved = mediaCategoryEntry.removeMediaByPlayUrl(directory, location);
        LogUtil.INSTANCE.info("devlogmediaremove", "removeVideo > isRemoved : " + isRemoved);

        this.put(directory, mediaCategoryEntry);

        return isRemoved;
    }

    /**
     * mediaEntry 데이터를 mediaCategoryEntry 에 추가한다.
     * */
    public void appendMediaEntry(MediaEntry mediaEntry) {
        // Null media is ignored. The category type is set to MEDIA only when getMediaCategory
        // returned null (a blank directory or a cache error), and no media type is set, so the two
        // type filters see only the type the bucket already carries.
        if (mediaEntry == null)  {
            return;
        }

        try {
            String directory = mediaEntry.getDirectory();
            MediaCategoryEntry mediaCategoryEntry = getMediaCategory(directory);
            if (mediaCategoryEntry == null) {
                mediaCategoryEntry = new MediaCategoryEntry();
                mediaCategoryEntry.setCategoryType(MediaCategoryEntry.CategoryType.MEDIA.getType());
            }

            mediaCategoryEntry.putMediaEntry(directory, mediaEntry);

            this.put(directory, mediaCategoryEntry);

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Flattens every bucket's media list into one new list, in the order convertToList returns the
     * buckets; nothing here catches a cache failure.
     */
    public ArrayList<MediaEntry> getAudioList() {
        ArrayList<MediaEntry> results = new ArrayList<>();

        List<MediaCategoryEntry> all = mAudioCategoryCache.convertToList();

        MediaCategoryEntry target = null;
        for (int i = 0; i < all.size(); i++) {
            target = all.get(i);
            results.addAll(target.getMediaList());
        }
        return results;

    }

    /**
     * Pure lookup: returns the cached bucket or null and never creates one; blank directories and
     * cache errors also give null.
     */
    public MediaCategoryEntry findMediaCategoryByDirectory(String directory) {
        MediaCategoryEntry mediaCategoryEntry = null;
        if (StringUtils.isBlank(directory))
            return null;
        try {
            mediaCategoryEntry = mAudioCategoryCache.get(directory);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }
        return mediaCategoryEntry;
    }


    /**
     * Logs the bucket size before storing, so a null bucket throws there, the exception is caught
     * and logged, and nothing is stored.
     */
    private void put(String directory, MediaCategoryEntry mediaCategoryEntry) {
        try {
            LogUtil.INSTANCE.info(TAG, "directory : " + directory + ", mediaCategoryEntry size : " + mediaCategoryEntry.mediaSize());
            mAudioCategoryCache.put(directory, mediaCategoryEntry);

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }
    }

    public ArrayList<String> getKeys() {
        return new ArrayList<>(mAudioCategoryCache.keys());
    }


    /**
     * Returns the cached bucket or, if there is none, a new one that stays out of the cache until
     * put is called. Returns null for a blank directory or when the cache throws.
     */
    private MediaCategoryEntry getMediaCategory(String directory) {
        MediaCategoryEntry mediaCategoryEntry = null;
        if (StringUtils.isBlank(directory)) {
            return null;
        }

        try {
            mediaCategoryEntry = mAudioCategoryCache.get(directory);
            if (mediaCategoryEntry == null) {
                mediaCategoryEntry = new MediaCategoryEntry();
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }
        return mediaCategoryEntry;
    }

    /**
     * Same lookup-or-create behavior as getMediaCategory, used by removeAudio.
     */
    private MediaCategoryEntry getAudioCategory(String directory) {
        MediaCategoryEntry mediaCategoryEntry = null;
        if (StringUtils.isBlank(directory)) {
            return null;
        }

        try {
            mediaCategoryEntry = mAudioCategoryCache.get(directory);
            if (mediaCategoryEntry == null) {
                mediaCategoryEntry = new MediaCategoryEntry();
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }
        return mediaCategoryEntry;
    }


    /**
     * Makes sure the video buckets include an OVERVIEW bucket, adding one at index 0 when none
     * exists. Example: video buckets "b" and "a" with no overview come back as [overview, a, b].
     * If there are no video buckets, or that call returned null, the result holds only an overview
     * whose directory is the fixed literal; otherwise the added overview takes its directory from
     * R.string.category_overview. Returns null on any exception.
     */
    public List<MediaCategoryEntry> getMediaCategoryOverViewEntries() {
        List<MediaCategoryEntry> videoCategoryEntries = null;
        boolean hasOverView = false;

        try {
            videoCategoryEntries = this.getVideoCategoryEntries();
            if (videoCategoryEntries == null || videoCategoryEntries.size() <= 0) {
                videoCategoryEntries = new ArrayList<>();
                MediaCategoryEntry overView = new MediaCategoryEntry();
                overView.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
                overView.setDirectory("전체보기");
                videoCategoryEntries.add(0, overView);

            } else {
                for (MediaCategoryEntry categoryEntry : videoCategoryEntries) {
                    if (StringUtils.equals(categoryEntry.getCategoryType(), MediaCategoryEntry.CategoryType.OVERVIEW.getType())) {
                        hasOverView = true;
                    }
                }

                LogUtil.INSTANCE.info(TAG, "getMediaCategoryOverViewEntries > hasOverView : " + hasOverView);

                if (!hasOverView) {
                    MediaCategoryEntry overView = new MediaCategoryEntry();
                    overView.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
                    overView.setDirectory(context.getResources().getString(R.string.category_overview));

                    videoCategoryEntries.add(0, overView);
                }
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
            videoCategoryEntries = null;
        }

        return videoCategoryEntries;
    }

    /**
     * Refreshes the shared field from the cache and returns that same list object, which
     * getVideoCategoryEntries then sorts in place.
     */
    public List<MediaCategoryEntry> getMediaCategoryEntries() {
        try {
                mediaCategoryEntries = mAudioCategoryCache.convertToList();

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }

        return mediaCategoryEntries;
    }

    /**
     * Sorts all buckets by directory, then keeps the VIDEO ones, so the result is in ascending
     * directory order. A null list or a null directory throws inside the try, and the method then
     * returns null.
     */
    public List<MediaCategoryEntry> getVideoCategoryEntries() {
        List<MediaCategoryEntry> mediaCategoryEntries = new ArrayList<>();
        List<MediaCategoryEntry> categoryEntries;

        try {
            categoryEntries = this.getMediaCategoryEntries();
            Collections.sort(categoryEntries, new SortMediaCategoryCompare());

            for (MediaCategoryEntry categoryEntry : categoryEntries) {
                LogUtil.INSTANCE.info("devlogpager", "getVideoCategoryEntries > categoryEntry > getDirectory : " + categoryEntry.getDirectory() + " , size : " + categoryEntry.getMediaList().size());
                if (StringUtils.equals(MediaCategoryEntry.CategoryMediaType.VIDEO.getType(), categoryEntry.getCategoryMediaType())) {
                    mediaCategoryEntries.add(categoryEntry);
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
            mediaCategoryEntries = null;
        }

        return mediaCategoryEntries;
    }

    /**
     * Keeps the AUDIO buckets, unsorted and in convertToList order; returns null on any exception.
     */
    public List<MediaCategoryEntry> getAudioCategoryEntries() {
        List<MediaCategoryEntry> mediaCategoryEntries = new ArrayList<>();
        List<MediaCategoryEntry> categoryEntries;

        try {
            categoryEntries = mAudioCategoryCache.convertToList();
            for (MediaCategoryEntry categoryEntry : categoryEntries) {
                if (StringUtils.equals(MediaCategoryEntry.CategoryMediaType.AUDIO.getType(), categoryEntry.getCategoryMediaType())) {
                    mediaCategoryEntries.add(categoryEntry);
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
            mediaCategoryEntries = null;
        }

        return mediaCategoryEntries;
    }

    /**
     * READ TIME
     * 데이터베이스에 저장된 미디어콘텐츠들중 마지막으로 재생한 콘텐츠 정보를 추출시 사용한다.
     * */
    public MediaEntry findMediaAtLastReadTimeOnOverViewFromDatabase() {
        // Takes the non-null TYPE_VIDEO entries from MediaDatabase.getMedias() and sorts them by
        // getTime() in descending order. Example: times 300, 500 and 100 select the entry with
        // 500. Collections.sort is stable, so ties keep the unspecified HashMap order. A picture
        // is attached only if the database returns a bitmap. Returns null when there is no video
        // or on any exception.
        MediaEntry media = null;

        try {
            ArrayList<MediaEntry> resultMedias = new ArrayList<>();

            HashMap<String, MediaEntry> existingMedias = MediaDatabase.getInstance().getMedias();
            ArrayList<MediaEntry> tempMedias = new ArrayList<>(existingMedias.values());
            MediaEntry item = null;

            for (int i = 0; i < tempMedias.size(); i++) {
                item = tempMedias.get(i);
                if (item != null) {
                    if (item.getType() != MediaWrapper.TYPE_VIDEO) {
                        continue;
                    } else {
                        resultMedias.add(item);
                    }
                }
            }

            if (resultMedias != null && resultMedias.size() > 0) {
                Collections.sort(resultMedias, new ReadTimeDescCompare());
                media = resultMedias.get(0);

                for (MediaEntry m : resultMedias) {
                    LogUtil.INSTANCE.info("ListAudioCategoryEntries", "m : " + m.getLocation());
                }
            }

            if (media != null) {
                Bitmap bitmap = MediaDatabase.getInstance().getPicture(context, media.getLocation());
                if (bitmap != null) {
                    media.setPicture(bitmap);
                }
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }

        return media;
    }


    /**
     * INNER CLASS
     * */
    /**
     * READ TIME COMPARE
     * 재생 시간의 내림차순으로 정렬한다.
     * */
    class ReadTimeDescCompare implements Comparator<MediaEntry> {
        /**
         * Orders larger getTime() values first; comparing with < and > instead of subtracting
         * avoids long overflow and narrowing to int. Each comparison is logged.
         */
        @Override
        public int compare(MediaEntry media1, MediaEntry media2) {
            long firstReadTime = media1.getTime();
            long secondReadTime = media2.getTime();

            LogUtil.INSTANCE.info("devlogsort", "firstReadTime : " + firstReadTime + " , secondReadTime : " + secondReadTime);

            return (firstReadTime > secondReadTime) ? -1 : (firstReadTime < secondReadTime) ? 1 : 0;
        }
    }


    /**
     * SortMediaCategoryCompare
     * */
    class SortMediaCategoryCompare implements Comparator<MediaCategoryEntry> {
        /**
         * Uses plain String.compareTo, so the order is case-sensitive by UTF-16 code unit ("Z"
         * sorts before "a"), and a null directory on the left side throws.
         */
        @Override
        public int compare(MediaCategoryEntry mediaCategory1, MediaCategoryEntry mediaCategory2) {
            return mediaCategory1.getDirectory().compareTo(mediaCategory2.getDirectory());
        }
    }
}
