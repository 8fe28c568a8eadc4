/*
 * Feeds a RecyclerView with media files, directory groups, a back row, notices and ad rows, all
 * held as ContentEntry objects in one list shared with the caller, plus one footer sized for a
 * banner and no header. Each item's content type string is mapped to a ContentType ordinal, which
 * serves as the view type. That ordinal picks the row layout and holder in
 * onCreateContentItemViewHolder and the matching fill method in onBindContentItemViewHolder.
 * Clickable rows register the adapter as their click and long-click listener and store their list
 * position in the view tag, so the registered item listeners receive the tapped view. When the
 * list has more than four entries, sort orders it by the global sort settings and inserts one
 * Facebook native ad entry at index 4; that row is drawn from a single shared NativeAd, which
 * initFacebook replaces once it is a minute old and whose load callback redraws the whole list.
 */
package com.weltabex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.adapter.holder.AdsViewHolder;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.adapter.holder.FacebookAdsViewHolder;
import com.weltabex.adapter.holder.ListBackItemViewHolder;
import com.weltabex.adapter.holder.ListItemVideoViewHolder;
import com.weltabex.adapter.holder.ListItemViewDirectoryHolder;
import com.weltabex.adapter.holder.ListNoticeViewHolder;
import com.weltabex.adver.Settings;
import com.weltabex.codec.CheckCodec;
import com.weltabex.common.Constants;
import com.weltabex.controler.ThumbnailControler;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.ContentEntry.ContentType;
import com.weltabex.model.FacebookNativeAdEntry2;
import com.weltabex.model.FacebookNativeAdMMEntry;
import com.weltabex.model.GoogleNativeExAdEntry;
import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaCategoryTitleEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.StringUtil;
import com.weltabex.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class MediaListMediaAdapter extends HeaderFooterRecyclerViewAdapter implements OnClickListener, OnLongClickListener {

	/**
	 * Log tag for errors caught in this adapter.
	 */
	private final String TAG = MediaListMediaAdapter.class.getSimpleName();
	/**
	 * Activity used for resources, colors, codec checks, starting view intents and building the
	 * native ad; notice rows cast it to MainPagerActivity to close the notice.
	 */
	private Activity mContext = null;
	private DisplayMetrics mMetrics = null;

	/**
	 * The list passed in by the caller is stored as given, so changes made here are seen by the
	 * caller and the reverse; content positions index straight into it.
	 */
	protected List<ContentEntry> mItems;

	private MediaItemClickListener mMediaItemClickListener = null;
	private MediaItemLongClickListener mMediaItemLongClickListener = null;
	/**
	 * When true, bound video and directory rows show a check box for each entry's removed flag,
	 * and external entries are dimmed to 0.3 alpha, which onClick treats as not clickable.
	 */
	private boolean mUseEdit;

	/**
	 * One NativeAd shared by every FaceBookHolder; initFacebook creates and replaces it.
	 */
	private NativeAd nativeAd;
	/**
	 * Time in milliseconds when the current nativeAd was created; initFacebook replaces an ad once
	 * this is more than a minute in the past.
	 */
	private long facebookLoadTime;
	/**
	 * Set true by onAdLoaded and false whenever a new ad is built; showNativeAd fills and shows
	 * the ad row only while it is true.
	 */
	private boolean isLoadingFBads = false;

	/**
	 * One footer row, whose height is mFooterHeight.
	 */
	private int mFooterCount = 1;

	private int mHeaderCount = 0;

	/**
	 * Footer height in pixels, set once in the constructor, so the footer leaves room for a banner
	 * of the configured size.
	 */
	private int mFooterHeight;

	public MediaListMediaAdapter(Activity context, List<ContentEntry> items, MediaItemClickListener listener,
			MediaItemLongClickListener longClickListener) {
		mContext = context;

		mItems = items;
		mMediaItemClickListener = listener;
		mMediaItemLongClickListener = longClickListener;

		mMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mMetrics);

        // A smart banner's pixel height comes from the ads library for this context; any other ad
        // size uses the fixed footer dimension resource.
        if (Settings.getAdSize() == com.google.android.gms.ads.AdSize.SMART_BANNER) {
            mFooterHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(mContext);
        } else {
            mFooterHeight = context.getResources().getDimensionPixelSize(R.dimen.viewpager_footer_height);
        }

		LogUtil.INSTANCE.info("traceadapter", "MediaListMediaAdapter > mItems size : " + mItems.size());
	}

	/**
	 * Only swaps the list reference; nothing is redrawn until the caller notifies the adapter.
	 */
	public void setData(List<ContentEntry> items) {
		mItems = items;
	}

	/**
	 * Redraws the whole list if any entry has the same directory as the given entry. Each entry is
	 * cast to MediaEntry, so the list must hold only media entries when this runs.
	 */
	public void updateContentItem(MediaEntry mediaEntry) {
		String directory = mediaEntry.getDirectory();

		boolean hit = false;
		for (ContentEntry contentEntry : mItems) {
			MediaEntry eachMediaEntry = (MediaEntry) contentEntry;
			String eachDirectory = eachMediaEntry.getDirectory();
			
			// StringUtils.equals treats two nulls as equal, so a null directory matches entries
			// whose directory is also null; the loop keeps going after a hit.
			if(StringUtils.equals(eachDirectory, directory)) {
				hit = true;
			}
		}

		LogUtil.INSTANCE.info("traceadapter", "updateContentItem > hit : " + hit);
		if (hit) {
			notifyDataSetChanged();
		}

	}

	/**
	 * Counts content rows only, not the footer.
	 */
	public boolean isEmpty() {
		return getContentItemCount() == 0;
	}

	/**
	 * Orders two media entries by the global sort type and multiplies the result by the global
	 * sort direction, so a negative direction reverses the order and pairs that are not both
	 * MediaEntry compare as equal. Example with title sort: "apple" against "Banana" compares
	 * "APPLE" with "BANANA", which is negative, so with direction 1 apple sorts first.
	 */
	class SortDescCompare implements Comparator<ContentEntry> {
		@Override
		public int compare(ContentEntry c1, ContentEntry c2) {
			int which = 0;
			MediaEntry media1 = null;
			MediaEntry media2 = null;

			// Direction and sort type are read on every comparison, so changing them during a sort
			// affects later comparisons.
			long direction = GlobalApplication.getSortDirection();

			LogUtil.INSTANCE.info("tracesort", "SortDescCompare > direction : " + direction);

			if (c1 instanceof MediaEntry && c2 instanceof MediaEntry) {
				// An exception inside the switch is logged and leaves which at 0 unless it was
				// already set, so the pair counts as equal.
				try {
					int sortType = GlobalApplication.getSortType();

					LogUtil.INSTANCE.info("tracesort", "SortDescCompare > sortType : " + sortType);

					switch (sortType) {
					// Title sort upper-cases both titles with the English locale, so case is
					// ignored and the device locale's case rules do not apply. An entry whose type
					// is not MEDIA leaves its variable null, and the resulting exception is caught
					// below.
					case Constants.SORT_BY_TITLE:
						String contentType1 = c1.getContentType();
						if (StringUtils.equals(ContentType.MEDIA.getType(), contentType1)) {
							media1 = (MediaEntry) c1;
						}

						String contentType2 = c2.getContentType();
						if (StringUtils.equals(ContentType.MEDIA.getType(), contentType2)) {
							media2 = (MediaEntry) c2;
						}

						which = media1.getTitle().toUpperCase(Locale.ENGLISH)
								.compareTo(media2.getTitle().toUpperCase(Locale.ENGLISH));
						break;
					// Length sort compares file sizes on disk in bytes, with a missing file
					// counted as 0. Example: 10,000,000 bytes against 3,000,000 gives 1, so the
					// larger file goes later before the direction is applied.
					case Constants.SORT_BY_LENGTH:
						String contentType5 = c1.getContentType();
						if (StringUtils.equals(ContentType.MEDIA.getType(), contentType5)) {
							media1 = (MediaEntry) c1;
						}

						String contentType6 = c2.getContentType();
						if (StringUtils.equals(ContentType.MEDIA.getType(), contentType6)) {
							media2 = (MediaEntry) c2;
						}
						
						File file1 = FileUtil.INSTANCE.mediaToFile(media1);
						long media1Length = 0;
						if(file1 != null) {
							media1Length = file1.length();
						}
						
						File file2 = FileUtil.INSTANCE.mediaToFile(media2);
						long media2Length = 0;
						if(file2 != null) {
							media2Length = file2.length();
						}
						
						// A result is set only when both entries have the MEDIA content type;
						// otherwise the pair stays equal.
						if (media1 != null && media2 != null) {
							if (media1Length > media2Length) {
								which = 1;
							} else if (media1Length == media2Length) {
								which = 0;
							} else {
								which = -1;
							}
						}
						break;
					// Date sort compares lastModify values, placing the larger (newer) value later
					// before the direction is applied.
					case Constants.SORT_BY_DATE:
						String contentType3 = c1.getContentType();
						if (StringUtils.equals(ContentType.MEDIA.getType(), contentType3)) {
							media1 = (MediaEntry) c1;
						}

						String contentType4 = c2.getContentType();
						if (StringUtils.equals(ContentType.MEDIA.getType(), contentType4)) {
							media2 = (MediaEntry) c2;
						}
						if (media1 != null && media2 != null) {
							long lLastModify = media1.getLastModify();
							long rLastModify = media2.getLastModify();
							if (lLastModify > rLastModify) {
								which = 1;
							} else if (lLastModify == rLastModify) {
								which = 0;
							} else {
								which = -1;
							}
						}

						break;
					}
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}

				// The long direction is cast to int before multiplying.
				return (int) direction * which;

			} else {
				return (int) direction * which;
			}
		}
	}

	/**
	 * Under a lock on the list, removes the first Facebook native ad entry it finds, sorts the
	 * rest, then inserts a fresh ad entry at index 4 if more than four entries remain. Example:
	 * six media entries sort, then the ad becomes the fifth row of seven; with exactly four
	 * entries no ad is added. The list is not redrawn here.
	 */
	public void sort() {
		if (mItems != null) {
			synchronized (mItems) {
				ArrayList<ContentEntry> remove = new ArrayList<ContentEntry>();
				for (ContentEntry c : mItems) {
					// Matches are collected first and removed after the loop, because removing
					// from a list while iterating it with for-each throws
					// ConcurrentModificationException; break stops at the first ad.
					if (c.getContentType().equals(ContentType.FACEBOOK_NATIVE_ADS.getType())) {
						remove.add(c);
						break;
					}
				}

				for (ContentEntry c : remove) {
					mItems.remove(c);
				}

				// A new comparator is built on each call and reads the current global sort
				// settings.
				Collections.sort(mItems, new SortDescCompare());

				FacebookNativeAdMMEntry contentEntry = new FacebookNativeAdMMEntry();
				if(mItems.size() > 4) {
					mItems.add(4, contentEntry);
				}
			}
		}
	}

	/**
	 * Replaces every media entry whose location equals the given entry's location with that entry,
	 * then redraws the whole list even when nothing matched or the item is not a MediaEntry. It
	 * locks the adapter, not the list that sort locks.
	 */
	public synchronized void update(ContentEntry item) {
		LogUtil.INSTANCE.info("traceadapter", "update ");
		if (item instanceof MediaEntry) {
			MediaEntry itemEntry = (MediaEntry) item;
			Bitmap bitmap = itemEntry.getPicture();
			if(bitmap == null) {
				LogUtil.INSTANCE.info("traceadapter", "update : itemMedia picture null == bitmap");
			} else {
				LogUtil.INSTANCE.info("traceadapter", "update : itemMedia picture null != bitmap");
			}
			
			for (int i = 0; i < mItems.size(); i++) {
				ContentEntry contentEntry = mItems.get(i);
				if (contentEntry instanceof MediaEntry) {
					MediaEntry mediaEntry = (MediaEntry) contentEntry;
					if (StringUtils.equals(itemEntry.getLocation(), mediaEntry.getLocation())) {
						mItems.set(i, item);
						LogUtil.INSTANCE.info("traceadapter",
								"update > new media location : " + itemEntry.getLocation() + " , exist media location : "
										+ mediaEntry.getLocation());
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Deletes every entry that matches the given one, by location for media entries or by
	 * directory for categories, and returns how many were removed. Other entry types remove
	 * nothing and return 0. The list is not redrawn, and after an exception the count so far is
	 * returned.
	 */
	public int remove(ContentEntry item) {

		int deletedCount = 0;

		try {
			if (item instanceof MediaEntry) {
				MediaEntry itemEntry = (MediaEntry) item;
				for (int i = 0; i < mItems.size(); i++) {
					ContentEntry contentEntry = mItems.get(i);
					if (contentEntry instanceof MediaEntry) {
						MediaEntry mediaEntry = (MediaEntry) contentEntry;
						if (StringUtils.equals(itemEntry.getLocation(), mediaEntry.getLocation())) {
							deletedCount++;
							mItems.remove(i);
							// Stepping back one index rechecks the entry that shifted into this
							// slot. Example: matches at 2 and 3 remove index 2, i goes to 1 then
							// 2, and the former index 3 is checked there.
							i--;
							LogUtil.INSTANCE.info("tracemediaremove", "deletePosition : " + deletedCount
									+ " , remove > new media location : " + itemEntry.getLocation() + " , exist media location : "
									+ mediaEntry.getLocation());

						}
					}
				}
			} else if (item instanceof MediaCategoryEntry) {
				MediaCategoryEntry itemEntry = (MediaCategoryEntry) item;
				for (int i = 0; i < mItems.size(); i++) {
					ContentEntry contentEntry = mItems.get(i);
					if (contentEntry instanceof MediaCategoryEntry) {
						MediaCategoryEntry mediaEntry = (MediaCategoryEntry) contentEntry;
						if (StringUtils.equals(itemEntry.getDirectory(), mediaEntry.getDirectory())) {
							deletedCount++;
							mItems.remove(i);
							i--;
							LogUtil.INSTANCE.info("tracemediaremove", "deletePosition : " + deletedCount
									+ " , remove > new media location : " + itemEntry.getDirectory() + " , exist media location : "
									+ mediaEntry.getDirectory());

						}
					}
				}
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

		return deletedCount;
	}

	/**
	 * Returns the first content position whose MediaEntry equals the item by equals, or -1 if
	 * there is none or the item is not a MediaEntry; the position does not include a header
	 * offset.
	 */
	public synchronized int getPositionByContent(ContentEntry item) {
		try {
			for (int i = 0; i < mItems.size(); i++) {
				if(item instanceof MediaEntry) {
					if(mItems.get(i) instanceof MediaEntry) {
						MediaEntry media = (MediaEntry) mItems.get(i);
						if (media.equals(item)) {
							return i;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

		return -1;

	}

	/**
	 * Takes a map from location to time, which fillContentsPlayStateView uses as the played time.
	 * Media entries whose location is a key get the new time; the rest keep their old value.
	 * Nothing is redrawn here.
	 */
	public synchronized void setTimes(HashMap<String, Long> times) {
		final int count = getContentItemCount();
		for (int i = 0; i < count; i++) {
			ContentEntry contentEntry = getItem(i);
			if (contentEntry instanceof MediaEntry) {
				MediaEntry mediaEntry = (MediaEntry) contentEntry;
				Long time = times.get(mediaEntry.getLocation());
				if (time != null) {
					mediaEntry.setTime(time);
				}
			}
		}
	}

	/**
	 * The removed flag of every entry is cleared when edit mode is entered and when it is left, so
	 * a selection never carries over; the caller must redraw.
	 */
	public void setEditMode(boolean useEdit) {
		for (ContentEntry item : mItems) {
			item.setRemoved(false);
		}
		mUseEdit = useEdit;
	}

	/**
	 * Sets the flag on every entry, including notices and ad entries.
	 */
	public void setEditModeAllChecked(boolean isChecked) {
		for (ContentEntry item : mItems) {
			item.setRemoved(isChecked);
		}
	}

	/**
	 * Position is a content position; values outside the list throw IndexOutOfBoundsException.
	 */
	public ContentEntry getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Maps the entry's content type string to its ContentType ordinal. An unmatched type, a null
	 * list or an exception falls back to the MEDIA ordinal. The same ordinals are tested in
	 * onCreateContentItemViewHolder and onBindContentItemViewHolder, so the three methods must
	 * change together. The result of the super call is discarded.
	 */
	@Override
	protected int getContentItemViewType(int position) {
		super.getContentItemViewType(position);
		try {
			if (mItems != null) {
				ContentEntry item = mItems.get(position);

				return StringUtils.equals(item.getContentType(), ContentType.BACK.getType()) ? ContentType.BACK.ordinal()
						: StringUtils.equals(item.getContentType(), ContentType.GROUP.getType()) ? ContentType.GROUP.ordinal()
								: StringUtils.equals(item.getContentType(), ContentType.NOTICE.getType()) ? ContentType.NOTICE.ordinal()
										: StringUtils.equals(item.getContentType(), ContentType.GOOGLE_ADS.getType())
												? ContentType.GOOGLE_ADS.ordinal()
												: StringUtils.equals(item.getContentType(), ContentType.GOOGLE_ADS_LAND.getType())
														? ContentType.GOOGLE_ADS_LAND.ordinal()
														: StringUtils.equals(item.getContentType(), ContentType.FACEBOOK_ADS.getType())
																? ContentType.FACEBOOK_ADS.ordinal()
																: StringUtils.equals(item.getContentType(), ContentType.FACEBOOK_NATIVE_ADS.getType())
																? ContentType.FACEBOOK_NATIVE_ADS.ordinal()
																		: StringUtils.equals(item.getContentType(), ContentType.GROUP_TITLE.getType())
																				? ContentType.GROUP_TITLE.ordinal()
																				: ContentType.MEDIA.ordinal();
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

		return ContentType.MEDIA.ordinal();

	}

	@Override
	protected int getHeaderItemCount() {
		return mHeaderCount;
	}

	@Override
	protected int getFooterItemCount() {
		return mFooterCount;
	}

	@Override
	protected int getContentItemCount() {
		// A null list counts as empty.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
		// inflate your layout and pass it to view holder
		View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header, parent, false);
		// The header uses the plain HeaderItemViewHolder, which binds no child views.
		return new HeaderItemViewHolder(headerView);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
		// inflate your layout and pass it to view holder
		View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footer, parent, false);
		// The footer reuses HeaderItemViewHolder with the footer layout.
		return new HeaderItemViewHolder(headerView);
	}

	/**
	 * GROUP and GROUP_TITLE share the directory layout and holder, GOOGLE_ADS and GOOGLE_ADS_LAND
	 * share the Google ad layout, and any other type gets a video row.
	 */
	@Override
	protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
		// inflate your layouts and pass them to view holder
		BaseViewHolder viewHolder;
		LogUtil.INSTANCE.info("traceadapterviewtype", "onCreateContentItemViewHolder > contentViewType : " + contentViewType);
		if (contentViewType == ContentType.BACK.ordinal()) {
			viewHolder = new ListBackItemViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_back, parent, false), contentViewType);
		} else if (contentViewType == ContentType.GROUP.ordinal()) {
			viewHolder = new ListItemViewDirectoryHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_directory_list, parent, false),
					contentViewType);
		} else if (contentViewType == ContentType.NOTICE.ordinal()) {
			viewHolder = new ListNoticeViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_notice_list, parent, false), contentViewType);
		} else if (contentViewType == ContentType.GOOGLE_ADS.ordinal()) {
			viewHolder = new AdsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_goolge_ads, parent, false));
		} else if (contentViewType == ContentType.GOOGLE_ADS_LAND.ordinal()) {
			viewHolder = new AdsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_goolge_ads, parent, false));
		} else if (contentViewType == ContentType.FACEBOOK_ADS.ordinal()) {
			viewHolder = new FacebookAdsViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_native_facebook_adv_list, parent, false));
		} else if (contentViewType == ContentType.FACEBOOK_NATIVE_ADS.ordinal()) {
			viewHolder = new FaceBookHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_facebook_ad, parent, false), contentViewType);
		} else if (contentViewType == ContentType.GROUP_TITLE.ordinal()) {
			viewHolder = new ListItemViewDirectoryHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_directory_list, parent, false), contentViewType);
		} else {
			viewHolder = new ListItemVideoViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video_list, parent, false), contentViewType);
		}

		return viewHolder;

	}

	@SuppressLint("NewApi")
	@Override
	protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
		// bind your header view
		Context context = headerViewHolder.itemView.getContext();
		// The header height is the tab strip height plus the action bar size, so the first content
		// row starts below both bars.
		int flexibleSpaceImageHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_strip_height)
				+ Util.getActionBarSize(context);
		headerViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight));

	}

	@SuppressLint("NewApi")
	@Override
	protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
		// Existing layout params are reused and only their height is changed, keeping any type the
		// parent already set; new match-parent params are created only when none exist.
		ViewGroup.LayoutParams lp = footerViewHolder.itemView.getLayoutParams();
		if (lp == null) {
			footerViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
		} else {
			lp.height = mFooterHeight;
			footerViewHolder.itemView.setLayoutParams(lp);
		}

	}

	@Override
	protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
		// bind your content view
		try {
			ContentEntry item = mItems.get(position);

			// The view type is worked out again from the item, and both the item and the holder
			// are cast to match it; a mismatch throws ClassCastException, which is logged, and the
			// row keeps whatever it showed before.
			int viewType = getContentItemViewType(position);
			if (viewType == ContentType.BACK.ordinal()) {

				LogUtil.INSTANCE.info("traceadapterviewtype", "onBindView > viewType : " + viewType + " , position : " + position);
				fillContentsBackDirectoryView(item, (ListBackItemViewHolder) contentViewHolder, position);
			} else if (viewType == ContentType.GROUP.ordinal()) {
				fillContentsDirectoryView((MediaCategoryEntry) item, (ListItemViewDirectoryHolder) contentViewHolder, position);
			} else if (viewType == ContentType.NOTICE.ordinal()) {
				fillContentsNoticeView((HouseAdTextEntry) item, (ListNoticeViewHolder) contentViewHolder, position);
			} else if (viewType == ContentType.GOOGLE_ADS.ordinal()) {
				fillContentsGoogleNativeAdView((GoogleNativeExAdEntry) item, (AdsViewHolder) contentViewHolder, position);
			} else if (viewType == ContentType.GOOGLE_ADS_LAND.ordinal()) {
				fillContentsGoogleNativeAdView((GoogleNativeExAdEntry) item, (AdsViewHolder) contentViewHolder, position);
			} else if (viewType == ContentType.FACEBOOK_ADS.ordinal()) {
				fillContentsFacebookNativeAdView((FacebookNativeAdEntry2) item, (FacebookAdsViewHolder) contentViewHolder, position);
			} else if (viewType == ContentType.FACEBOOK_NATIVE_ADS.ordinal()) {
				fillContentsFacebookNativeAdView((FacebookNativeAdMMEntry) item, (FaceBookHolder) contentViewHolder, position);
			} else if (viewType == ContentType.GROUP_TITLE.ordinal()) {
				fillContentsDirectoryTitleView((MediaCategoryTitleEntry) item, (ListItemViewDirectoryHolder) contentViewHolder);
			} else {
				MediaEntry mediaEntry = (MediaEntry)item;
				LogUtil.INSTANCE.info("traceadapterviewtype", "onBindView > viewType : " + viewType + " , position : " + position + " , mediaEntry title : " + mediaEntry.getTitle());
				fillContentsVideoView((MediaEntry) item, (ListItemVideoViewHolder) contentViewHolder, position);
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

	}

	/**
	 * Reads the thumbnail from the cache only and starts no loading. A null or 1x1 bitmap shows
	 * the empty placeholder; any other bitmap hides the placeholder and is set on the image view.
	 */
	private void fillContentsMediaThumbnail(ListItemVideoViewHolder holder, MediaEntry entry, int position) {
		try {
			ImageView img_Video_Thumbnail = holder.getImgVideoThumbnail();
			ImageView img_video_thumbnail_empty = holder.getImg_video_thumbnail_empty();

			final Bitmap bitmap = ThumbnailControler.INSTANCE.getPictureFromCache(entry);

			if(bitmap==null) {
				LogUtil.INSTANCE.info("traceadapter", "null == thumbnail");
			} else {
				LogUtil.INSTANCE.info("traceadapter", "null != thumbnail");
			}
			if (bitmap == null) {
				img_video_thumbnail_empty.setVisibility(View.VISIBLE);
			} else {
				// a 1x1 bitmap is a placeholder for a missing thumbnail
				if (bitmap.getWidth() == 1 && bitmap.getHeight() == 1) {
					img_video_thumbnail_empty.setVisibility(View.VISIBLE);
				} else {
					img_video_thumbnail_empty.setVisibility(View.GONE);
					img_Video_Thumbnail.setImageBitmap(bitmap);
				}
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * With the global external codec flag set, the icon is hidden and the entry marked
	 * codec-enabled without running a check. Otherwise checkOnMedia results 8 or 9 show the icon
	 * and mark the entry codec-disabled, and any other result hides the icon and enables it. The
	 * entry's flag is written each time the row is bound.
	 */
	private void fillContentsDisplayCodec(ListItemVideoViewHolder holder, MediaEntry entry, int position) {
		try {
			ImageView imgCodec = holder.getCodecImg();
			if (entry == null) {
				imgCodec.setVisibility(View.GONE);
			} else {
				boolean hasExternalCodec = GlobalApplication.s_check_external_codec;
				Log.i("tracecodec", "hasExternalCodec : " + hasExternalCodec);
				CheckCodec checkCodec = new CheckCodec(mContext, entry);

				int checkCodecResult = 0;

				boolean visible = false;
				if (hasExternalCodec) {
					visible = false;
				} else {
					checkCodecResult = checkCodec.checkOnMedia();
					if (8 == checkCodecResult) {
						visible = true;
					} else if (9 == checkCodecResult) {
						visible = true;
					} else {
						visible = false;
					}
				}

				LogUtil.INSTANCE.info("tracecodec", " visible : " + visible);
				if (visible) {
					imgCodec.setVisibility(View.VISIBLE);
					entry.setEnableCodec(false);
				} else {
					imgCodec.setVisibility(View.GONE);
					entry.setEnableCodec(true);
				}
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

	}
	
	/**
	 * Shows or hides the subtitle marker container for the row.
	 */
	private void fillContentDisplayHasSubtitle(RelativeLayout container, boolean hasSubtilte) {
		if(hasSubtilte) {
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * A title equal to the last seen video name gets the accent color and fake bold. Other titles
	 * get the normal color and lose the flag, because a recycled view keeps the paint flags of the
	 * row it showed before.
	 */
	private void fillContentsMediaName(TextView textVideoTitle, String name) {
		try {
			textVideoTitle.setText(name);

			String lastVideoName = GlobalApplication.getLastSawVideoName();
			LogUtil.INSTANCE.info(TAG, "name : " + name + ", lastVideoName : " + lastVideoName);
			if (StringUtils.equals(name, lastVideoName)) {
				textVideoTitle.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
				textVideoTitle.setPaintFlags(textVideoTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			} else {
				textVideoTitle.setTextColor(ContextCompat.getColor(mContext, R.color.common_text));
				// AND with the inverted flag clears only the fake bold bit and keeps every other
				// paint flag.
				textVideoTitle.setPaintFlags(textVideoTitle.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

	}

	private void fillContentsVideoFormat(TextView textVideoFormat, MediaEntry entry) {
		if (entry != null) {
			try {
				String location = entry.getLocation();

				// The shown format is the extension taken from the file location, not a probed
				// codec.
				String extension = StringUtil.extractMediaFileExtension(location);

				LogUtil.INSTANCE.info(TAG, "fillContentsVideoFormat > extension : " + extension + " , location : " + location);
				textVideoFormat.setText(extension);
			} catch (Exception e) {
				LogUtil.INSTANCE.error(TAG, e);
			}

		}
	}

	/**
	 * The length is in milliseconds and is formatted as minutes and seconds, with hours in front
	 * from one hour on. UTC keeps the device
	 * time zone from shifting it. Example: 125000 gives "02:05".
	 */
	private void fillContentsMediaDuration(TextView resiconRuntime, long length) {
		try {
			LogUtil.INSTANCE.info(TAG, "fillContentsMediaDuration > length : " + length);
			// Example: 3,725,000 ms is at least one hour, so the pattern is "H:mm:ss", giving
			// "1:02:05". H is the hour of the day, so 25 hours shows as "1:00:00".
			SimpleDateFormat df = new SimpleDateFormat(length >= DateUtils.HOUR_IN_MILLIS ? "H:mm:ss" : "mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			resiconRuntime.setText(df.format(new Date(length)));
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Shows the formatted size of the file at the entry's location; a blank location leaves the
	 * text view unchanged.
	 */
	private void fillContentsMediaSize(TextView explorerResMeta1, MediaEntry mediaEntry) {
		try {
			String name = mediaEntry.getTitle();
			String path = mediaEntry.getLocation();
			String fourCCCode = mediaEntry.getFourCCCode();
			if (!StringUtils.isBlank(path)) {
				File file = FileUtil.INSTANCE.mediaToFile(path);
				String size = FileUtil.INSTANCE.getFileSize(file);

				LogUtil.INSTANCE.info("tracerecyclercontents", "fillContentsMediaSize > size : " + size + " , name : " + name
						+ " , file length :" + file.length() + " , fourCCCode : " + fourCCCode);
				explorerResMeta1.setText(size);
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

	}

	private void fillContentsVideoDate(TextView textVideoDate, MediaEntry entry) {
		if (entry != null) {
			try {
				long lastModify = entry.getLastModify();
				LogUtil.INSTANCE.info(TAG, "fillContentsVideoDate > lastModify : " + lastModify);

				// The date is formatted in UTC, so near midnight it can differ from the device's
				// local date. Example: lastModify 0 gives "1970.01.01".
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
				df.setTimeZone(TimeZone.getTimeZone("UTC"));

				textVideoDate.setText(df.format(new Date(lastModify)));
			} catch (Exception e) {
				LogUtil.INSTANCE.error(TAG, e);
			}

		}
	}

	/**
	 * Shows watched progress as a percentage: time 30,000 against length 120,000 gives 25. The
	 * product is taken in long arithmetic before the int cast, and integer division truncates, so
	 * time 1,000 against length 200,000 gives 0 and hides the bar.
	 */
	private void fillContentsPlayStateView(ListItemVideoViewHolder holder, MediaEntry item) {

		try {
			ProgressBar horizontalPB = holder.getHorizontalProgress();
			View horizontal_progress_layout = holder.getHorizontal_progress_layout();
			final long time = item.getTime();
			final long length = item.getLength();
			int sawTime = 0;

			if (0 < time && 0 < length) {
				try {
					sawTime = (int) (100 * time / length);
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}

			}

			LogUtil.INSTANCE.info("tracerecyclercontents", "fillContentsPlayStateView > sawTime : " + sawTime + ", time : " + time + ", length : "
					+ length + " , item title : " + item.getTitle());

			// The progress layout is hidden at 0 percent, and the bar value is still set, so a
			// recycled row does not keep an old percentage.
			if (sawTime > 0) {
				horizontal_progress_layout.setVisibility(View.VISIBLE);
			} else {
				horizontal_progress_layout.setVisibility(View.GONE);
			}

			horizontalPB.setProgress(sawTime);

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

	}

	/**
	 * The back row carries its position as a tag and sends taps to onClick, which passes them to
	 * the item click listener.
	 */
	private void fillContentsBackDirectoryView(ContentEntry item, ListBackItemViewHolder holder, int position) throws Exception {
		final RelativeLayout layoutRoot = holder.getLayoutRoot();
		layoutRoot.setOnClickListener(this);
		layoutRoot.setTag(position);
		final TextView titleView = holder.getTxtTitle();
		titleView.setText(mContext.getString(R.string.cloud_txt_back));
	}

	/**
	 * Shows the directory name and its media count, with the SD icon taken from the category's
	 * first media entry. The category must hold at least one entry, since get(0) is called on its
	 * media list. In edit mode, external directories are dimmed and have no check box.
	 */
	@SuppressLint("StringFormatMatches")
	private void fillContentsDirectoryView(MediaCategoryEntry item, ListItemViewDirectoryHolder holder, int position) throws Exception {
		final View layoutRoot = holder.getLayoutRoot();
		layoutRoot.setOnClickListener(this);
		layoutRoot.setTag(position);

		String subname = item.getDirectory();
		int size = item.mediaSize();

		LogUtil.INSTANCE.info(TAG, "subname : " + subname + " , size : " + size);
		final TextView titleView = holder.getTitle();
		titleView.setText(subname);
		final TextView countView = holder.getCount();
		countView.setText(String.valueOf(size));
		ImageView sdImg = holder.getSdImg();
		ImageView newImg = holder.getNewImg();
		holder.getDisableView();

		// Only the first entry decides the SD icon and, in edit mode, whether the row can be
		// checked.
		MediaEntry mediaEntry = (MediaEntry) item.getMediaList().get(0);
		if(mediaEntry != null) {
			if(mediaEntry.isExternal()) {
				sdImg.setVisibility(View.VISIBLE);
			} else {
				sdImg.setVisibility(View.GONE);
			}
		}
		
		if(item.hasPlayable()) {
			newImg.setVisibility(View.VISIBLE);
		} else {
			newImg.setVisibility(View.GONE);
		}
		
		if(mUseEdit) {
			ImageView checkImg = holder.getCheckImg();
			if(mediaEntry.isExternal()) {
				checkImg.setVisibility(View.GONE);
				holder.getLayoutRoot().setAlpha(0.3f);
			} else {
				checkImg.setVisibility(View.VISIBLE);
				holder.getLayoutRoot().setAlpha(1.0f);
				if(item.isRemoved()) {
					checkImg.setImageResource(R.drawable.btn_delete_checkbox_on);
				} else {
					checkImg.setImageResource(R.drawable.btn_delete_checkbox_off);
				}
			}
		} else {
			holder.getCheckImg().setVisibility(View.GONE);
			holder.getLayoutRoot().setAlpha(1.0f);
		}
	}

    /**
     * Title rows show the directory name, count and SD icon but set no click listener or tag, so
     * taps on them never reach the item listeners.
     */
    private void fillContentsDirectoryTitleView(MediaCategoryTitleEntry item, ListItemViewDirectoryHolder holder) throws Exception {
        String subname = item.getDirectory();
        int size = item.getCount();

        LogUtil.INSTANCE.info(TAG, "subname : " + subname + " , size : " + size);
        final TextView titleView = holder.getTitle();
        titleView.setText(subname);
        final TextView countView = holder.getCount();
        countView.setText(String.valueOf(size));
        ImageView sdImg = holder.getSdImg();

        if(item.isExternalSd()) {
            sdImg.setVisibility(View.VISIBLE);
        } else {
            sdImg.setVisibility(View.GONE);
        }
    }

	/**
	 * Video rows take both click and long click, carry their position as a tag, and are re-enabled
	 * on each bind. The fill helpers from name through codec each catch their own exceptions, so
	 * one failing field does not stop the others.
	 */
	private void fillContentsVideoView(MediaEntry mediaEntry, ListItemVideoViewHolder holder, int position) {
		final View layoutRoot = holder.getLayoutRoot();
		layoutRoot.setOnClickListener(this);
		layoutRoot.setOnLongClickListener(this);
		layoutRoot.setTag(position);
		layoutRoot.setEnabled(true);
		final TextView txtVideoDurationView = holder.getTxtVideoDuration();
		final TextView txtVideoTitleView = holder.getTxtVideoTitle();
		final TextView txtVideoCapacityView = holder.getTxtVideoCapacity();
		final TextView txtVideoFormatView = holder.getVideoFormat();
		final TextView txtVideoDateView = holder.getTxt_video_date();
		final ImageView imgSd = holder.getSdImg();
		final ImageView imgNew = holder.getNewImg();
		holder.getDisableView();
		
		RelativeLayout relativeLayout = holder.getContainer_smi();

		String name = mediaEntry.getTitle();
	
		mediaEntry.getLocation();
		
		long length = mediaEntry.getLength();
		mediaEntry.getFlags();

		boolean hasSubtitleFile = mediaEntry.isHasSubtitleFile();
		
		fillContentDisplayHasSubtitle(relativeLayout, hasSubtitleFile);
		
		fillContentsMediaName(txtVideoTitleView, name);
		fillContentsMediaSize(txtVideoCapacityView, mediaEntry);
		fillContentsMediaDuration(txtVideoDurationView, length);
		fillContentsVideoFormat(txtVideoFormatView, mediaEntry);
		fillContentsVideoDate(txtVideoDateView, mediaEntry);
		fillContentsPlayStateView(holder, mediaEntry);
		fillContentsMediaThumbnail(holder, mediaEntry, position);

		fillContentsDisplayCodec(holder, mediaEntry, position);

		// The SD and new icons are set on every bind, so a recycled row never keeps the icons of
		// the row it showed before.
		if (mediaEntry.isExternal()) {
			imgSd.setVisibility(View.VISIBLE);
		} else {
			imgSd.setVisibility(View.GONE);
		}

		if (mediaEntry.isCreatedRecently()) {
			imgNew.setVisibility(View.VISIBLE);
		} else {
			imgNew.setVisibility(View.GONE);
		}

		// External entries in edit mode are dimmed to 0.3 with no check box, and onClick ignores
		// views at that alpha; other rows show the entry's removed state.
		if(mUseEdit) {
			ImageView checkImg = holder.getCheckImg();
			if(mediaEntry.isExternal()) {
				checkImg.setVisibility(View.GONE);
				holder.getLayoutRoot().setAlpha(0.3f);
			} else {
				checkImg.setVisibility(View.VISIBLE);
				
				if(mediaEntry.isRemoved()) {
					checkImg.setImageResource(R.drawable.btn_delete_checkbox_on);
				} else {
					checkImg.setImageResource(R.drawable.btn_delete_checkbox_off);
				}
				holder.getLayoutRoot().setAlpha(1.0f);
			}
		} else {
			holder.getLayoutRoot().setAlpha(1.0f);
			holder.getCheckImg().setVisibility(View.GONE);
		}



	}

	/**
	 * Tapping the notice text opens its click URL with ACTION_VIEW when that URL is not blank. The
	 * close button calls houseAdTextClose only when the context is a MainPagerActivity. Both
	 * listeners capture this entry and are set again on every bind.
	 */
	private void fillContentsNoticeView(final HouseAdTextEntry mediaEntry, ListNoticeViewHolder holder, int position) {
		if (mediaEntry != null) {
			holder.getTxtTitle().setText(mediaEntry.getDescription());

			holder.getTxtTitle().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isBlank(mediaEntry.getClick())) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mediaEntry.getClick())));
					}
				}
			});

			holder.getBtnClose().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mContext instanceof MainPagerActivity) {
						((MainPagerActivity) mContext).houseAdTextClose();
					}
				}
			});
		}

	}

	/**
	 * The entry owns a ready-made ad view, which is put in as the row's first child, replacing any
	 * other first child; if that view is already first, nothing is swapped. Android throws
	 * IllegalStateException when a view that still has a parent is added, and that exception is
	 * logged here.
	 */
	private void fillContentsGoogleNativeAdView(final GoogleNativeExAdEntry mediaEntry, AdsViewHolder holder, int position) {
		if (mediaEntry != null) {

			try {
				holder.setAdView(mediaEntry.getNativeAd());

				View child = ((ViewGroup) holder.itemView).getChildAt(0);
				if (child != null) {

					if (child != mediaEntry.getNativeAd()) {
						((ViewGroup) holder.itemView).removeView(child);
						((ViewGroup) holder.itemView).addView(mediaEntry.getNativeAd(), 0);
					}
				} else {
					((ViewGroup) holder.itemView).addView(mediaEntry.getNativeAd(), 0);
				}

				mediaEntry.getNativeAd().refreshDrawableState();

				holder.itemView.invalidate();

			} catch (Exception e) {
				LogUtil.INSTANCE.error(MediaListMediaAdapter.class.getSimpleName(), e);
			}

		}

	}

	private void fillContentsFacebookNativeAdView(FacebookNativeAdEntry2 mediaEntry, FacebookAdsViewHolder holder, int position) {

	}

	/**
	 * The holder fills itself from the shared native ad; a null holder is skipped.
	 */
	private void fillContentsFacebookNativeAdView(FacebookNativeAdMMEntry mediaEntry, FaceBookHolder holder, int position) {

		if (holder != null) {
			holder.showNativeAd(holder, position);
		}
	}

	/**
	 * Views at alpha 0.3 or below, which edit mode uses for external rows, are ignored; exceptions
	 * from the listener are logged.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (mMediaItemClickListener != null && !(v.getAlpha() <= 0.3f))
				mMediaItemClickListener.onItemClick(v);
		} catch (Exception e) {
			LogUtil.INSTANCE.error("ListItemViewHolder", e);

		}

	}

	/**
	 * Without a listener it returns false so the system handles the long press; otherwise it
	 * reports the press as handled even if the listener throws.
	 */
	@Override
	public boolean onLongClick(View v) {
		try {
			if (mMediaItemLongClickListener == null)
				return false;
			
			mMediaItemLongClickListener.onItemLongClick(v);
		} catch (Exception e) {
			LogUtil.INSTANCE.error("ListItemViewHolder", e);
		}

		return true;
	
	}

	/**
	 * Flips the removed flag at a content position; out-of-range positions are ignored and nothing
	 * is redrawn.
	 */
	public void toggleSelection(int pos) {
		if(pos>=0 && pos<mItems.size()) {
			ContentEntry item = mItems.get(pos);
			item.setRemoved(!item.isRemoved());
		}
	}

	public int getFooterCount() {
		return mFooterCount;
	}

	public int getHeaderCount() {
		return mHeaderCount;
	}

	/**
	 * Holder for the Facebook native ad row. As an inner class it reads the adapter's shared
	 * nativeAd and load flag; the lock object belongs to each holder, so it only orders calls made
	 * on the same holder.
	 */
	class FaceBookHolder extends BaseViewHolder {

		private Object object = new Object();
		View origin_root;
		View lay_root;
		TextView tv_message, tv_title, tv_store;
		ImageView native_ad_icon;
		Button native_ad_call_to_action;
		MediaView iv_cover;
		LinearLayout ad_choices_container;

		public FaceBookHolder(View v, int viewType) {
			super(v);
			origin_root = v;
			lay_root = v.findViewById(R.id.lay_root);
			tv_message = (TextView) v.findViewById(R.id.tv_message);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_store = (TextView) v.findViewById(R.id.tv_store);

			native_ad_icon = (ImageView) v.findViewById(R.id.native_ad_icon);
			native_ad_call_to_action = (Button) v.findViewById(R.id.native_ad_call_to_action);

			iv_cover = (MediaView) v.findViewById(R.id.iv_cover);
			ad_choices_container = (LinearLayout) v.findViewById(R.id.ad_choices_container);
		}

		/**
		 * Hides the row first, lets initFacebook replace an old or missing ad, and fills the row
		 * only when the shared ad has loaded. Each field is set in its own try, so a missing asset
		 * skips only that field. Unregistering before registering leaves the one NativeAd attached
		 * to the most recently bound row.
		 */
		public void showNativeAd(final FaceBookHolder holder, final int position) {

			synchronized (object) {
				try {
					holder.lay_root.setVisibility(View.GONE);
				} catch (Exception e) {
				}
				initFacebook();

				if (nativeAd != null && isLoadingFBads) {
					try {
						if (nativeAd != null) {
							nativeAd.unregisterView();
						}
					} catch (Exception e) {
					}

					try {
						holder.tv_title.setText(nativeAd.getAdTitle());
					} catch (Exception e) {
					}

					try {
						holder.tv_store.setText(nativeAd.getAdSocialContext());
					} catch (Exception e) {
					}

					try {
						holder.tv_message.setText(nativeAd.getAdBody());
					} catch (Exception e) {
					}

					try {
						holder.native_ad_call_to_action.setText(nativeAd.getAdCallToAction());
					} catch (Exception e) {
					}

					try {
						NativeAd.Image adIcon = nativeAd.getAdIcon();
						NativeAd.downloadAndDisplayImage(adIcon, holder.native_ad_icon);
					} catch (Exception e) {
					}

					try {
						holder.iv_cover.setNativeAd(nativeAd);
					} catch (Exception e) {
					}

					try {
						// Clearing the container first stops AdChoices views piling up when the
						// same holder is bound again.
						holder.ad_choices_container.removeAllViews();
						AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
						holder.ad_choices_container.addView(adChoicesView);
					} catch (Exception e) {
					}

					try {
						List<View> clickableViews = new ArrayList<>();
						clickableViews.add(holder.tv_title);
						clickableViews.add(holder.native_ad_call_to_action);
						clickableViews.add(holder.tv_message);
						clickableViews.add(holder.native_ad_icon);

						try {
							clickableViews.add(holder.iv_cover);
						} catch (Exception e) {
						}

						// The row becomes visible just before registration, so it is shown only
						// once the ad's views have been filled.
						holder.lay_root.setVisibility(View.VISIBLE);
						nativeAd.registerViewForInteraction(holder.lay_root, clickableViews);
					} catch (Exception e) {
					}

				}
			}
		}
	}

	// recreates the native ad when none exists or the current one is older than a minute
	private synchronized boolean initFacebook() {

		// True only when a new ad load was started; exceptions are swallowed and return the value
		// reached so far.
		boolean replce = false;
		try {

			// The load time is reset before building the new ad.
			if (nativeAd == null || facebookLoadTime < System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS) {
				facebookLoadTime = System.currentTimeMillis();

				// Holders hide the ad row until the new ad's onAdLoaded sets this again.
				isLoadingFBads = false;

				try {
					if (nativeAd != null) {
						nativeAd.unregisterView();
					}
				} catch (Exception e) {
				}

				// The old ad is destroyed only after it has been unregistered from its view.
				try {
					if (nativeAd != null) {
						nativeAd.destroy();
						nativeAd = null;
					}
				} catch (Exception e) {
				}

				nativeAd = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
				((NativeAd) nativeAd).setAdListener(new AdListener() {
					// An error only unregisters the ad; the load flag stays false, so the row
					// stays hidden until a bind after the minute has passed builds a new ad.
					@Override
					public void onError(Ad ad, AdError error) {
						// Ad error callback

						try {
							if (nativeAd != null) {
								nativeAd.unregisterView();
							}
						} catch (Exception e) {
						}
					}

					// The full redraw rebinds the ad row, which calls initFacebook again, but an
					// ad under a minute old is kept. Example: loaded at 0 s, a rebind at 5 s keeps
					// it, while a bind at 61 s replaces it and hides the row until the next load.
					@Override
					public void onAdLoaded(Ad ad) {
						isLoadingFBads = true;

						notifyDataSetChanged();
					}

					@Override
					public void onAdClicked(Ad ad) {
						// Ad clicked callback
					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}
				});

				// Asks the library to cache every media type for the ad before it reports as
				// loaded.
				EnumSet<NativeAd.MediaCacheFlag> cacheFlags = NativeAd.MediaCacheFlag.ALL;
				nativeAd.loadAd(cacheFlags);
				replce = true;
			}
		} catch (Exception e) {
		}

		return replce;
	}

	/**
	 * Plain holder with no bound views, used for both the header and the footer.
	 */
	public class HeaderItemViewHolder extends BaseViewHolder {

		public HeaderItemViewHolder(View itemView) {
			super(itemView);
		}

	}
}
