/*
 * Binds a list of media entries, each cast to KmpConnecterContentEntry, into RecyclerView rows of
 * three kinds (back, directory, video), with no header and a single footer after the content. The
 * base adapter asks for counts and view types, then creates and binds holders. Each row kind is
 * filled by its own fill method, which puts the row position in the root view's tag and routes
 * clicks through onClick to the media item listener. Video rows build a thumbnail URL from
 * whichever connect server is selected at bind time. The footer reserves the height of the ad
 * banner.
 */
package com.weltabex.cloud.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.HeaderFooterRecyclerViewAdapter;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.adapter.holder.ListBackItemViewHolder;
import com.weltabex.adapter.holder.ListItemVideoKMPConnecterViewHolder;
import com.weltabex.adapter.holder.ListItemViewDirectoryHolder;
import com.weltabex.adver.Settings;
import com.weltabex.cloud.controler.KmpConnectControler;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.GoogleDriveContentEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class implements an adapter for the list 
 */
public class KmpConnectListAdapter extends HeaderFooterRecyclerViewAdapter implements View.OnClickListener {

	private final String TAG = "KmpConnectListAdapter";
	
	private Context mContext = null;
	private ConnectServerEntry mConnectServerEntry = null;
	private MediaItemClickListener mMediaItemClickListener = null;
	private List<MediaEntry> mItems = null;
	private DisplayMetrics mMetrics;
	private int mImgPadding;
	private View mFirstItemView;
	/**
	 * Set only by the three-argument constructor; with the two-argument constructor it keeps its
	 * default of 0, so the footer is bound with zero height.
	 */
	private int mFooterHeight;
	
