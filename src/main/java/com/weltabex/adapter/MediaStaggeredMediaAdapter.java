/*
 * Drives a staggered-grid RecyclerView whose content rows are a caller-owned list of ContentEntry
 * objects: media files mixed with back, folder, notice and ad rows, with no header and one footer
 * sized like the banner ad. getContentItemViewType turns each entry's content-type string into a
 * ContentType ordinal, onCreateContentItemViewHolder inflates the matching holder for that
 * ordinal, and onBindContentItemViewHolder computes the ordinal again to pick a fill method that
 * casts the entry and holder. Back, folder and video rows send their clicks to the adapter's
 * onClick, and video rows also send long clicks; the tapped view carries its content position as
 * its tag and is passed to the injected listeners. sort reorders the list with a comparator driven
 * by the global sort type and direction, then puts a Facebook ad slot back at index 4. Every such
 * slot binds one adapter-wide NativeAd, which initFacebook reloads once it is more than a minute
 * old.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.google.android.gms.ads.AdSize;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.adapter.holder.AdsViewHolder;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.adapter.holder.ListBackItemViewHolder;
import com.weltabex.adapter.holder.ListItemFacebookNativeAdvViewHolder;
import com.weltabex.adapter.holder.ListItemHouseNativeAdvViewHolder;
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
import com.weltabex.model.FacebookNativeAdEntry;
import com.weltabex.model.FacebookNativeAdMMEntry;
import com.weltabex.model.GoogleNativeExAdEntry;
import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.model.HouseNativeAdEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.StringUtil;
import com.weltabex.view.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

/**
 * Content positions handed to the content callbacks are used directly as indexes into mItems, so
 * the list and those positions must stay in step. The header and footer counts come from the two
 * count fields, not from the list.
 */
