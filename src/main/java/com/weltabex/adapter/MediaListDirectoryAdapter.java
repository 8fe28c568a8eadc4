/*
 * Extends MediaListMediaAdapter to reorder its inherited mItems list in place, either as media
 * files with sort or as directory groups with sortDirectory. Both take out the native-ad entry,
 * sort with a comparator that reads the sort type and direction from GlobalApplication on every
 * comparison, and then put a new ad entry back. A pair that is not of the comparator's expected
 * entry type, or that throws while being compared, counts as equal. Under the stable
 * Collections.sort such entries keep their relative order. getPositionByContent finds a MediaEntry
 * by equals.
 */
package com.weltabex.adapter;

import android.app.Activity;
import android.view.View;

import com.weltabex.GlobalApplication;
import com.weltabex.common.Constants;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.FacebookNativeAdMMEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MediaListDirectoryAdapter extends MediaListMediaAdapter implements View.OnClickListener, View.OnLongClickListener {
	private final String TAG = "MediaStaggeredDirectoryAdapter";

	@Override
	public void setTimes(HashMap<String, Long> times) {
		// Passes straight to the superclass.
		super.setTimes(times);
	}

	public MediaListDirectoryAdapter(Activity context, List<ContentEntry> items, MediaItemClickListener listener, MediaItemLongClickListener longListener) {
		super(context, items, listener, longListener);
	}

	@Override
	public void sort() {
		// With no list there is nothing to sort.
		if (mItems == null) return;

		// Locks the list itself so other code synchronizing on the same list never sees it half
		// sorted.
		synchronized (mItems) {
			ArrayList<ContentEntry> removes = new ArrayList<ContentEntry>();
			for(ContentEntry c : mItems){
				if(c.getContentType().equals(ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.getType())){
					removes.add(c);
					// Only the first ad entry found is taken out; any later one stays and is
					// sorted with the rest.
					break;
				}
			}
			for(ContentEntry c : removes){
				mItems.remove(c);
			}
			Collections.sort(mItems, new SortDescCompare());
			// 정렬 후 광고 항목을 다섯 번째 위치에 다시 넣는다
			FacebookNativeAdMMEntry contentEntry = new FacebookNativeAdMMEntry();
			// For 9 entries including one ad, 8 are sorted and a new ad is inserted at index 4,
			// making 9 again. With 4 or fewer entries left after removal, no ad is put back.
			if(mItems.size() > 4){
				mItems.add(4, contentEntry);
			}
		}
	}

	/**
	 * Same steps as sort, but orders directory groups with SortDirectoryDescCompare.
	 */
	public void sortDirectory() {
		if (mItems == null) return;

		synchronized (mItems) {
			ArrayList<ContentEntry> removes = new ArrayList<ContentEntry>();
			for(ContentEntry c : mItems){
				if(c.getContentType().equals(ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.getType())){
					removes.add(c);
					break;
				}
			}
			for(ContentEntry c : removes){
				mItems.remove(c);
			}
			Collections.sort(mItems, new SortDirectoryDescCompare());
			FacebookNativeAdMMEntry contentEntry = new FacebookNativeAdMMEntry();
			if(mItems.size() > 4){
				mItems.add(4, contentEntry);
			}
		}
	}

	@Override
	public synchronized int getPositionByContent(ContentEntry item) {
		try {
			for (int i = 0; i < mItems.size(); i++) {
				ContentEntry contentEntry = mItems.get(i);
				if (item instanceof MediaEntry && contentEntry instanceof MediaEntry) {
					MediaEntry media = (MediaEntry) contentEntry;
					if (media.equals(item)) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		return -1;
	}

	/**
	 * The base order is ascending, and the result is multiplied by the sort direction, so a
	 * negative direction reverses it. With titles "a" and "B", "A" versus "B" is negative, and a
	 * direction of -1 makes it positive, so "B" comes first.
	 */
	class SortDescCompare implements Comparator<ContentEntry> {

		@Override
		public int compare(ContentEntry lhs, ContentEntry rhs) {

			int value = 0;
			MediaEntry media1 = null;
			MediaEntry media2 = null;
			// Read on each comparison, so the direction comes from GlobalApplication and is not
			// fixed when the sort starts.
			long direction = GlobalApplication.getSortDirection();
			LogUtil.INSTANCE.info("birdgangsort","SortDescCompare > direction : "+direction);

			if (lhs instanceof MediaEntry && rhs instanceof MediaEntry) {
				try {
					int sortType = GlobalApplication.getSortType();
					LogUtil.INSTANCE.info("birdgangsort","SortDescCompare > sortType : "+sortType);
					String contentType;

					switch (sortType) {
						case Constants.SORT_BY_TITLE:
							contentType = lhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
								media1 = (MediaEntry) lhs;
							}
							contentType = rhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
								media2 = (MediaEntry) rhs;
							}
							// Upper-casing with the English locale makes the title order
							// case-insensitive and independent of the device locale.
							value = media1.getTitle().toUpperCase(Locale.ENGLISH).compareTo(media2.getTitle().toUpperCase(Locale.ENGLISH));
							break;
						case Constants.SORT_BY_LENGTH:
							contentType = lhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
								media1 = (MediaEntry) lhs;
							}
							contentType = rhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
								media2 = (MediaEntry) rhs;
							}
							// A null file counts as length 0, so for example a 0-byte file and a
							// media entry without a file compare equal.
							File file1 = FileUtil.INSTANCE.mediaToFile(media1);
							long length1 = 0;
							if (file1 != null) {
								length1 = file1.length();
							}

							File file2 = FileUtil.INSTANCE.mediaToFile(media2);
							long length2 = 0;
							if (file2 != null) {
								length2 = file2.length();
							}

							// Explicit comparison of the two long lengths avoids the overflow that
							// casting their difference to int could cause.
							if (media1 != null && media2 != null) {
								if (length1 > length2) {
									value = 1;
								} else if (length1 == length2) {
									value = 0;
								} else {
									value = -1;
								}
							}
							break;
						case Constants.SORT_BY_DATE:
							contentType = lhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
								media1 = (MediaEntry) lhs;
							}
							contentType = rhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
								media2 = (MediaEntry) rhs;
							}
							if (media1 != null && media2 != null) {
								// Older last-modify values sort first before the direction is
								// applied.
								long date1 = media1.getLastModify();
								long date2 = media2.getLastModify();
								if (date1 > date2) {
									value = 1;
								} else if (date1 == date2) {
									value = 0;
								} else {
									value = -1;
								}
							}
							break;
					}
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}

				// The direction is cast from long to int before it is multiplied.
				return (int) direction * value;
			} else {
				return (int) direction * value;
			}
		}
	}

	/**
	 * Orders directory groups by name or by media count, using the same direction rule as the
	 * media comparator.
	 */
	class SortDirectoryDescCompare implements Comparator<ContentEntry> {

		@Override
		public int compare(ContentEntry lhs, ContentEntry rhs) {

			int value = 0;
			MediaCategoryEntry category1 = null;
			MediaCategoryEntry category2 = null;
			long direction = GlobalApplication.getSortDirection();
			int sortType = GlobalApplication.getSortType();
			LogUtil.INSTANCE.info("birdgangsort","SortDescCompare > direction : "+direction + " , sortType : "+sortType);

			if (lhs instanceof MediaCategoryEntry && rhs instanceof MediaCategoryEntry) {
				try {
					String contentType;

					switch (sortType) {
						case Constants.SORT_BY_TITLE:
							contentType = lhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.GROUP.getType(), contentType)) {
								category1 = (MediaCategoryEntry) lhs;
							}
							contentType = rhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.GROUP.getType(), contentType)) {
								category2 = (MediaCategoryEntry) rhs;
							}
							// Directory names are compared case-insensitively through upper-casing
							// with the English locale.
							value = category1.getDirectory().toUpperCase(Locale.ENGLISH).compareTo(category2.getDirectory().toUpperCase(Locale.ENGLISH));
							break;
						case Constants.SORT_BY_LENGTH:
							contentType = lhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.GROUP.getType(), contentType)) {
								category1 = (MediaCategoryEntry) lhs;
							}
							contentType = rhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.GROUP.getType(), contentType)) {
								category2 = (MediaCategoryEntry) rhs;
							}
							// Compares the number of media in each group, so smaller groups come
							// first before the direction is applied.
							value = new Integer(category1.mediaSize()).compareTo(category2.mediaSize());
							break;
						case Constants.SORT_BY_DATE:
							contentType = lhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.GROUP.getType(), contentType)) {
								category1 = (MediaCategoryEntry) lhs;
							}
							contentType = rhs.getContentType();
							if (StringUtils.equals(ContentEntry.ContentType.GROUP.getType(), contentType)) {
								category2 = (MediaCategoryEntry) rhs;
							}
							value = new Integer(category1.mediaSize()).compareTo(category2.mediaSize());
							break;
					}
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				// A pair that is not two MediaCategoryEntry objects keeps value 0 and so counts as
				// equal.
				return (int) direction * value;
			}else{
				return (int) direction * value;
			}
		}
	}
}
