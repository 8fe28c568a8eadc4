/*
 * Binds Google Drive entries into a staggered-grid RecyclerView, using staggered row layouts for
 * directories and videos, plus one footer row at the ad-banner height. The
 * HeaderFooterRecyclerViewAdapter base drives it. getContentItemViewType maps each entry's
 * content-type string to a ContentType ordinal, onCreateContentItemViewHolder picks a holder by
 * that ordinal, and onBindContentItemViewHolder recomputes it to cast the holder and fill the row.
 * The footer gets full-span params so it stretches across every column. Each row tags itself with
 * its position and forwards taps to the MediaItemClickListener.
 */
package com.weltabex.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.weltabex.R;
import com.weltabex.adapter.HeaderFooterRecyclerViewAdapter;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.adapter.holder.ListBackItemViewHolder;
import com.weltabex.adapter.holder.ListItemVideoGDriveViewHolder;
import com.weltabex.adapter.holder.ListItemViewDirectoryHolder;
import com.weltabex.adver.Settings;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.GoogleDriveContentEntry;
import com.weltabex.model.ContentEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.utils.DateTimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class GoogleDriveStaggeredAdapter extends HeaderFooterRecyclerViewAdapter implements View.OnClickListener {
    /**
     * The tag text is the same as in the list adapter, so log lines from both adapters look alike.
     */
    private final String TAG = "GoogleDriveListAdapter";
    private Context mContext = null;
    private DisplayMetrics mMetrics;
    private View mFirstItemView;
    /**
     * The caller's list, held by reference; entries are cast to GoogleDriveContentEntry when they
     * are typed and bound.
     */
    private List<? extends ContentEntry> mItems;

    private MediaItemClickListener mMediaItemClickListener = null;
    private int mFooterHeight;
    private int mImgPadding;
	
	/**
	 * Fixed at one footer row; no code in this class assigns it again.
	 */
	private int mFooterCount = 1;
    /**
     * This constructor sets no click listener and no footer height, so taps do nothing and the
     * footer is bound at zero height.
     */
    public GoogleDriveStaggeredAdapter(Context context, List<? extends ContentEntry> datas) {
        LogUtil.INSTANCE.info("lifecycle", "GoogleDriveListAdapter");
        mContext = context;
        mItems = datas;
        mMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mMetrics);
    }

    public GoogleDriveStaggeredAdapter(Context mContext, List<? extends ContentEntry> datas, MediaItemClickListener mMediaItemClickListener) {
        LogUtil.INSTANCE.info("lifecycle", "GoogleDriveListAdapter");
        this.mContext = mContext;
        this.mItems = datas;
        this.mMediaItemClickListener = mMediaItemClickListener;
        this.mMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mMetrics);
        // The footer height matches a smart banner's pixel height on this device, or else the
        // viewpager_footer_height dimension.
        if (Settings.getAdSize() == AdSize.SMART_BANNER) {
            mFooterHeight = AdSize.SMART_BANNER.getHeightInPixels(mContext);
        }else {
            mFooterHeight = mContext.getResources().getDimensionPixelSize(R.dimen.viewpager_footer_height);
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        super.getContentItemViewType(position);

        // Falls back to DIRECTORY when the list is null, when the type string matches none of the
        // three, or when the lookup throws, for example for an out-of-range position or an entry
        // of another ContentEntry subclass.
        try {
            if (mItems != null) {
                GoogleDriveContentEntry item = (GoogleDriveContentEntry) mItems.get(position);

                // StringUtils.equals compares without throwing on null, so a null content type
                // simply matches nothing.
                if (StringUtils.equals(item.getContentType(), GoogleDriveContentEntry.ContentType.BACK.getType())) {
                    return GoogleDriveContentEntry.ContentType.BACK.ordinal();
                } else if (StringUtils.equals(item.getContentType(), GoogleDriveContentEntry.ContentType.DIRECTORY.getType())) {
                    return GoogleDriveContentEntry.ContentType.DIRECTORY.ordinal();
                } else if (StringUtils.equals(item.getContentType(), GoogleDriveContentEntry.ContentType.VIDEO.getType())) {
                    return GoogleDriveContentEntry.ContentType.VIDEO.ordinal();
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        return GoogleDriveContentEntry.ContentType.DIRECTORY.ordinal();
    }

    @Override
    protected int getHeaderItemCount() {
        // There are no header rows, which is why the header holder factory may return null.
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return mFooterCount;
    }

    @Override
    protected int getContentItemCount() {
        // A null list gives zero content rows, leaving just the footer.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // The footer view is wrapped in the plain HeaderItemViewHolder; its span and height are
        // set later in onBindFooterItemViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footer, parent, false);
        return new HeaderItemViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder baseViewHolder;

        // Directory and video rows use staggered layouts here; any type other than BACK or
        // DIRECTORY gets the video holder, matching the casts made at bind time.
        if (viewType == GoogleDriveContentEntry.ContentType.BACK.ordinal()) {
            baseViewHolder = new ListBackItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_back, parent, false), viewType);
        } else if (viewType == GoogleDriveContentEntry.ContentType.DIRECTORY.ordinal()) {
            baseViewHolder = new ListItemViewDirectoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_directory_staggered, parent, false), viewType);
        } else {
            baseViewHolder = new ListItemVideoGDriveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video_gdrive_connect_staggered, parent, false), viewType);
        }

        return baseViewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        /**
         * RecyclerView가 스태거드래이아웃매니저 사용할시 처리 해야하는 부분
         */
        if (params == null) {
            // Ordinary params would put the footer in a single column;
            // StaggeredGridLayoutManager.LayoutParams with full span make it cover all columns.
            params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }else if(params instanceof StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams spanParams= (StaggeredGridLayoutManager.LayoutParams) params;
            spanParams.setFullSpan(true);
        }

        // Set after the branch so new and reused params alike get full width and the banner
        // height; setLayoutParams then applies the change.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mFooterHeight;

        holder.itemView.setLayoutParams(params);

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // The ordinal is computed again so each holder cast matches the holder created for
            // that type; a failed cast or bad index is only logged.
            GoogleDriveContentEntry item = (GoogleDriveContentEntry) mItems.get(position);
            int viewType = getContentItemViewType(position);
            if (viewType == GoogleDriveContentEntry.ContentType.BACK.ordinal()) {
                fillContentsBackDirectoryView(item, (ListBackItemViewHolder) holder, position);
            } else if (viewType == GoogleDriveContentEntry.ContentType.DIRECTORY.ordinal()) {
                fillContentsDirectoryView(item, (ListItemViewDirectoryHolder) holder, position);
            } else {
                fillContentsVidioView(item, (ListItemVideoGDriveViewHolder) holder, position);
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }

    }

    private void fillContentsMediaName(TextView contentView, String contentsName) {

    }

    private void fillContentsMetaData() {

    }

    /**
     * Formats milliseconds as minutes and seconds in UTC so the device time zone adds no offset.
     * 125000 shows "02:05". From one hour on, hours are shown: 3725000 shows "1:02:05".
     */
    private void fillContentsMediaDuration(TextView contentView, long length) {

        // Any formatting error is logged and leaves the previous text in place.
        try {
            LogUtil.INSTANCE.info(TAG, "fillContentsMediaDuration > length : " + length);

            // The pattern switches at DateTimeUtil.MILLISECONDS_PER_HOUR; H is an hour of the day,
            // so 90000000 ms (25 hours) shows as 1:00:00.
            SimpleDateFormat df = new SimpleDateFormat(length >= DateTimeUtil.MILLISECONDS_PER_HOUR ? "H:mm:ss" : "mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            contentView.setText(df.format(new Date(length)));
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsMediaSize(TextView contentView, String size) {

    }

    private void fillContentsBackDirectoryView(GoogleDriveContentEntry gDriveContentsEntry, ListBackItemViewHolder holder, int position) {

        RelativeLayout layoutRoot = holder.getLayoutRoot();
        // The back row only records its position and click handling; it shows no entry text.
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(position);

    }

    private void fillContentsDirectoryView(GoogleDriveContentEntry gDriveContentsEntry, ListItemViewDirectoryHolder holder, int position) {
        View layoutRoot = holder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        // The position tag lets the click listener, which receives this view, locate the entry.
        layoutRoot.setTag(position);
        String title = gDriveContentsEntry.getTitle();
        LogUtil.INSTANCE.info(TAG, "title : " + title);

        TextView imgTitle = holder.getTitle();
        imgTitle.setText(title);
    }


    private void fillContentsVidioView(GoogleDriveContentEntry gDriveContentsEntry, ListItemVideoGDriveViewHolder holder, int position) {

        View layoutRoot = holder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(position);

        String imagePath = gDriveContentsEntry.getThumbUrl();
        String title = gDriveContentsEntry.getTitle();

        LogUtil.INSTANCE.info(TAG, " GoogleDriveContentEntry : " + gDriveContentsEntry.toString());

        ImageView imgVideoThumbnail = holder.getImgVideoThumbnail();
        TextView txtVideoTitle = holder.getTxtVideoTitle();
        TextView txtVideoCapacity = holder.getTxtVideoCapacity();

        txtVideoTitle.setText(title);

        // A blank or null URL sets the default video drawable directly, which also replaces any
        // image left from a recycled holder; otherwise ImageLoader loads the URL with the MEDIA
        // options.
        if (StringUtils.isNotBlank(imagePath)) {
            ImageLoader.getInstance().displayImage(imagePath, imgVideoThumbnail, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA));
        } else {
            imgVideoThumbnail.setImageResource(R.drawable.default_thumbnail_video);
        }

        // Null sizes leave the text as it is; sizes under 1024000 are divided by 1024 for KB and
        // larger ones by 1024000 for MB, so 1024000 itself switches to MB.
        if(gDriveContentsEntry.getSize() != null){

            if(gDriveContentsEntry.getSize() < 1024000) {
                txtVideoCapacity.setText(gDriveContentsEntry.getSize() / 1024 + " KB");
            }else{
                txtVideoCapacity.setText(gDriveContentsEntry.getSize() / 1024000 + " MB");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Listener exceptions are caught and logged so a tap cannot crash the grid; with no
        // listener set, taps are ignored.
        try {
            if (mMediaItemClickListener != null)
                mMediaItemClickListener.onItemClick(v);
        } catch (Exception e) {
            LogUtil.INSTANCE.error("ListItemViewHolder", e);
        }
    }

    /**
     * Non-static inner holder that only wraps the footer view and exposes it through getRootView.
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