public class MediaStaggeredMediaAdapter extends HeaderFooterRecyclerViewAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Tag for most error logs; the verbose info logs use their own fixed tags.
     */
    private final String TAG = "MediaStaggeredMediaAdapter";
    protected Context mContext = null;

    public static final int SORT_BY_TITLE = 0;
    public static final int SORT_BY_LENGTH = 1;
    protected int mSortBy = SORT_BY_TITLE;

    protected final Object mLock = new Object();
    /**
     * Set by setEditMode. When true, video rows show a checkbox. External entries are dimmed to
     * 0.3 alpha instead, and onClick reads that alpha to ignore them.
     */
    private boolean mUseEdit;

    protected MediaItemClickListener mMediaItemClickListener = null;
    protected MediaItemLongClickListener mMediaItemLongClickListener = null;
    /**
     * Fixed for the adapter's lifetime: no header rows and exactly one footer row, since nothing
     * shown here changes either count.
     */
    private int mHeaderCount = 0;
    private int mFooterCount = 1;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up here, and
     * this adapter's sort and remove change the caller's list. The footer height is the smart
     * banner's pixel height for this context when Settings reports SMART_BANNER, and otherwise
     * comes from a dimension resource.
     */
    public MediaStaggeredMediaAdapter(Context context, List<ContentEntry> items, MediaItemClickListener clickListener, MediaItemLongClickListener longClickListener) {
        mContext = context;
        mItems = items;
        mMediaItemClickListener = clickListener;
        mMediaItemLongClickListener = longClickListener;
        if (Settings.getAdSize() == AdSize.SMART_BANNER) {
            mFooterHeight = AdSize.SMART_BANNER.getHeightInPixels(mContext);
        } else {
            mFooterHeight = context.getResources().getDimensionPixelSize(R.dimen.viewpager_footer_height);
        }
    }

    /**
     * May be null. getContentItemCount and getContentItemViewType check for that, but most other
     * methods read it without a check.
     */
    protected List<ContentEntry> mItems;
    /**
     * Pixel height forced onto the footer row in onBindFooterItemViewHolder, so the footer
     * reserves that much space below the last content row.
     */
    private int mFooterHeight;

    /**
     * Swaps the list reference only and posts no change notification, so the RecyclerView draws
     * the new list only after a notify call.
     */
    public void setData(List<ContentEntry> items) {
        this.mItems = items;
    }

    /**
     * Counts content rows only, so the footer row never makes the adapter non-empty; a null list
     * counts as empty.
     */
    public boolean isEmpty() {
        return getContentItemCount() == 0;
    }

    /**
     * Locks the list object itself, not mLock or the adapter, so only other code that synchronizes
     * on the same list waits for the sort. Steps: drop the first Facebook ad entry, sort what
     * remains, then insert a fresh FacebookNativeAdMMEntry at index 4. Example: ten entries
     * holding one ad become nine sorted entries, and the new ad goes in at index 4, making ten
     * again. With four or fewer entries after removal, no ad is inserted. No notify is posted.
     */
    public void sort() {
        if (mItems != null) {
            synchronized (mItems) {

                // The matches are collected first and removed afterwards, because removing from
                // mItems inside the for-each loop would throw ConcurrentModificationException.
                ArrayList<ContentEntry> remove = new ArrayList<>();

                for (ContentEntry c :mItems) {
                    if (c.getContentType().equals(ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.getType())) {
                        remove.add(c);
                        // The loop stops at the first match, so one sort removes at most one ad
                        // entry.
                        break;
                    }
                }

                for (ContentEntry c : remove) {
                    mItems.remove(c);
                }

                // Collections.sort is stable, so entries the comparator rates as equal, including
                // every pair that is not media against media, keep their relative order.
                Collections.sort(mItems, new SortDescCompare());

                FacebookNativeAdMMEntry model = new FacebookNativeAdMMEntry();

                // Index 4 places the ad as the fifth content row. The size check keeps add from
                // throwing IndexOutOfBoundsException on short lists.
                if (mItems.size() > 4) {
                    mItems.add(4, model);
                }
            }
        }
    }

    /**
     * Returns 0 unless both entries are MediaEntry instances whose content-type string is MEDIA.
     * For such pairs, the global sort type picks ascending title, file size or last-modified
     * order, and the result is then multiplied by the global sort direction. The global settings
     * are read again on each compare call.
     */
    class SortDescCompare implements Comparator<ContentEntry> {

        @Override
        public int compare(ContentEntry content1, ContentEntry content2) {
            int realResult = 0;

            MediaEntry mediaEntry1 = null;
            MediaEntry mediaEntry2 = null;

            long direction = GlobalApplication.getSortDirection();

            LogUtil.INSTANCE.info("birdgangsort", "SortDescCompare > direction : " + direction);

            if (content1 instanceof MediaEntry && content2 instanceof MediaEntry) {
                try {
                    int sortType = GlobalApplication.getSortType();
                    LogUtil.INSTANCE.info("birdgangsort", "SortDescCompare > sortType : " + sortType);
                    String contentType = null;
                    switch (sortType) {
                        // by title
                        case Constants.SORT_BY_TITLE:

                            contentType = content1.getContentType();
                            // An entry needs both the MediaEntry class and the MEDIA type string
                            // to be compared. Otherwise its local stays null and the pair compares
                            // as 0.
                            if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
                                mediaEntry1 = (MediaEntry) content1;
                            }
                            contentType = content2.getContentType();
                            if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
                                mediaEntry2 = (MediaEntry) content2;
                            }
                            if (mediaEntry1 != null && mediaEntry2 != null) {
                                // Both titles are upper-cased with Locale.ENGLISH, which makes the
                                // order case-insensitive and keeps it the same whatever the device
                                // locale is. A null title throws NullPointerException, which the
                                // catch below logs, and the pair then counts as equal.
                                realResult = mediaEntry1.getTitle().toUpperCase(Locale.ENGLISH).compareTo(mediaEntry2.getTitle().toUpperCase(Locale.ENGLISH));
                            }
                            break;
                        // by file size
                        case Constants.SORT_BY_LENGTH:
                            contentType = content1.getContentType();
                            if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
                                mediaEntry1 = (MediaEntry) content1;
                            }
                            contentType = content2.getContentType();
                            if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
                                mediaEntry2 = (MediaEntry) content2;
                            }
                            // A size stays 0 when mediaToFile yields no File.
                            long size1 = 0l;
                            long size2 = 0l;

                            // Both file lengths are read from disk on every comparison, so sorting
                            // n entries does about n log n pairs of file lookups.
                            File file = FileUtil.INSTANCE.mediaToFile(mediaEntry1);
                            if (file != null) {
                                size1 = file.length();
                            }

                            File file2 = FileUtil.INSTANCE.mediaToFile(mediaEntry2);
                            if (file2 != null) {
                                size2 = file2.length();
                            }

                            // The sizes are read even when one side is not media, but a result is
                            // set only when both sides are.
                            if (mediaEntry1 != null && mediaEntry2 != null) {
                                // Raw order here is ascending by byte length. Example: 5,000,000
                                // against 2,000,000 gives 1, and a direction of -1 turns that into
                                // -1, putting the larger file first.
                                if (size1 > size2) {
                                    realResult = 1;
                                } else if (size1 == size2) {
                                    realResult = 0;
                                } else {
                                    realResult = -1;
                                }
                            }
                            break;
                        // by last modified date
                        case Constants.SORT_BY_DATE:
                            contentType = content1.getContentType();
                            if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
                                mediaEntry1 = (MediaEntry) content1;
                            }
                            contentType = content2.getContentType();
                            if (StringUtils.equals(ContentEntry.ContentType.MEDIA.getType(), contentType)) {
                                mediaEntry2 = (MediaEntry) content2;
                            }
                            if (mediaEntry1 != null && mediaEntry2 != null) {
                                // Uses the timestamp stored on the entry, not a fresh read of the
                                // file.
                                long lastModify1 = mediaEntry1.getLastModify();
                                long lastModify2 = mediaEntry2.getLastModify();

                                if (lastModify1 > lastModify2) {
                                    realResult = 1;
                                } else if (lastModify1 == lastModify2) {
                                    realResult = 0;
                                } else {
                                    realResult = -1;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception inside the switch is logged, and the pair keeps the result
                    // reached so far, which is 0 for every exception these cases can throw.
                    LogUtil.INSTANCE.error(TAG, e);
                }
                // The direction is applied after the switch, including to the 0 results. Example:
                // titles "apple" and "Banana" give "APPLE".compareTo("BANANA") = -1; with
                // direction -1 the result is 1, so Banana sorts first.
                realResult = (int) direction * realResult;
            }

            return realResult;
        }

    }

    /**
     * Synchronized on the adapter instance, not on the list. Every media entry whose location
     * equals the new item's location is replaced by the item, not just the first one.
     * notifyDataSetChanged runs even when nothing matched or the item is not media, so a call
     * always redraws the whole list. The bitmap check only feeds the logs.
     */
    public synchronized void update(ContentEntry item) {
        LogUtil.INSTANCE.info("birdgangadapter", "update ");

        if (item instanceof MediaEntry) {
            MediaEntry itemMedia = (MediaEntry) item;
            Bitmap picture = itemMedia.getPicture();
            if (picture == null) {
                LogUtil.INSTANCE.info("birdgangadapter", "update : itemMedia picture null == bitmap");
            } else {
                LogUtil.INSTANCE.info("birdgangadapter", "update : itemMedia picture null != bitmap");
            }
            for (int i = 0; i < mItems.size(); i++) {
                ContentEntry content = mItems.get(i);
                if (content instanceof MediaEntry) {
                    MediaEntry media = (MediaEntry) content;
                    if (StringUtils.equals(itemMedia.getLocation(), media.getLocation())) {
                        mItems.set(i, item);
                        LogUtil.INSTANCE.info("birdgangadapter", "update > new media location : " + itemMedia.getLocation() + " , exist media location : " + media.getLocation());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every media entry whose location matches, without locking and without notifying. The
     * return value is the index of the last removed match. It is also 0 when nothing matched, so 0
     * alone does not show whether anything was removed. Exceptions are logged and the index
     * reached so far is returned.
     */
    public int remove(ContentEntry item) {
        int deletePosition = 0;
        try {
            if (item instanceof MediaEntry) {
                MediaEntry itemMedia = (MediaEntry) item;
                for (int i = 0; i < mItems.size(); i++) {
                    ContentEntry content = mItems.get(i);
                    if (content instanceof MediaEntry) {
                        MediaEntry media = (MediaEntry) content;
                        if (StringUtils.equals(itemMedia.getLocation(), media.getLocation())) {
                            deletePosition = i;
                            mItems.remove(deletePosition);
                            // After a removal the later entries shift left by one. Stepping i back
                            // makes the loop test the entry that moved into the freed slot.
                            // Example: with matches at 2 and 3, removing 2 moves the second match
                            // to 2, and i-- makes the next pass look at 2 again.
                            i--;
                            LogUtil.INSTANCE.info("birdgangadapter", "update > new media location : " + itemMedia.getLocation() + " , exist media location : " + media.getLocation());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        return deletePosition;
    }

    /**
     * Matches with MediaEntry.equals, not by location as update and remove do. Returns -1 when the
     * item is not a MediaEntry or no entry equals it, and stops at the first match.
     */
    public synchronized int getPositionByContent(ContentEntry item) {
        try {
            for (int i = 0; i < mItems.size(); i++) {
                ContentEntry content = mItems.get(i);
                if (item instanceof MediaEntry && content instanceof MediaEntry) {
                    MediaEntry media = (MediaEntry) content;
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
     * The map is keyed by media location. A found value is written as the entry's time, which
     * fillContentsPlayStateView turns into the progress bar. Locations missing from the map keep
     * their current time. No notify is posted, so the bars change only on the next bind.
     */
    public void setTimes(HashMap<String, Long> times) {

        for (int i = 0; i < getContentItemCount(); i++) {
            ContentEntry content = getItem(i);
            if (content instanceof MediaEntry) {
                MediaEntry media = (MediaEntry) content;
                Long t = times.get(media.getLocation());
                if (t != null) {
                    media.setTime(t.longValue());
                }
            }

        }
    }

    /**
     * Switching the mode does not redraw rows; the checkboxes appear or disappear when the rows
     * are next bound.
     */
    public void setEditMode(boolean value) {
        // 리스트가 바뀌기 전에 이전 아이템의 상태를 모두
        // 초기화 한다.
        for (ContentEntry item : mItems) {
            item.setRemoved(false);
        }
        mUseEdit = value;
    }

    /**
     * Sets the removed flag on every entry, including non-media rows and external media, whose
     * checkbox edit mode hides.
     */
    public void setEditModeAllChecked(boolean checked) {
        for (ContentEntry item : mItems) {
            item.setRemoved(checked);
        }
    }

    /**
     * The position is an index into mItems. Out-of-range values are ignored silently instead of
     * throwing.
     */
    public void toggleSelection(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        ContentEntry item = mItems.get(position);
        item.setRemoved(!item.isRemoved());
    }

    /**
     * No bounds or null check, so a bad position throws IndexOutOfBoundsException to the caller.
     */
    public ContentEntry getItem(int position) {
        return mItems.get(position);
    }

    /**
     * The ordinals of ContentEntry.ContentType serve as RecyclerView view types, and
     * onCreateContentItemViewHolder and onBindContentItemViewHolder compare against the same
     * ordinals, so all three must change together. StringUtils.equals accepts nulls, so a null or
     * unknown type string falls through to MEDIA. So does any exception, such as a bad position,
     * which is logged.
     */
    @Override
    protected int getContentItemViewType(int position) {
        // The base result is discarded; only the value worked out below is returned.
        super.getContentItemViewType(position);
        int contentViewType = ContentEntry.ContentType.MEDIA.ordinal();
        try {
            if (mItems != null) {
                ContentEntry item = mItems.get(position);
                if (StringUtils.equals(item.getContentType(), ContentEntry.ContentType.BACK.getType())) {
                    contentViewType = ContentEntry.ContentType.BACK.ordinal();
                } else if (StringUtils.equals(item.getContentType(), ContentEntry.ContentType.GROUP.getType())) {
                    contentViewType = ContentEntry.ContentType.GROUP.ordinal();
                } else if (StringUtils.equals(item.getContentType(), ContentEntry.ContentType.NOTICE.getType())) {
                    contentViewType = ContentEntry.ContentType.NOTICE.ordinal();
                } else if (StringUtils.equals(item.getContentType(), ContentEntry.ContentType.GOOGLE_ADS.getType())) {
                    contentViewType = ContentEntry.ContentType.GOOGLE_ADS.ordinal();
                } else if (StringUtils.equals(item.getContentType(), ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.getType())) {
                    contentViewType = ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.ordinal();
                } else {
                    contentViewType = ContentEntry.ContentType.MEDIA.ordinal();
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return contentViewType;
    }

    @Override
    protected int getHeaderItemCount() {
        return mHeaderCount;
    }

    @Override
    protected int getFooterItemCount() {
        return mFooterCount;
    }

    /**
     * A null list reports zero content rows instead of throwing.
     */
    @Override
    protected int getContentItemCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    /**
     * The header row uses HeaderItemViewHolder, whose only job is to keep the root view.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header, parent, false);
        return new HeaderItemViewHolder(headerView);
    }

    /**
     * The footer reuses HeaderItemViewHolder around its own layout. Its height is applied at bind
     * time, not here.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footer, parent, false);
        return new HeaderItemViewHolder(headerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        LogUtil.INSTANCE.info("birdgangadapterviewtype", "onCreateContentItemViewHolder > contentViewType : " + contentViewType);
        BaseViewHolder viewHolder = null;
        if (contentViewType == ContentEntry.ContentType.BACK.ordinal()) {
            viewHolder = new ListBackItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_back, parent, false), contentViewType);
        } else if (contentViewType == ContentEntry.ContentType.GROUP.ordinal()) {
            viewHolder = new ListItemViewDirectoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_directory_staggered, parent, false), contentViewType);
        } else if (contentViewType == ContentEntry.ContentType.NOTICE.ordinal()) {
            viewHolder = new ListNoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_notice_list, parent, false), contentViewType);
        } else if (contentViewType == ContentEntry.ContentType.GOOGLE_ADS.ordinal()) {
            viewHolder = new AdsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_goolge_ads, parent, false));
        } else if (contentViewType == ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.ordinal()) {
            viewHolder = new FaceBookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_facebook_ad, parent, false), contentViewType);
        } else {
            viewHolder = new ListItemVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video_staggered, parent, false), contentViewType);
        }

        return viewHolder;
    }

    /**
     * Header rows are forced to span every column of the staggered grid. Newly made params use -1
     * (MATCH_PARENT) for width and -2 (WRAP_CONTENT) for height.
     */
    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {

        ViewGroup.LayoutParams params = headerViewHolder.itemView.getLayoutParams();
        if (params == null) {
            params = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            p.setFullSpan(true);
        }

        // Setting the params again, even when the existing object was only changed in place, makes
        // the view request a new layout with the full-span flag.
        headerViewHolder.itemView.setLayoutParams(params);

        HeaderItemViewHolder viewHolder = (HeaderItemViewHolder) headerViewHolder;
        Context context = viewHolder.getRootView().getContext();
        context.getResources();
    }

    /**
     * The footer spans all columns, stretches to full width and is always exactly mFooterHeight
     * pixels tall.
     */
    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {

        ViewGroup.LayoutParams lp = footerViewHolder.itemView.getLayoutParams();
        if (lp == null) {
            lp = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
            ((StaggeredGridLayoutManager.LayoutParams) lp ).setFullSpan(true);
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
        // Width and height are overwritten even on recycled params, so earlier values cannot leak
        // into the footer.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = mFooterHeight;

        footerViewHolder.itemView.setLayoutParams(lp);
    }

    /**
     * Each fill method casts the entry and holder to the classes that belong to the computed type.
     * If an entry's content-type string disagrees with its class, the ClassCastException is logged
     * here, and the row keeps whatever the recycled holder showed before.
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {

        try {
            // set the row value
            ContentEntry item = mItems.get(position);
            int viewType = getContentItemViewType(position);
            if (viewType == ContentEntry.ContentType.BACK.ordinal()) {
                LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + viewType + " , position : " + position);
                fillContentsBackDirectoryView(item, (ListBackItemViewHolder) contentViewHolder, position);
            } else if (viewType == ContentEntry.ContentType.GROUP.ordinal()) {
                fillContentsDirectoryView((MediaCategoryEntry) item, (ListItemViewDirectoryHolder) contentViewHolder, position);
            } else if (viewType == ContentEntry.ContentType.NOTICE.ordinal()) {
                fillContentsNoticeView((HouseAdTextEntry) item, (ListNoticeViewHolder) contentViewHolder, position);
            } else if (viewType == ContentEntry.ContentType.GOOGLE_ADS.ordinal()) {
                fillContentsGoogleNativeAdView((GoogleNativeExAdEntry) item, (AdsViewHolder) contentViewHolder, position);
            } else if (viewType == ContentEntry.ContentType.FACEBOOK_NATIVE_ADS.ordinal()) {
                fillContentsFacebookNativeAdView((FacebookNativeAdMMEntry) item, (FaceBookHolder) contentViewHolder, position);
            } else {
                // The cast is made only to log the title. fillContentsVideoView gets its own cast.
                MediaEntry mediaEntry = (MediaEntry) item;
                LogUtil.INSTANCE.info("birdgangadapterviewtype", "onBindView > viewType : " + viewType + " , position : " + position + " , mediaEntry title : " + mediaEntry.getTitle());
                fillContentsVideoView((MediaEntry) item, (ListItemVideoViewHolder) contentViewHolder, position);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }

    /**
     * Reads only the thumbnail cache and never starts a decode. A missing bitmap, or one of
     * exactly 1×1 pixels, is treated as having no thumbnail and shows the empty placeholder. Any
     * other bitmap hides the placeholder and is shown.
     */
    private void fillContentsMediaThumbnail(ListItemVideoViewHolder holder, MediaEntry item, int position) {
        try {
            ImageView imgVideoThumbnail = holder.getImgVideoThumbnail();
            ImageView img_video_thumbnail_empty = holder.getImg_video_thumbnail_empty();

            Bitmap picture = ThumbnailControler.INSTANCE.getPictureFromCache(item);
            if (picture == null) {
                img_video_thumbnail_empty.setVisibility(View.VISIBLE);
            } else {
                int width = picture.getWidth();
                int height = picture.getHeight();
                if (width == 1 && height == 1) {
                    img_video_thumbnail_empty.setVisibility(View.VISIBLE);
                } else {
                    img_video_thumbnail_empty.setVisibility(View.GONE);
                    imgVideoThumbnail.setImageBitmap(picture);
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Sets the codec badge and also changes the entry. A shown badge marks the entry's codec as
     * disabled, and a hidden badge marks it enabled. A null item only hides the badge.
     */
    private void fillContentsDisplayCodec(ListItemVideoViewHolder holder, MediaEntry item, int position) {
        try {
            ImageView codecImg = holder.getCodecImg();
            if (item == null) {
                codecImg.setVisibility(View.GONE);
            } else {
                boolean check_external_codec = GlobalApplication.s_check_external_codec;
                CheckCodec codec = new CheckCodec(mContext, item);
                boolean visible = false;
                // When the global external-codec flag is set, the check is skipped, so visible
                // stays false and the entry is marked enabled.
                if (!check_external_codec) {
                    int i = codec.checkOnMedia();
                    // 8 and 9 are the blocking codec results
                    if (8 == i) {
                        visible = true;
                    } else if (9 == i) {
                        visible = true;
                    }
                }

                LogUtil.INSTANCE.info("birdgangcodec", " visible : " + visible);

                if (visible) {
                    codecImg.setVisibility(View.VISIBLE);
                    item.setEnableCodec(false);
                } else {
                    codecImg.setVisibility(View.GONE);
                    item.setEnableCodec(true);
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * The position tag lets the click listener know which row was tapped. The label is always the
     * same string resource, whatever the entry holds.
     */
    private void fillContentsBackDirectoryView(ContentEntry item, ListBackItemViewHolder viewHolder, int position) throws Exception {
        RelativeLayout layoutRoot = viewHolder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(position);

        TextView txtTitle = viewHolder.getTxtTitle();
        txtTitle.setText(mContext.getString(R.string.cloud_txt_back));
    }

    /**
     * The row title is the category's directory string as stored, and taps go through the
     * adapter's onClick with the position tag.
     */
    private void fillContentsDirectoryView(MediaCategoryEntry item, ListItemViewDirectoryHolder viewHolder, int position) throws Exception {

        View layoutRoot = viewHolder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(position);

        String subname = item.getDirectory();
        TextView title = viewHolder.getTitle();
        title.setText(subname);
    }

    /**
     * Notice rows span every column. A tap on the row opens the entry's click value as a URI with
     * ACTION_VIEW. The close button reaches houseAdTextClose only when the adapter's context is a
     * MainPagerActivity, and does nothing otherwise. A null entry leaves the holder untouched.
     */
    private void fillContentsNoticeView(final HouseAdTextEntry mediaEntry, ListNoticeViewHolder viewHolder, int position) {

        if (mediaEntry != null) {

            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();

            if (params == null) {
                params = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
                ((StaggeredGridLayoutManager.LayoutParams) params ).setFullSpan(true);
                // Only newly made params need setting; existing params are made full span in
                // place.
                viewHolder.itemView.setLayoutParams(params);
            } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
                p.setFullSpan(true);
            }

            viewHolder.getTxtTitle().setText(mediaEntry.getDescription());
            viewHolder.getLayoutRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mediaEntry.getClick())));
                }
            });
            viewHolder.getBtnClose().setOnClickListener(new View.OnClickListener() {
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
     * Google ad rows span every column, and new params take their height from the
     * btn_floating_play_height dimension. The entry's ad view is made child 0 of the row,
     * replacing whatever child 0 was before. A view can have only one parent, so addView throws
     * IllegalStateException if the ad view is still attached elsewhere;
     * onBindContentItemViewHolder logs that.
     */
    private void fillContentsGoogleNativeAdView(GoogleNativeExAdEntry mediaEntry, AdsViewHolder viewHolder, int position) {

        if (mediaEntry != null) {

            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();

            if (params == null) {
                params = new StaggeredGridLayoutManager.LayoutParams(-1, mContext.getResources().getDimensionPixelSize(R.dimen.btn_floating_play_height));
                ((StaggeredGridLayoutManager.LayoutParams) params ).setFullSpan(true);
                viewHolder.itemView.setLayoutParams(params);
            } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
                p.setFullSpan(true);
            }

            viewHolder.setAdView(mediaEntry.getNativeAd());
            View child = ((ViewGroup)viewHolder.itemView).getChildAt(0);
            if (child != null) {

                // When the same ad view is already child 0, it is left in place instead of being
                // detached and added again.
                if (child != mediaEntry.getNativeAd()) {
                    ((ViewGroup)viewHolder.itemView).removeView(child);
                    ((ViewGroup)viewHolder.itemView).addView(mediaEntry.getNativeAd(), 0);
                }
            } else {
                ((ViewGroup)viewHolder.itemView).addView(mediaEntry.getNativeAd(), 0);
            }

            // Refreshes the drawable state and queues a redraw, so the swapped-in ad view is drawn
            // without waiting for another layout pass.
            viewHolder.itemView.refreshDrawableState();
            viewHolder.itemView.postInvalidate();
        }
    }

    /**
     * Fills a house native ad row: title, description, a media image and a logo icon, with taps
     * opening the click URL. mLoadedImage is a single bitmap for the whole adapter. Once any house
     * image has loaded, later binds show that bitmap and skip the item's own image URL.
     */
    private void fillContentsHouseNativeAdView(final HouseNativeAdEntry item, ListItemHouseNativeAdvViewHolder viewHolder, int position) throws Exception {

        LinearLayout root = viewHolder.getRoot();
        viewHolder.getContainer_ad_media_description();
        final ImageView native_ad_icon = viewHolder.getNative_ad_icon();
        TextView native_ad_title = viewHolder.getNative_ad_titile();
        TextView native_ad_body = viewHolder.getNative_ad_body();
        final ScaleImageView native_ad_media = viewHolder.getNative_ad_media();

        final String click = item.getClick();
        String title = item.getTitle();
        String description = item.getDescription();
        String image = item.getImage();
        String logo = item.getLogo();

        // The URL is captured as a final local when the row is bound. Failures such as an
        // unparseable URL are logged instead of thrown from the click.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click)));
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        LogUtil.INSTANCE.info("birdgangadver", "fillContentsHouseNativeAdView > title : " + title + " , description : " + description + " , imageUrl : " + image);
        native_ad_title.setText(title);
        native_ad_body.setText(description);

        // A reused bitmap keeps whatever scale type the view already has; CENTER_CROP is set only
        // in the load callback.
        if (mLoadedImage != null) {
            native_ad_media.setImageBitmap(mLoadedImage);
        } else {
            if (StringUtils.isNotBlank(image)) {
                ImageLoader.getInstance().displayImage(image, native_ad_media, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA), new SimpleImageLoadingListener(){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        // The callback arrives after the bind returns. It stores the bitmap for
                        // the whole adapter and draws into the view captured at bind time, even if
                        // that holder has since been recycled.
                        MediaStaggeredMediaAdapter.this.mLoadedImage = loadedImage;
                        try {
                            native_ad_media.setImageBitmap(loadedImage);
                            native_ad_media.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();

                            // Records the real image size on the entry after loading.
                            item.setWidth(width);
                            item.setHeight(height);

                            LogUtil.INSTANCE.info("birdgangadver", "fillContentsHouseNativeAdView image > width : " + width + " , height : " + height);
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });

            } else {
                // A blank image URL falls back to the default video thumbnail.
                native_ad_media.setImageResource(R.drawable.default_thumbnail_video);
            }
        }
        if (StringUtils.isNotBlank(logo)) {
            ImageLoader.getInstance().displayImage(logo, native_ad_icon, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA));
        } else {
            // A blank logo URL falls back to the same default thumbnail.
            native_ad_icon.setImageResource(R.drawable.default_thumbnail_video);
        }
    }

    /**
     * mLoadedImage is the house-ad bitmap reused by every house row.
     */
    private Bitmap mLoadedImage = null;
    /**
     * Holds the NativeAd last registered by the ListItemFacebookNativeAdvViewHolder path, so that
     * ad's view can be unregistered before the next one is registered.
     */
    private NativeAd mNativeAd = null;

    /**
     * The entry is not read. The holder binds the adapter-wide nativeAd managed by initFacebook.
     */
    private void fillContentsFacebookNativeAdView(FacebookNativeAdMMEntry mediaEntry, FaceBookHolder viewHolder, int position) {
        if (viewHolder != null) {
            viewHolder.showNativeAd(viewHolder, position);
        }
    }

    /**
     * Binds one entry's NativeAd into a ListItemFacebookNativeAdvViewHolder. The media view is one
     * grid column wide, and its height follows the cover image's aspect ratio, capped at a third
     * of the screen height. Example: a 1080×1920 screen with 2 portrait columns gives 540 px; a
     * 1200×628 cover gives 540/1200*628 = 282.6, cast to 282, under the 640 cap.
     */
    private void fillContentsFacebookNativeAdView(FacebookNativeAdEntry item, ListItemFacebookNativeAdvViewHolder viewHolder, int position) throws Exception {

        NativeAd nativeAd = item.getNativeAd();

        try {
            // The previously registered ad is unregistered first, so at most one ad from this path
            // is tied to a view at a time.
            if (mNativeAd != null) {
                LogUtil.INSTANCE.info("birdgangadver", "getView() > this.mNativeAd != null ");
                mNativeAd.unregisterView();
                mNativeAd = null;
            }

            mNativeAd = nativeAd;

            RelativeLayout root = viewHolder.getRoot();
            ImageView nativeAdIcon = viewHolder.getNative_ad_icon();
            TextView nativeAdTitle = viewHolder.getNative_ad_titile();
            TextView nativeAdBody = viewHolder.getNative_ad_body();
            MediaView nativeAdMedia = viewHolder.getNative_ad_media();
            ImageView native_ad_media_cover = viewHolder.getNative_ad_media_cover();
            Button nativeAdCallToAction = viewHolder.getNative_ad_call_to_action();

            String adSocialContext = nativeAd.getAdSocialContext();
            String adCallToAction = nativeAd.getAdCallToAction();
            String adTitle = nativeAd.getAdTitle();

            LogUtil.INSTANCE.info("birdgangadver", "adSocialContext : " + adSocialContext+ " , adCallToAction : " + adCallToAction + " , adTitle : " + adTitle);

            nativeAdCallToAction.setText(adCallToAction);
            nativeAdCallToAction.setVisibility(View.VISIBLE);
            nativeAdTitle.setText(adTitle);
            nativeAdBody.setText(nativeAd.getAdBody());

            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            // The whole root takes ad clicks, not a chosen list of child views.
            nativeAd.registerViewForInteraction(root);

            int bannerWidth = adCoverImage.getWidth();
            int bannerHeight = adCoverImage.getHeight();

            // Always the portrait column count, whatever the current orientation.
            int columnCount = mContext.getResources().getInteger(R.integer.media_row_count_portrait);

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int screenWidth = outMetrics.widthPixels / columnCount;
            int screenHeight = outMetrics.heightPixels;

            LogUtil.INSTANCE.info("birdgangadver", "screenWidth : " + screenWidth + " , screenHeight : " + screenHeight);

            int resultWidth = screenWidth;
            // Computed in double. A cover width of 0 gives Infinity, which casts to
            // Integer.MAX_VALUE and is then capped at a third of the screen height. A height of 0
            // gives 0, or NaN when both are 0, which also casts to 0.
            int resultHeight = (int) ((double) screenWidth / bannerWidth * bannerHeight);
            resultHeight = Math.min(resultHeight, screenHeight / 3);

            LogUtil.INSTANCE.info("birdgangadver", "resultWidth : " + resultWidth + " , resultHeight : " + resultHeight);
            LogUtil.INSTANCE.info("birdgangadver", "bannerWidth : " + bannerWidth + " , bannerHeight : " + bannerHeight);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(resultWidth, resultHeight);
            nativeAdMedia.setLayoutParams(layoutParams);
            nativeAdMedia.setNativeAd(nativeAd);

            // The cover overlay keeps its current width and takes the computed media height, so it
            // matches the media view vertically.
            FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(native_ad_media_cover.getLayoutParams().width, resultHeight);
            native_ad_media_cover.setLayoutParams(coverLayoutParams);

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Shows the subtitle badge only when the entry reports a subtitle file.
     */
    private void fillContentDisplayHasSubtitle(RelativeLayout container_smi, boolean hasSubtilte) throws Exception {
        if (hasSubtilte) {
            container_smi.setVisibility(View.VISIBLE);
        } else {
            container_smi.setVisibility(View.GONE);
        }
    }

    /**
     * The row whose title exactly equals the last-watched video name gets the accent color and
     * fake bold. Every other row gets the normal color with the bold flag cleared, so recycled
     * views do not keep the highlight.
     */
    private void fillContentsMediaName(TextView textName, String name) throws Exception {
        try {
            textName.setText(name);

            String lastVideoName = GlobalApplication.getLastSawVideoName();
            LogUtil.INSTANCE.info("birdgangrecyclercontents", "name : " + name + ", lastVideoName : " + lastVideoName);

            if (StringUtils.equals(name, lastVideoName)) {
                textName.setTextColor(Color.parseColor("#6935dd"));
                textName.setPaintFlags(textName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            } else {
                textName.setTextColor(Color.parseColor("#464646"));
                // Masks off only the fake-bold bit and leaves every other paint flag as it was.
                textName.setPaintFlags(textName.getPaintFlags() & (~ Paint.FAKE_BOLD_TEXT_FLAG));
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Shows the extension that StringUtil extracts from the entry's location. A null entry leaves
     * the previous text.
     */
    private void fillContentsVideoFormat(TextView textVideoFormat, MediaEntry entry) {
        if (entry != null) {
            try {
                String location = entry.getLocation();
                String extension = StringUtil.extractMediaFileExtension(location);
                LogUtil.INSTANCE.info("birdgangrecyclercontents", "fillContentsVideoFormat > extension : " + extension + " , location : " + location);
                textVideoFormat.setText(extension);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    /**
     * The date is formatted in UTC, not the device zone, so the shown day can differ from the
     * local calendar day. Example: a lastModify of 0 shows "1970.01.01".
     */
    private void fillContentsVideoDate(TextView textVideoDate, MediaEntry entry) {
        if (entry != null) {
            try {
                long lastModify = entry.getLastModify();
                LogUtil.INSTANCE.info("MediaStaggeredMediaAdapter", "fillContentsVideoDate > lastModify : " + lastModify);
                SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                textVideoDate.setText(df.format(new Date(lastModify)));
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    private void fillContentsMediaDuration(TextView resiconRuntime, long length) {
        try {
            LogUtil.INSTANCE.info("birdgangrecyclercontents", "fillContentsMediaDuration > length : " + length);
            // Lengths under an hour use this minutes:seconds pattern. Example: 125,000 ms shows
            // "02:05".
            SimpleDateFormat df = new SimpleDateFormat("mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formatted in UTC so the time zone adds no offset. Lengths of an hour or more show
            // hours: 3,725,000 ms (1h02m05s) shows "1:02:05".
            if (length >= 1000L * 60 * 60) {
                long totalSec = length / 1000;
                resiconRuntime.setText(String.format(Locale.US, "%d:%02d:%02d", totalSec / 3600, (totalSec / 60) % 60, totalSec % 60));
            } else {
                resiconRuntime.setText(df.format(new Date(length)));
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * The size string comes from FileUtil for the file at the entry's location. A blank location
     * leaves the text unchanged. Errors, including a null entry, are logged instead of thrown.
     */
    private void fillContentsMediaSize(TextView explorerResMeta1, MediaEntry mediaEntry) throws Exception {

        try {
            String name = mediaEntry.getTitle();
            String path = mediaEntry.getLocation();
            String fourCCCode = mediaEntry.getFourCCCode();

            if (!StringUtils.isBlank(path)) {
                File file = FileUtil.INSTANCE.mediaToFile(path);
                String size = FileUtil.INSTANCE.getFileSize(file);
                LogUtil.INSTANCE.info("birdgangrecyclercontents", "fillContentsMediaSize > size : " + size + " , name : " + name + " , file length :" + file.length() + " , fourCCCode : " + fourCCCode);
                explorerResMeta1.setText(size);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Progress is the integer percentage 100*time/length, computed in long. Example: time 30,000
     * of length 120,000 gives 25. Anything under 1% rounds to 0 and hides the bar, as with 500 of
     * 120,000. A time or length of 0 or less also leaves 0.
     */
    private void fillContentsPlayStateView(ListItemVideoViewHolder holder, MediaEntry item) {
        try {
            ProgressBar horizontalProgress = holder.getHorizontalProgress();
            View horizontal_progress_layout = holder.getHorizontal_progress_layout();
            long time = item.getTime();
            long length = item.getLength();

            int sawTime = 0;
            if (0 < length && 0 < time) {
                try {
                    sawTime = (int) (100 * time / length);
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
            if (sawTime > 0) {
                horizontal_progress_layout.setVisibility(View.VISIBLE);
            } else {
                horizontal_progress_layout.setVisibility(View.GONE);
            }
            LogUtil.INSTANCE.info("birdgangrecyclercontents", "fillContentsPlayStateView > sawTime : " + sawTime + ", time : " + time + ", length : " + length + " , item title : " + item.getTitle());
            horizontalProgress.setProgress(sawTime);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Sets the click, long-click and tag wiring, then fills subtitle, name, size, duration,
     * format, date, progress, thumbnail and codec badge. It then sets the new-item and
     * external-storage badges and finally the edit-mode state. Every visibility is set explicitly
     * on both branches, because holders are recycled between entries.
     */
    private void fillContentsVideoView(MediaEntry mediaEntry, ListItemVideoViewHolder viewHolder, int position) throws Exception {

        ViewGroup layoutRoot = (ViewGroup) viewHolder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setOnLongClickListener(this);
        layoutRoot.setTag(position);

        TextView txtVideoDuration = viewHolder.getTxtVideoDuration();
        TextView txt_video_title = viewHolder.getTxtVideoTitle();
        TextView txt_video_capacity = viewHolder.getTxtVideoCapacity();
        TextView txt_video_format = viewHolder.getVideoFormat();
        TextView txt_video_date = viewHolder.getTxt_video_date();
        ImageView img_sd = viewHolder.getSdImg();
        ImageView new_img = viewHolder.getNewImg();
        viewHolder.getDisableView();
        RelativeLayout container_smi = viewHolder.getContainer_smi();

        String name = mediaEntry.getTitle();
        long length = mediaEntry.getLength();
        boolean hasSubtitleFile = mediaEntry.isHasSubtitleFile();

        fillContentDisplayHasSubtitle(container_smi, hasSubtitleFile);
        fillContentsMediaName(txt_video_title, name);
        fillContentsMediaSize(txt_video_capacity, mediaEntry);
        fillContentsMediaDuration(txtVideoDuration, length);
        fillContentsVideoFormat(txt_video_format, mediaEntry);
        fillContentsVideoDate(txt_video_date, mediaEntry);
        fillContentsPlayStateView(viewHolder, mediaEntry);
        fillContentsMediaThumbnail(viewHolder, mediaEntry, position);
        fillContentsDisplayCodec(viewHolder, mediaEntry, position);

        if (mediaEntry.isCreatedRecently()) {
            new_img.setVisibility(View.VISIBLE);
        } else {
            new_img.setVisibility(View.GONE);
        }

        if (mediaEntry.isExternal()) {
            img_sd.setVisibility(View.VISIBLE);
        } else {
            img_sd.setVisibility(View.GONE);
        }

        // A view stored as the external badge's tag is detached from the row root each bind.
        View removeView = (View) img_sd.getTag();
        if (removeView != null) {
            layoutRoot.removeView(removeView);
        }


        // In edit mode, external entries hide the checkbox and drop to 0.3 alpha, which onClick
        // treats as not tappable. Other entries show an on or off checkbox from their removed
        // flag. Outside edit mode the checkbox is hidden and the alpha reset, undoing any dimming
        // left on a recycled holder.
        if (mUseEdit) {

            ImageView checkImg = viewHolder.getCheckImg();

            if (mediaEntry.isExternal()) {

                checkImg.setVisibility(View.GONE);
                viewHolder.getLayoutRoot().setAlpha(0.3f);
            } else {
                checkImg.setVisibility(View.VISIBLE);
                if (mediaEntry.isRemoved()) { /* image change select */
                    checkImg.setImageResource(R.drawable.btn_delete_checkbox_on);
                } else { /* image change unselect */
                    checkImg.setImageResource(R.drawable.btn_delete_checkbox_off);
                }

                viewHolder.getLayoutRoot().setAlpha(1f);
            }
        } else {

            viewHolder.getCheckImg().setVisibility(View.GONE);
            viewHolder.getLayoutRoot().setAlpha(1f);
        }
    }

    /*******************************************************************************
     * 리스너
     ******************************************************************************/
    @Override
    public void onClick(View v) {
        // Views at alpha 0.3 or below swallow the tap, which covers dimmed external rows in edit
        // mode. Other taps pass the view, with its position tag, to the item-click listener.
        // Exceptions from the listener are logged, not rethrown.
        try {
            if (mMediaItemClickListener != null) {
                if (v.getAlpha() <= 0.3f) {
                } else {
                    mMediaItemClickListener.onItemClick(v);
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error("ListItemViewHolder", e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener it returns false, so the long press is not consumed. With one it
        // returns true even if the listener throws.
        try {
            if (mMediaItemLongClickListener == null) {
                return false;
            }
            mMediaItemLongClickListener.onItemLongClick(v);
        } catch (Exception e) {
            LogUtil.INSTANCE.error("ListItemViewHolder", e);
        }
        return true;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public int getFooterCount() {
        return mFooterCount;
    }

    /**
     * One NativeAd shared by every Facebook ad slot. facebookLoadTime is the wall-clock
     * millisecond time of the last load request. isLoadingFBads is set true only in onAdLoaded and
     * goes back to false whenever a new load starts.
     */
    private NativeAd nativeAd;
    private long facebookLoadTime = 0;
    private boolean isLoadingFBads = false;

    // recreates the native ad when missing or older than one minute
    private synchronized boolean initFacebook() {
        // Returns true only when a new load was started. The loaded flag is reset before the new
        // ad exists, so showNativeAd keeps ad rows hidden until onAdLoaded. The old ad is
        // unregistered and destroyed first, and every exception here is swallowed. Example: loaded
        // at 0 s, a bind at 45 s reuses the ad, and a bind at 61 s starts a fresh load.
        boolean reload = false;
        try {
            // 1000 * 60 is 60,000 ms. Because showNativeAd calls this on every bind, a scroll
            // after the minute passes is enough to start a reload.
            if (nativeAd == null || facebookLoadTime < (System.currentTimeMillis() - (1000 * 60))) {
                facebookLoadTime = System.currentTimeMillis();
                isLoadingFBads = false;
                try {
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }
                } catch (Exception e) {
                }
                try {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                } catch (Exception e) {
                }
                nativeAd = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            if (nativeAd != null) {
                                nativeAd.unregisterView();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        isLoadingFBads = true;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Asks the ad library to cache all media types for this ad.
                EnumSet<NativeAd.MediaCacheFlag> cacheFlags = NativeAd.MediaCacheFlag.ALL;
                nativeAd.loadAd(cacheFlags);
                reload = true;
            }
        } catch (Exception e) {
        }
        return reload;
    }

    /**
     * Looks up the ad row's child views once, in the constructor. showNativeAd later fills them
     * from the adapter's shared NativeAd.
     */
    class FaceBookHolder extends BaseViewHolder {
        /**
         * A lock for each holder: it serializes showNativeAd calls on the same holder only, not
         * across holders.
         */
        private Object object = new Object();
        View origin_root;
        View lay_root;
        TextView tv_message;
        TextView tv_title;
        TextView tv_store;
        ImageView native_ad_icon;
        Button native_ad_call_to_action;
        MediaView iv_cover;
        LinearLayout ad_choices_container;

        public FaceBookHolder(View v, int contentViewType) {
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
         * Hides the root first, so a slot with no ready ad takes no space on screen. It may start
         * a reload through initFacebook, and it fills the views only when an ad exists and the
         * loaded flag is set. Each field is set in its own try, so one failure does not stop the
         * rest. The root is shown just before the clickable views are registered.
         */
        public void showNativeAd(FaceBookHolder holder, int pos) {
            synchronized (object) {

                Log.e("munx", "showNativeAd");
                try {
                    holder.lay_root.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                /* Load Facebook */
                MediaStaggeredMediaAdapter.this.initFacebook();
                /* Init view */
                if (nativeAd != null && MediaStaggeredMediaAdapter.this.isLoadingFBads) {
                    try {
                        // Unregistering first moves the shared ad's interaction binding from the
                        // root it was last registered with to this holder's root.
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
                        // Clearing first keeps rebinds from stacking several AdChoices views in
                        // the container.
                        holder.ad_choices_container.removeAllViews();
                        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                        holder.ad_choices_container.addView(adChoicesView);
                    } catch (Exception e) {
                    }
                    try {
                        // Only these child views take ad clicks; the rest of lay_root does not.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(holder.tv_title);
                        clickableViews.add(holder.native_ad_call_to_action);
                        clickableViews.add(holder.tv_message);
                        clickableViews.add(holder.native_ad_icon);
                        try {
                            clickableViews.add(holder.iv_cover);
                        } catch (Exception e) {
                        }
                        holder.lay_root.setVisibility(View.VISIBLE);
                        nativeAd.registerViewForInteraction(holder.lay_root, clickableViews);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Serves the header and the footer alike, and keeps only the root view.
     */
    public class HeaderItemViewHolder extends BaseViewHolder {

        View rootView;

        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public View getRootView() {
            return rootView;
        }

    }

}