	/**
	 * With this constructor no click listener is set, so onClick does nothing, and no server entry
	 * is read until the first thumbnail URL is built.
	 */
	public KmpConnectListAdapter(Context context, List<MediaEntry> items) {
        super();
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectListAdapter");
        mContext = context;
		mItems = items;

		mMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mMetrics);
	}

	/**
	 * @param context activity context
	 * @param items media entry items
	 * @param listener click listener
	 */
	public KmpConnectListAdapter(Context context, List<MediaEntry> items, MediaItemClickListener listener) {
        super();
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectListAdapter");
        mContext = context;
		mItems = items;
        mMediaItemClickListener = listener;

        mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();

		mMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mMetrics);
		// With a smart banner the footer takes the banner's height in pixels for this context;
		// otherwise it uses a fixed dimension, so the last rows can scroll clear of the ad.
		if (Settings.getAdSize() == AdSize.SMART_BANNER) {
            mFooterHeight = AdSize.SMART_BANNER.getHeightInPixels(mContext);
        } else {
            mFooterHeight = context.getResources().getDimensionPixelSize(R.dimen.viewpager_footer_height);
        }
	}

	@Override
	protected int getContentItemViewType(int pos) {
		// The value from the base class is discarded; the type is worked out again from the item
		// below.
		super.getContentItemViewType(pos);
		// Directory is the fallback: a null list, a content type matching none of the three
		// strings, or an exception (bad index or an item that is not a KmpConnecterContentEntry)
		// all give a directory row.
		int itemViewType = KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal();
		try {

			if (mItems != null) {
				KmpConnecterContentEntry kmpTvContentEntry = (KmpConnecterContentEntry) mItems.get(pos);
				// The item's type string is compared with GoogleDriveContentEntry type strings,
				// but the result is a KmpConnecterContentEntry ordinal. Holder creation and
				// binding test those same ordinals, so all three methods must change together.
				if (StringUtils.equals(kmpTvContentEntry.getContentType(), GoogleDriveContentEntry.ContentType.BACK.getType())) {
					itemViewType = KmpConnecterContentEntry.ContentType.BACK.ordinal();
				} else if (StringUtils.equals(kmpTvContentEntry.getContentType(), GoogleDriveContentEntry.ContentType.DIRECTORY.getType())) {
					itemViewType = KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal();
				} else if (StringUtils.equals(kmpTvContentEntry.getContentType(), GoogleDriveContentEntry.ContentType.VIDEO.getType())) {
					itemViewType = KmpConnecterContentEntry.ContentType.VIDEO.ordinal();
				}
			}
		} catch (Exception exception) {
			LogUtil.INSTANCE.error(TAG, exception);
		}
		return itemViewType;
	}

	@Override
	protected int getHeaderItemCount() {
		return 0;
	}
	
	@Override
	protected int getFooterItemCount() {
		// The single footer is counted even when the list is null or empty, so the adapter always
		// shows at least one row.
		return 1;
	}
	
	@Override
	protected int getContentItemCount() {
		int itemCount = 0;

		if (mItems != null) {
			itemCount = mItems.size();
		}
		return itemCount;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
		// Never called while the header count is 0.
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footer, parent, false);
		// The footer reuses HeaderItemViewHolder, which only keeps the inflated root view.
		return new HeaderItemViewHolder(view);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
		BaseViewHolder viewHolder = null;
		if (contentViewType == KmpConnecterContentEntry.ContentType.BACK.ordinal()) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_back, parent, false);
			viewHolder = new ListBackItemViewHolder(view, contentViewType);
		} else if(contentViewType == KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal()) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_directory_list, parent, false);
			viewHolder = new ListItemViewDirectoryHolder(view, contentViewType);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video_gdrive_connect_list, parent, false);
			viewHolder = new ListItemVideoKMPConnecterViewHolder(view, contentViewType);
		}
		return viewHolder;
	}

	@Override
	protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {

	}
	
	@Override
	protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
		// If the view has no layout params yet, full-width params with the footer height are
		// created; otherwise only the height is replaced and the existing width is kept.
		ViewGroup.LayoutParams layoutParams = footerViewHolder.itemView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight);
			footerViewHolder.itemView.setLayoutParams(layoutParams);
		} else {
			layoutParams.height = mFooterHeight;
			footerViewHolder.itemView.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
		try {
			KmpConnecterContentEntry contents = (KmpConnecterContentEntry) mItems.get(position);
			// The type is recomputed from the item, and the holder is cast to match it. If that
			// cast or the item cast fails, the exception is logged and the holder's views are left
			// as they were.
			int contentViewType = getContentItemViewType(position);
			if (contentViewType == KmpConnecterContentEntry.ContentType.BACK.ordinal()) {
				fillContentsBackView(contents, (ListBackItemViewHolder) contentViewHolder, position);
			} else if (contentViewType == KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal()) {
				fillContentsDirectoryView(contents, (ListItemViewDirectoryHolder) contentViewHolder, position);
			} else {
				fillContentsVideoView(contents, (ListItemVideoKMPConnecterViewHolder) contentViewHolder, position);
			}
		} catch (Exception exception) {
			LogUtil.INSTANCE.error(this.getClass().getSimpleName(), exception);
		}
	}

	
	@Override
	public void onClick(View v) {

		try {
			// The listener gets only the clicked view. The row position is in its tag as an
			// Integer, set by the fill methods.
			if (mMediaItemClickListener != null) {
				mMediaItemClickListener.onItemClick(v);
			}
		} catch (Exception exception) {
			LogUtil.INSTANCE.error("ListItemViewHolder", exception);
		}
	}

	/**
	 * This method fills in video name text view
	 * Changes video title text color according to last saw
	 * @param txtName TextView
	 * @param name String
	 */
	private void fillContentsMediaName(final TextView txtName, final String name) {
		try {
			txtName.setText(name);
			
			String lastVideoName = GlobalApplication.getLastSawVideoName();
			LogUtil.INSTANCE.info(TAG, "name : " + name + ", lastVideoName : " + lastVideoName);
			// StringUtils.equals is null-safe, and two nulls count as equal, so a null name is
			// highlighted when there is no last-seen name either.
			if (StringUtils.equals(name, lastVideoName)) {
				txtName.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
				// Recycled views carry earlier paint flags, so one branch ORs fake bold in and the
				// other masks it out. Both branches are needed to reset the row.
				txtName.setPaintFlags(txtName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			} else {
				txtName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text));
				txtName.setPaintFlags(txtName.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			}
		} catch (Exception exception) {
			LogUtil.INSTANCE.error(TAG, exception);
		}
	}
	
	/**
	 * This method shows or hides the subtitle icon
	 * @param smiIcon FrameLayout
	 * @param subtitlePath String
	 */
	private void fillContentsMediaSubtitle(final FrameLayout smiIcon, final String subtitlePath) {
		try {
			LogUtil.INSTANCE.info(TAG, "fillContentsMediaSubtitle > subtitlePath : " + subtitlePath);
			// isBlank treats null, empty and whitespace-only paths alike, and each of them hides
			// the icon.
			if (StringUtils.isBlank(subtitlePath)) {
				smiIcon.setVisibility(View.GONE);
			} else {
				smiIcon.setVisibility(View.VISIBLE);
			}
		} catch (Exception exception) {
			LogUtil.INSTANCE.error(TAG, exception);
		}
	}
	
	/**
	 * This method fill in capacity name
	 * @param resiconRuntime TextView
	 * @param size String
	 */
	private void fillContentsMediaCapacity(final TextView resiconRuntime, final String size) {
		try {
			LogUtil.INSTANCE.info(TAG, "fillContentsMediaDuration > size : " + size);
			// The size string is shown as it is passed in, with no formatting here.
			resiconRuntime.setText(size);
		} catch (Exception exception) {
			LogUtil.INSTANCE.error(TAG, exception);
		}
	}
	
	/**
	 * This method fills in back view
	 * @param contents KmpConnecterContentEntry
	 * @param holder ListBackItemViewHolder
	 * @param position int
	 */
	private void fillContentsBackView(final KmpConnecterContentEntry contents, final ListBackItemViewHolder holder, int position) {
		RelativeLayout relativeLayout = holder.getLayoutRoot();
		relativeLayout.setOnClickListener(this);
		// The header count is 0, so this position equals the adapter position that the click
		// listener reads back from the tag.
		relativeLayout.setTag(position);
		
		TextView txtTitle = holder.getTxtTitle();
		// The back row ignores its entry's fields and always shows the same string resource.
		txtTitle.setText(mContext.getString(R.string.cloud_txt_back));
	}
	
	/**
	 * This method fills in directory view
	 * @param contents KmpConnecterContentEntry
	 * @param holder ListItemViewDirectoryHolder
	 * @param position int
	 */
	private void fillContentsDirectoryView(final KmpConnecterContentEntry contents, final ListItemViewDirectoryHolder holder, int position) {
		View view = holder.getLayoutRoot();
		view.setOnClickListener(this);
		view.setTag(position);
		
		final String subname = contents.getSubname();
		TextView textView = holder.getTitle();
		textView.setText(subname);
	}
	
	/**
	 * This method fills in video view
	 * @param contents KmpConnecterContentEntry
	 * @param holder ListItemVideoKMPConnecterViewHolder
	 * @param position int
	 */
	private void fillContentsVideoView(final KmpConnecterContentEntry contents, final ListItemVideoKMPConnecterViewHolder holder, int position) {
		View view = holder.getLayoutRoot();
		view.setOnClickListener(this);
		view.setTag(position);
		
		final String filename = contents.getTitle();
		final String thumbnail = getThumbnailUrl(contents.getHash());
		// No unit conversion is done: a size of 12 becomes "12 MB" whatever unit getSize returns.
		final String capacity = contents.getSize() + " MB";
		// The length is only logged; no view shows it.
		final long length = contents.getLength();
		final String subtitlePath = contents.getSubtitlePath();
		LogUtil.INSTANCE.info(TAG, "filename : " + filename +  ",  thumbnail : " + thumbnail + " , capacity : " + capacity + " , length : " + length);
		TextView txtVideotitle = holder.getTxtVideoTitle();

		ImageView imgThumnail = holder.getImgVideoThumbnail();
		TextView txtCapacity = holder.getTxtVideoCapacity();
		FrameLayout smiIcon = holder.getSmiIcon();
		
		// The URL is blank only when no server is selected. Otherwise it is always non-blank, even
		// for a null hash, so the loader is asked for it.
		if (StringUtils.isNotBlank(thumbnail)) {
			ImageLoader.getInstance().displayImage(thumbnail, imgThumnail, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA));
		} else {
			// Setting the default drawable clears any thumbnail left in a recycled view.
			imgThumnail.setImageResource(R.drawable.default_thumbnail_video);
		}

		fillContentsMediaName(txtVideotitle, filename);
		fillContentsMediaCapacity(txtCapacity, capacity);
		
		fillContentsMediaSubtitle(smiIcon, subtitlePath);
		
	}

	protected String getThumbnailUrl(String hash) {
		
		// Re-read the selected server so the current entry is used
		mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
		// Stays "" only on the early return; callers use isNotBlank to choose between loading and
		// the default thumbnail.
		String url = "";
		if (mConnectServerEntry == null) {
			return url;
		}
		url = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/IMAGE?hash=" + hash;

		LogUtil.INSTANCE.info(TAG, "url : " + url);
		return url;
	}
	
	/**
	 * Holder for the footer row; it keeps the root view so onBindFooterItemViewHolder can resize
	 * it.
	 */
	public class HeaderItemViewHolder extends BaseViewHolder {

        View rootView;

        public HeaderItemViewHolder(View view) {
            super(view);
            this.rootView = view;
        }

        public View getRootView() {
            return this.rootView;
        }

    }
	
}
