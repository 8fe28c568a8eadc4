/*
 * Category entry holding descriptive fields and a keyed cache of media entries. Each media entry
 * is stored under a key built from a category string and the entry's location. containsEntry and
 * removeMediaByPlayUrl therefore need the same category that was used to store it, while findEntry
 * scans all cached values by location alone. The constructor creates an empty MediaCache with 500,
 * captures the saved application context and assigns a unique id.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.weltabex.GlobalApplication;
import com.weltabex.cache.MediaCache;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.settings.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 카테고리와 미디어 리스트를 가지는 엔트리
 */
@SuppressLint("ParcelCreator")
public class MediaCategoryEntry extends ContentEntry {
	private final String TAG = "MediaCategoryEntry";

	private Context context = null;
	private String title;
	private String subtitle;
	private String thumbnail;
	private List<MediaEntry> entries = null;
	private MediaCache cache = null;
	private String uniqueId;
	private String directory;
	private String categoryType;
	private String categoryMediaType;
	public enum CategoryType { MEDIA("MEDIA"), OVERVIEW("OVERVIEW"), FAVORITE("FAVORITE");
		private String value;

		private CategoryType(String value) {
			this.value = value;
		}

		/**
		 * Returns the same text as the constant's name, for example "FAVORITE".
		 */
		public String getType() {
			return value;
		}
	}

	public enum CategoryMediaType { VIDEO("VIDEO"), AUDIO("AUDIO");
		private String value;

		private CategoryMediaType(String value) {
			this.value = value;
		}

		public String getType() {
			return value;
		}
	}

	public MediaCategoryEntry() {
		super();

		context = GlobalApplication.getSavedContext();
		entries = new ArrayList<>();
		cache = new MediaCache(500);
		cache.clear();

		uniqueId = TimeFormatter.createUniqueId();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getCategoryMediaType() {
		return categoryMediaType;
	}

	public void setCategoryMediaType(String categoryMediaType) {
		this.categoryMediaType = categoryMediaType;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * True as soon as any cached entry reports isCreatedRecently; an empty cache gives false.
	 */
	public boolean hasPlayable() {
		if (null == cache) {
			return false;
		}
		for (MediaEntry e : getMediaList()) {
			if (e.isCreatedRecently()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After logging, returns null when reading the cache throws, so callers that iterate the
	 * result must allow for null.
	 */
	public List<MediaEntry> getMediaList() {
		try {
			return cache.getValues();
		} catch (Exception e) {
			AppLogger.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return null;
	}

	public int mediaSize() {
		if (cache == null) {
			return 0;
		}

		// Zero when no cache exists; otherwise the cache's own count.
		return this.cache.size();
	}

	/**
	 * MediaEntry 개체를 MediaCache에 저장
	 *
	 * @param e MediaCache에 저장할 MediaEntry 개체
	 */
	private void putEntry(String category, MediaEntry e) {
		try {
			String location = e.getLocation();
			// The key comes from TimeFormatter.makeKey, built from the category, the location and
			// a fixed separator. putEntry, containsEntry and removeMediaByPlayUrl all use this
			// same recipe.
			String key = TimeFormatter.makeKey(category, location, "#%&@");
			AppLogger.INSTANCE.debug(TAG, "put > location : " + location + " , key : " + key + " , directory : " + category);
			// Entries with a blank location, or whose key comes out blank, are skipped without
			// being stored.
			if (StringUtils.isBlank(location) || StringUtils.isBlank(key)) {
				return;
			}
			cache.put(key, e);
		} catch (Exception exe) {
			AppLogger.INSTANCE.error(this.getClass().getSimpleName(), exe);
		}
	}

	/**
	 * MediaEntry 개체를 MediaCache에 추가
	 *
	 * @param e MediaCache에 추가할 MediaEntry 개체
	 */
	public void putMediaEntry(String category, MediaEntry e) {
		// Public entry point; validation and error logging happen in putEntry.
		putEntry(category, e);
	}

	/**
	 * MediaEntry를 경로(e.getLocation())로 검색하여 반환
	 *
	 * @param location 찾을 MediaEntry의 경로
	 * @return 경로가 일치하는 MediaEntry, 없으면 null
	 */
	public MediaEntry findEntry(String location) {
		// A null or empty location returns null without scanning. Otherwise the first cached entry
		// with an equal location is returned, whatever category it was stored under.
		if (TextUtils.isEmpty(location)) { return null; }
		try {
			for (MediaEntry e : this.getMediaList()) {
				if (location.equals(e.getLocation())) {
					return e;
				}
			}
		} catch (Exception e) {
			AppLogger.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return null;
	}

	/**
	 * 캐시에 저장되어 있는지 반환한다.
	 * @param category 캐시 키를 만드는 데 쓰이는 카테고리
	 * @param location 경로
	 * @return 캐시에 존재하면 true, 그렇지 않으면 false
	 */
	public boolean containsEntry(String category, String location){
		boolean result = false;
		try {
			// Uses the same key recipe as putEntry, so the category must match the one used when
			// the entry was stored.
			String key = TimeFormatter.makeKey(category, location, "#%&@");
			result = cache.containsKey(key);
		} catch (Exception e) {
			AppLogger.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return result;
	}

	public void clear() {
		// Empties the cache but keeps it, so mediaSize drops to 0 and later puts still work.
		if (this.cache != null) {
			this.cache.clear();
		}
	}

	/** Removes the media stored under the category and location; false when none was. */
	public boolean removeMediaByPlayUrl(String category, String location) {
		try {
			// Any exception, such as a failing key build, is logged and reported as false.
			return cache.remove(TimeFormatter.makeKey(category, location, "#%&@"));
		} catch (Exception e) {
			AppLogger.INSTANCE.error(this.getClass().getSimpleName(), e);
		}
		return false;
	}

}
