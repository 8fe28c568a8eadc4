/*
 * Groups media entries into categories keyed by directory, held in a MediaCategoryCache, and
 * builds filtered and sorted category lists from it. generateAudio, generateVideo, updateVideo and
 * appendMediaEntry each fetch or create the category for the entry's directory, add the media to
 * it and write it back through put. removeVideo takes one media out by its location in the same
 * way. Readers take the cache as a list: video categories sorted by directory, the same with an
 * overview category in front, or audio categories. A separate query reads the media database for
 * the most recent entry of type 0 and attaches its thumbnail.
 */
package com.weltabex.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.cache.MediaCategoryCache;
import com.weltabex.database.MediaDatabase;
import com.weltabex.logs.print.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ListVideoCategoryEntries {
	private final String TAG = ListVideoCategoryEntries.class.getSimpleName();
	/**
	 * 컨택스트 변수
	 */
	private Context context = null;
	
	/**
	 * 캐시
	 */
	private MediaCategoryCache mVideoCategoryCache = null;
	
	/**
	 * 카테고리 정보 객체정보
	 */
	private List<MediaCategoryEntry> mediaCategoryEntries = null;
	
	/**
	 * Constructor
	 */
	public ListVideoCategoryEntries() {
		context = GlobalApplication.getContext();
		mVideoCategoryCache = new MediaCategoryCache(100);
		mVideoCategoryCache.clear();
	}
	
	
	
	/**
	 * 키값크기 반환
	 * @return
	 */
	public int keySize() {
		return mVideoCategoryCache.keys().size();
	}
	
	
	/**
	 * 전체크기반환
	 * @return
	 */
	public int size() {
		return mVideoCategoryCache.size();
	}
	
	/**
	 * 캐시를 초기화한다
	 */
	public void clear() {
		try {
			// The keys are copied into a new list, so the loop walks a snapshot rather than the
			// cache's own key collection.
			List<String> keys = new ArrayList<String>(mVideoCategoryCache.keys());
			for (String directoryOrPlayUrl : keys) {
				// Each category is emptied before the cache is cleared, so any other holder of a
				// category reference also sees it emptied.
				MediaCategoryEntry mediaCategoryEntry = findMediaCategoryByDirectory(directoryOrPlayUrl);
				if(mediaCategoryEntry != null) {
					mediaCategoryEntry.clear();
				}
			}
			if(mVideoCategoryCache != null) {
				mVideoCategoryCache.clear();
			}
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * 음원정보를 만든다
	 * @param originalMedia
	 */
    public void generateAudio(MediaEntry originalMedia) {
    	String key = originalMedia.getDirectory();
    	LogUtil.INSTANCE.info("devlogcategorycontroler", "generateAudio > directory : " + key);
    	// For a non-blank directory this returns the cached category or a new empty one. For a
    	// blank directory it returns null, and the next line then throws outside any catch.
    	MediaCategoryEntry mediaCategoryEntry = getMediaCategory(key);
    	mediaCategoryEntry.setCategoryMediaType(MediaCategoryEntry.CategoryMediaType.AUDIO.getType());
		mediaCategoryEntry.setDirectory(key);
		mediaCategoryEntry.putMediaEntry(key, originalMedia);
		// Writing back is what puts a newly created category into the cache. For an existing
		// category it stores the same object under the same key again.
		put(key, mediaCategoryEntry);
    }
    
	/**
	 * 비디오정보를 추가한다
	 * @param originalMedia
	 */
	public void generateVideo(MediaEntry originalMedia) {
		String key = originalMedia.getDirectory();
		LogUtil.INSTANCE.info("devlogcategorycontroler", "generateVideo > directory : " + key);
		// Same steps as generateAudio, but the category is marked as VIDEO, so it appears in
		// getVideoCategoryEntries.
		MediaCategoryEntry mediaCategoryEntry = getVideoCategory(key);
		mediaCategoryEntry.setCategoryMediaType(MediaCategoryEntry.CategoryMediaType.VIDEO.getType());
		mediaCategoryEntry.setDirectory(key);
		mediaCategoryEntry.putMediaEntry(key, originalMedia);
		put(key, mediaCategoryEntry);
	}
	
	/**
	 * 비디오정보를 추가한다
	 * @param originalMedia
	 */
	public void updateVideo(MediaEntry originalMedia) {
		String key = originalMedia.getDirectory();
		LogUtil.INSTANCE.info("devlogcategorycontroler", "generateVideo > directory : " + key);
		// Identical steps to generateVideo, including the VIDEO marking.
		MediaCategoryEntry mediaCategoryEntry = getVideoCategory(key);
		mediaCategoryEntry.setCategoryMediaType(MediaCategoryEntry.CategoryMediaType.VIDEO.getType());
		mediaCategoryEntry.setDirectory(key);
		mediaCategoryEntry.putMediaEntry(key, originalMedia);
		put(key, mediaCategoryEntry);
	}
	
	/**
	 * 미디어정보를 제거한다
	 * @param originalMedia
	 */
	public boolean removeVideo(MediaEntry originalMedia) {
		String key = originalMedia.getDirectory();
		String playUrl = originalMedia.getLocation();
		LogUtil.INSTANCE.info("devlogmediaremove", "removeVideo > directory : " + key + " , location : " + playUrl);
		MediaCategoryEntry mediaCategoryEntry = getVideoCategory(key);
		// The media is matched by its location within the directory's category, and the result
		// says whether anything was removed.
		boolean isRemoved = mediaCategoryEntry.removeMediaByPlayUrl(key, playUrl);
		LogUtil.INSTANCE.info("devlogmediaremove", "removeVideo > isRemoved : " + isRemoved);
		put(key, mediaCategoryEntry);
		return isRemoved;
	}
	
	/**
	 * 미디어를 추가한다.
	 * @param mediaEntry
	 */
	public void appendMediaEntry(MediaEntry mediaEntry) {
		try {
			if(mediaEntry != null) {
				String key = mediaEntry.getDirectory();
				// getMediaCategory never returns null for a non-blank directory, so the branch
				// below runs only for a blank directory. Categories made here get the MEDIA
				// category type but no media type, so they are excluded from the video and audio
				// lists.
				MediaCategoryEntry mediaCategoryEntry = getMediaCategory(key);
				if(mediaCategoryEntry == null) {
					mediaCategoryEntry = new MediaCategoryEntry();
					mediaCategoryEntry.setCategoryType(MediaCategoryEntry.CategoryType.MEDIA.getType());
				}
				mediaCategoryEntry.putMediaEntry(key, mediaEntry);
				put(key, mediaCategoryEntry);
			}
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * 전체 동영상리스트를 반환한다.
	 * @return
	 */
	public ArrayList<MediaEntry> getMediaListOverView() {
		ArrayList<MediaEntry> results = new ArrayList<MediaEntry>();
		// Flattens every category's media, whatever its media type, in the order the cache lists
		// the categories.
		ArrayList<MediaCategoryEntry> categories = mVideoCategoryCache.convertToList();
		for (MediaCategoryEntry mediaCategoryEntry : categories) {
			results.addAll(mediaCategoryEntry.getMediaList());
		}
		return results;
	}
	
	/**
	 * 카테고리키를 기준으로 객체정보를 가져온다.
	 * @param key
	 * @return
	 */
	public MediaCategoryEntry findMediaCategoryByDirectory(String key) {
		MediaCategoryEntry mediaCategoryEntry = null;
		// A null or blank key returns null without touching the cache, and a cache exception is
		// logged and also yields null.
		if(StringUtils.isBlank(key)) {
			/**
			 * do nothing
			 */
		}else {
			try {
				mediaCategoryEntry = mVideoCategoryCache.get(key);
			}catch (Exception e) {
				LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}
		}
		return mediaCategoryEntry;
	}
	
	private void put(String key, MediaCategoryEntry mediaCategoryEntry) {
		try {
			// The size is read before storing, so a null category throws here and is logged and
			// never stored.
			LogUtil.INSTANCE.info(TAG, "directory : " + key + ", mediaCategoryEntry size : " + mediaCategoryEntry.mediaSize());
			mVideoCategoryCache.put(key, mediaCategoryEntry);
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * 키정보 반환
	 * @return
	 */
	public ArrayList<String> getKeys(){
		// Returns a new list, so callers can change it without altering the cache's keys.
		return new ArrayList<String>(mVideoCategoryCache.keys());
	}
	
	/**
	 * 카테고리정보를 반환한다
	 * @param key
	 * @return
	 */
	private MediaCategoryEntry getMediaCategory(String key) {
		MediaCategoryEntry mediaCategoryEntry = null;
		if(StringUtils.isBlank(key)) {
			/**
			 * do nothing
			 */
		}else {
			try {
				mediaCategoryEntry = mVideoCategoryCache.get(key);
				if(mediaCategoryEntry == null) {
					mediaCategoryEntry = new MediaCategoryEntry();
				}
			}catch (Exception e) {
				LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}
		}
		return mediaCategoryEntry;
	}
	
	/**
	 * 카테고리정보를 반환한다
	 * @param key
	 * @return
	 */
	private MediaCategoryEntry getVideoCategory(String key) {
		MediaCategoryEntry mediaCategoryEntry = null;
		if(StringUtils.isBlank(key)) {
			/**
			 * do nothing
			 */
		}else {
			try {
				mediaCategoryEntry = mVideoCategoryCache.get(key);
				if(mediaCategoryEntry == null) {
					mediaCategoryEntry = new MediaCategoryEntry();
				}
			}catch (Exception e) {
				LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}
		}
		return mediaCategoryEntry;
	}
	
	/**
	 * OverView 전용 카테고리리스트를 만들어낸다
	 * @return
	 */
	public List<MediaCategoryEntry> getMediaCategoryOverViewEntries() {
		List<MediaCategoryEntry> mediaCategoryEntries = null;
		try {
			// This is null if building the video list failed, and empty if there are no video
			// categories.
			mediaCategoryEntries = getVideoCategoryEntries();
			if(mediaCategoryEntries != null && mediaCategoryEntries.size() > 0) {
				boolean hasOverView = false;
				for (MediaCategoryEntry mediaCategoryEntry : mediaCategoryEntries) {
					// The loop scans every entry without stopping early. Only whether some
					// OVERVIEW entry exists matters.
					if(StringUtils.equals(mediaCategoryEntry.getCategoryType(), MediaCategoryEntry.CategoryType.OVERVIEW.getType())) {
						hasOverView = true;
					}
				}
				LogUtil.INSTANCE.info(TAG, "getMediaCategoryOverViewEntries > hasOverView : " + hasOverView);
				if(!hasOverView) {
					MediaCategoryEntry telephonyCategoryEntry = new MediaCategoryEntry();
					telephonyCategoryEntry.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
					telephonyCategoryEntry.setDirectory(context.getResources().getString(R.string.category_overview));
					// The overview entry goes to index 0, ahead of the directory-sorted video
					// categories. It lives only in the returned list and is never put into the
					// cache.
					mediaCategoryEntries.add(0, telephonyCategoryEntry);
				}
			}else {
				mediaCategoryEntries = new ArrayList<MediaCategoryEntry>();
				MediaCategoryEntry telephonyCategoryEntry = new MediaCategoryEntry();
				telephonyCategoryEntry.setCategoryType(MediaCategoryEntry.CategoryType.OVERVIEW.getType());
				// With no video categories, the result holds only the overview entry, named by
				// this literal rather than by the string resource used above.
				telephonyCategoryEntry.setDirectory("전체보기");
				mediaCategoryEntries.add(0, telephonyCategoryEntry);
			}
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			// On failure the caller gets null, not an empty list.
			mediaCategoryEntries = null;
		}
		return mediaCategoryEntries;
	}
	
	/**
	 * 디렉토리로 그룹핑된 카테고리 목록을 반환한다
	 * @return
	 */
	public List<MediaCategoryEntry> getMediaCategoryEntries() {
		try {
			// The result is also kept in the field. If convertToList throws, the previous field
			// value is returned, which is null before any successful call.
			mediaCategoryEntries = mVideoCategoryCache.convertToList();
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return mediaCategoryEntries;
	}
	
	/**
	 * 비디오에 해당하는 카테고리 그룹핑리스트를 반환한다
	 * @return
	 */
	public List<MediaCategoryEntry> getVideoCategoryEntries() {
		List<MediaCategoryEntry> mediaCategoryEntries = new ArrayList<MediaCategoryEntry>();
		try {
			List<MediaCategoryEntry> videoCategoryEntries = getMediaCategoryEntries();
			// The directory comparator calls compareTo on the first directory, so a category with
			// a null directory throws. That is caught, and the method returns null.
			Collections.sort(videoCategoryEntries, new SortMediaCategoryCompare());
			for (MediaCategoryEntry categoryEntry : videoCategoryEntries) {
				LogUtil.INSTANCE.info("devlogpager", "getVideoCategoryEntries > categoryEntry > getDirectory : " + categoryEntry.getDirectory() + " , size : " + categoryEntry.getMediaList().size());
				// Only categories whose media type is VIDEO are kept. Ones created by
				// appendMediaEntry or removeVideo without a type are dropped.
				if(StringUtils.equals(MediaCategoryEntry.CategoryMediaType.VIDEO.getType(), categoryEntry.getCategoryMediaType())) {
					mediaCategoryEntries.add(categoryEntry);
				}
			}
			return mediaCategoryEntries;
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return null;
	}
	
	/**
	 * 음원정보 반환
	 * @return
	 */
	public List<MediaCategoryEntry> getAudioCategoryEntries() {
		List<MediaCategoryEntry> mediaCategoryEntries = new ArrayList<MediaCategoryEntry>();
		try {
			// Unlike the video list, audio categories are not sorted and keep the cache's list
			// order.
			List<MediaCategoryEntry> values = mVideoCategoryCache.convertToList();
			for (MediaCategoryEntry categoryEntry : values) {
				if(StringUtils.equals(MediaCategoryEntry.CategoryMediaType.AUDIO.getType(), categoryEntry.getCategoryMediaType())) {
					mediaCategoryEntries.add(categoryEntry);
				}
			}
			return mediaCategoryEntries;
		}catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return null;
	}
	
	/**
	 * 가장 최근에 접속한 미디어정보를 반환한다.
	 * @return
	 */
	public MediaEntry findMediaAtLastReadTimeOnOverViewFromDatabase() {
		ArrayList<MediaEntry> resultMedias = null;
		MediaEntry media = null;
		try {
			resultMedias = new ArrayList<MediaEntry>();
			HashMap<String, MediaEntry> existingMedias = MediaDatabase.getInstance().getMedias();
			ArrayList<MediaEntry> tempMedias = new ArrayList<MediaEntry>(existingMedias.values());
			
			for (int i = 0; i < tempMedias.size(); i++) {
				MediaEntry item = tempMedias.get(i);
				if(item != null) {
					final int type = item.getType();
					// Only entries whose getType() is 0 are candidates, and null values from the
					// map are skipped.
					if(type == 0) {
						resultMedias.add(item);
					}
				}
			}
			
			if(resultMedias != null && resultMedias.size() > 0) {
				// After the descending sort, index 0 is the entry with the largest time.
				// Collections.sort is stable, so among equal times the first one in the copied map
				// values wins.
				Collections.sort(resultMedias, new ReadTimeDescCompare());
				media = resultMedias.get(0);
				for (MediaEntry m : resultMedias) {
					LogUtil.INSTANCE.info(TAG, "m : " + m.getLocation());
				}
			}
			/**
			 * 썸네일 정보 채우기
			 */
			if(media != null) {
				// The thumbnail is loaded only for the chosen entry, and a null bitmap leaves its
				// picture as it was.
				Bitmap bitmap = MediaDatabase.getInstance().getPicture(context, media.getLocation());
				if(bitmap != null) {
					media.setPicture(bitmap);
				}
			}
		}catch (Exception e) {
			// Any exception is logged, and the entry chosen so far is returned, or null if none
			// had been chosen.
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return media;
	}
	
	
	/**
	 * 카테고리명순으로 오름차순 
	 */
	class SortMediaCategoryCompare implements Comparator<MediaCategoryEntry> {
		/**
		 * Uses String.compareTo, so ordering is by UTF-16 code units and case-sensitive. For
		 * example, "Movies" sorts before "music" because 'M' is lower than 'm'.
		 */
		@Override
		public int compare(MediaCategoryEntry mediaCategory1, MediaCategoryEntry mediaCategory2) {
			return mediaCategory1.getDirectory().compareTo(mediaCategory2.getDirectory());
		}
	}
	
	/**
	 * Orders by time in descending order. For times 200 and 100 it returns -1, so 200 comes first.
	 * Explicit comparisons avoid the overflow that subtracting two longs and casting to int could
	 * cause.
	 */
	class ReadTimeDescCompare implements Comparator<MediaEntry> {
		@Override
		public int compare(MediaEntry media1, MediaEntry media2) {
			long firstReadTime = media1.getTime();
			long secondReadTime = media2.getTime();
			LogUtil.INSTANCE.info("devlogsort", "firstReadTime : " + firstReadTime + " , secondReadTime : " + secondReadTime);
			if(firstReadTime > secondReadTime) {
				return -1;
			}else if(firstReadTime < secondReadTime) {
				return 1;
			}else {
				return 0;
			}
		}
	}
}
