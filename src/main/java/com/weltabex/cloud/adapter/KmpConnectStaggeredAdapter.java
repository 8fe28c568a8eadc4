/*
 * Binds a list of media entries from the selected connect server into RecyclerView rows of three
 * kinds: a back row, directory rows and video rows. Each row's type comes from comparing the
 * entry's content-type string with the ContentType enum, and it is returned as that enum's
 * ordinal. The same ordinal picks the holder layout at creation and the fill method at binding.
 * Video rows build a thumbnail URL from the currently selected server and the entry hash, then
 * hand it to ImageLoader. Every bound row root gets this adapter as its click listener and its
 * position as its tag. Clicks are forwarded to the optional MediaItemClickListener.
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

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.HeaderFooterRecyclerViewAdapter;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.adapter.holder.ListBackItemViewHolder;
import com.weltabex.adapter.holder.ListItemVideoKMPConnecterViewHolder;
import com.weltabex.adapter.holder.ListItemViewDirectoryHolder;
import com.weltabex.cloud.controler.KmpConnectControler;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class KmpConnectStaggeredAdapter extends HeaderFooterRecyclerViewAdapter implements View.OnClickListener{

    private final String TAG = KmpConnectStaggeredAdapter.class.getSimpleName();

    private Context mContext = null;
    /**
     * The adapter keeps the caller's list itself, so changes to it show up on the next count or
     * bind once the caller announces them with the usual notify calls.
     */
    private List<MediaEntry> mItems;
    /**
     * Server used for thumbnail URLs; the listener constructor sets it from the controller, and
     * getThumbnailUrl refreshes it on every call.
     */
    private ConnectServerEntry mConnectServerEntry = null;
    /**
     * Stays null when the two-argument constructor is used, and then onClick does nothing.
     */
    private MediaItemClickListener mMediaItemClickListener = null;
    private View mFirstItemView;
    private DisplayMetrics mMetrics;
    private int mImgPadding;

    /**
     * Without a listener, row clicks have no effect; the server entry stays null until the first
     * thumbnail lookup fills it.
     */
    public KmpConnectStaggeredAdapter(Context context, List<MediaEntry> items) {
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectStaggeredAdapter");
        mContext = context;
        mItems = items;
        mMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mMetrics);
    }

    public KmpConnectStaggeredAdapter(Context context, List<MediaEntry> items, MediaItemClickListener listener) {
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectStaggeredAdapter");
        mContext = context;
        mItems = items;
        mMediaItemClickListener = listener;
        mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();

        mMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mMetrics);
    }

    @Override protected int getHeaderItemCount() {
        return 0;
    }

    @Override protected int getFooterItemCount() {
        return 0;
    }

    /**
     * A null list counts as empty, so the adapter shows no rows instead of throwing.
     */
    @Override protected int getContentItemCount() {
        int res = 0;

        if(mItems != null){
            res = mItems.size();
        }

        return res;
    }

    @Override
    protected int getContentItemViewType(int position) {
        super.getContentItemViewType(position);
        // Unknown content types and errors fall back to the directory layout
        int res = KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal();

        try {
            if(mItems != null){
                // An out-of-range index or an exception from the entry lands in the catch and
                // yields the directory default.
                MediaEntry entry = mItems.get(position);

                // StringUtils.equals counts two nulls as equal and one null as unequal, so a null
                // content type matches no type unless getType also returns null.
                if(StringUtils.equals(entry.getContentType(), KmpConnecterContentEntry.ContentType.BACK.getType())){
                    res = KmpConnecterContentEntry.ContentType.BACK.ordinal();

                }else if(StringUtils.equals(entry.getContentType(), KmpConnecterContentEntry.ContentType.DIRECTORY.getType())){
                    res = KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal();

                }else if(StringUtils.equals(entry.getContentType(), KmpConnecterContentEntry.ContentType.VIDEO.getType())){
                    res = KmpConnecterContentEntry.ContentType.VIDEO.ordinal();

                }
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }

        return res;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        BaseViewHolder item;

        // The type is an ordinal from getContentItemViewType; anything other than BACK or
        // DIRECTORY, which from that method can only be VIDEO, gets the video layout.
        if(contentViewType == KmpConnecterContentEntry.ContentType.BACK.ordinal()){
            item = new ListBackItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_back, parent, false) ,contentViewType);

        }else if(contentViewType == KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal()){
            item = new ListItemViewDirectoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_directory_staggered, parent, false) ,contentViewType);

        }else{
            item = new ListItemVideoKMPConnecterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video_gdrive_connect_staggered, parent, false), contentViewType);
        }

        return item;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {

        // The entry must be a KmpConnecterContentEntry and the holder must match the recomputed
        // view type. A failed cast or an exception inside a fill method is logged, and the row
        // keeps whatever its recycled views last showed.
        try {
            KmpConnecterContentEntry item = (KmpConnecterContentEntry) mItems.get(position);
            int viewType = getContentItemViewType(position);

            if (viewType == KmpConnecterContentEntry.ContentType.BACK.ordinal()) {
                fillContentsBackDirectoryView(item, (ListBackItemViewHolder) contentViewHolder, position);

            } else if (viewType == KmpConnecterContentEntry.ContentType.DIRECTORY.ordinal()) {
                fillContentsDirectoryView(item, (ListItemViewDirectoryHolder) contentViewHolder, position);

            } else {
                fillContentsVidioView(item, (ListItemVideoKMPConnecterViewHolder) contentViewHolder, position);
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }

    private void fillContentsMediaName(TextView txtName, String name) {

        try{
            txtName.setText(name);

            String strLastVideoName = GlobalApplication.getLastSawVideoName();
            LogUtil.INSTANCE.info("KmpConnectStaggeredAdapter", "name : " + name + ", lastVideoName : " + strLastVideoName);

            // Both branches set the colour and bold flag explicitly because holders are recycled.
            // Without the else branch, a row reused after showing the last-seen video would stay
            // accent-coloured and bold.
            if(StringUtils.equals(name, strLastVideoName)){
                txtName.setTextColor(ContextCompat.getColor(mContext, R.color.accent));

                int paintFlag = txtName.getPaintFlags();
                // Bitwise OR adds the fake-bold flag and keeps the other paint flags; the else
                // branch clears only that flag with AND NOT.
                txtName.setPaintFlags(paintFlag | Paint.FAKE_BOLD_TEXT_FLAG);

            }else{
                txtName.setTextColor(ContextCompat.getColor(mContext, R.color.common_text));

                int paintFlag = txtName.getPaintFlags();
                txtName.setPaintFlags(paintFlag & (~Paint.FAKE_BOLD_TEXT_FLAG));
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsMediaSubtitle(FrameLayout smiIcon, String subtitlePath) {

        try{
            LogUtil.INSTANCE.info("KmpConnectStaggeredAdapter", "fillContentsMediaSubtitle > subtitlePath : " + subtitlePath);

            // Blank means null, empty or whitespace only; GONE takes the subtitle icon out of the
            // layout instead of leaving a gap.
            if(StringUtils.isBlank(subtitlePath)) {
                smiIcon.setVisibility(View.GONE);

            }else{
                smiIcon.setVisibility(View.VISIBLE);
            }

        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsMediaCapacity(TextView txtCapacity, String size) {

        try{
            LogUtil.INSTANCE.info("KmpConnectStaggeredAdapter", "fillContentsMediaDuration > size : " + size);
            txtCapacity.setText(size);

        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsBackDirectoryView(KmpConnecterContentEntry item, ListBackItemViewHolder holder, int position) {
        RelativeLayout layoutRoot = holder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        // The tag carries the adapter position, so the click listener can tell which entry was
        // tapped from the view alone.
        layoutRoot.setTag(position);

        TextView txtTitle = holder.getTxtTitle();
        // The back row ignores its entry and always shows the fixed back label.
        txtTitle.setText(mContext.getString(R.string.cloud_txt_back));
    }

    private void fillContentsDirectoryView(KmpConnecterContentEntry item, ListItemViewDirectoryHolder holder, int position) {
        View layoutRoot = holder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(position);

        // Directories show the entry's subname, while video rows show getTitle.
        String dirName = item.getSubname();
        TextView txtTitle = holder.getTitle();
        txtTitle.setText(dirName);
    }

    private void fillContentsVidioView(KmpConnecterContentEntry item, ListItemVideoKMPConnecterViewHolder holder, int position) {
        View layoutRoot = holder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(position);

        String fileName = item.getTitle();
        String thumbnail = getThumbnailUrl(item.getHash());
        // For example, a size of 700 becomes the label "700 MB"; no unit conversion is done here.
        String size = item.getSize() + " MB";
        long duration = item.getLength();
        String subtitlePath = item.getSubtitlePath();

        LogUtil.INSTANCE.info("KmpConnectStaggeredAdapter", "filename : " + fileName + ",  thumbnail : " + thumbnail + " , capacity : " + size + " , length : " + duration);

        TextView txtVideoTitle = holder.getTxtVideoTitle();
        ImageView imgVideoThumbnail = holder.getImgVideoThumbnail();
        TextView txtCapacity = holder.getTxtVideoCapacity();
        FrameLayout smiIcon = holder.getSmiIcon();

        // An empty URL from getThumbnailUrl, caused by a blank hash or no selected server, shows
        // the bundled default thumbnail. Setting it explicitly also replaces an image left by a
        // recycled row.
        if(StringUtils.isNotBlank(thumbnail)) {
            ImageLoader.getInstance().displayImage(thumbnail, imgVideoThumbnail, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.MEDIA));
        }else
            imgVideoThumbnail.setImageResource(R.drawable.default_thumbnail_video);
        fillContentsMediaName(txtVideoTitle, fileName);
        fillContentsMediaCapacity(txtCapacity, size);
        fillContentsMediaSubtitle(smiIcon, subtitlePath);
    }

    /**
     * Reads the selected server from the controller on each call and stores it in
     * mConnectServerEntry, so thumbnails follow the server selected at bind time. Returns an empty
     * string when the hash is blank or no server is selected. Otherwise the result is a plain http
     * URL to the server's available IP and port at the IMAGE path, with the hash as a query
     * parameter.
     */
    protected String getThumbnailUrl(String hash){
        String url = "";

        if(StringUtils.isBlank(hash)){

        }else{
            mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();

            if(mConnectServerEntry == null){

            }else{
                url = "http://" + mConnectServerEntry.getAvailableIP()
                        + ":" + mConnectServerEntry.getPort() + "/IMAGE?hash=" + hash;
                LogUtil.INSTANCE.info("KmpConnectStaggeredAdapter", "url : " + url);
            }
        }

        return url;
    }

    @Override
    public void onClick(View v) {
        // Exceptions thrown by the listener are logged here instead of reaching the framework's
        // click dispatch.
        try {
            if (mMediaItemClickListener != null) {
                mMediaItemClickListener.onItemClick(v);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error("ListItemViewHolder", e);
        }
    }
}
