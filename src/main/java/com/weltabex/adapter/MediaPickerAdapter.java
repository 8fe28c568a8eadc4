/*
 * Binds a list of picker media entries to RecyclerView rows. Header and footer counts are zero, so
 * every position is a content row inflated from one layout. Binding a row looks up the entry by
 * position, registers the adapter as click and long-click listener on the row frame, and stores
 * the position as the frame's tag. It then sets a cached thumbnail, falling back to a placeholder,
 * and a numbered selection badge. Clicks are passed to optional listeners given in the
 * constructor.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.holder.ListMediaPickerItemViewHolder;
import com.weltabex.controler.ThumbnailControler;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.PickerMediaEntry;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.StringUtil;
import com.weltabex.view.widget.PickerMediaView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class MediaPickerAdapter extends HeaderFooterRecyclerViewAdapter implements View.OnClickListener, View.OnLongClickListener
{
    private final String TAG= MediaPickerAdapter.class.getSimpleName();
    private Context context=null;
    /**
     * Held by reference, not copied, so changes the caller makes to the list appear on the next
     * bind.
     */
    private List<PickerMediaEntry> pickerMedias=null;
    private MediaItemClickListener mMediaItemClickListener=null;
    private MediaItemLongClickListener mMediaItemLongClickListener=null;
    private int size;
    /**
     * Without listeners, clicks do nothing and long clicks return false.
     */
    public MediaPickerAdapter(Context context, List<PickerMediaEntry> pickerMedias) {
        this.context=context;
        this.pickerMedias=pickerMedias;
    }

    public MediaPickerAdapter(Context context, List<PickerMediaEntry> pickerMedias, MediaItemClickListener itemClickListener, MediaItemLongClickListener ItemLongClickListener) {
        this.context=context;
        this.pickerMedias=pickerMedias;
        this.mMediaItemClickListener=itemClickListener;
        this.mMediaItemLongClickListener=ItemLongClickListener;
    }

    /**
     * Indexed by an entry's selection ordering number, so only numbers 0 to 4 have a badge.
     */
    static int[] selectedCountDrawables = {
            R.drawable.btn_gallery_select_on01,R.drawable.btn_gallery_select_on02, R.drawable.btn_gallery_select_on03,
            R.drawable.btn_gallery_select_on04,R.drawable.btn_gallery_select_on05,
    };


    /**
     * A null entry leaves the text unchanged; any failure while extracting the extension is
     * logged.
     */
    private void fillContentsVideoFormat(TextView videoFormatTextView, PickerMediaEntry media){

        if(media!=null){
            try{
                String mediaPath=media.getLocation();
                String videoExtent= StringUtil.extractMediaFileExtension(mediaPath);
                LogUtil.INSTANCE.info(TAG, "fillContentsVideoFormat > extension : " + videoExtent + " , location : " + mediaPath);
                videoFormatTextView.setText(videoExtent);
            }catch(Exception e){
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    private void fillContentsMediaName(ListMediaPickerItemViewHolder holder, String mediaName){
        try{
            PickerMediaView pickerImage=holder.getPickerMediaView();
        }catch (Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsMediaDuration(TextView durationTextView, long mediaDuration){

        try{
            LogUtil.INSTANCE.info(TAG, "fillContentsMediaDuration > length : " + mediaDuration);
            // Formats milliseconds as minutes and seconds in UTC, so no zone offset is added. For
            // example, 125000 ms shows "02:05". From one hour on, hours are shown: 3725000 ms
            // shows "1:02:05".
            SimpleDateFormat formatter = new SimpleDateFormat(mediaDuration >= DateUtils.HOUR_IN_MILLIS ? "H:mm:ss" : "mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateFormatted = formatter.format(new Date(mediaDuration)).toString();
            durationTextView.setText(dateFormatted);
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * A blank path leaves the text unchanged; otherwise the path is resolved to a file and its
     * formatted size is shown.
     */
    private void fillContentsMediaSize(TextView mediaSizeTextView, String mediaPath){

        try{
            if(!StringUtils.isBlank(mediaPath)){
                File file= FileUtil.INSTANCE.mediaToFile(mediaPath);
                String fileSize=FileUtil.INSTANCE.getFileSize(file);
                LogUtil.INSTANCE.info(TAG, "fillContentsMediaSize > size : " + fileSize + " , path : " + mediaPath);
                mediaSizeTextView.setText(fileSize);
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * An ordering number of 5 or more fails the bounds check, so neither the badge nor the
     * foreground is set for that row.
     */
    private void fillContentsMediaSelected(ListMediaPickerItemViewHolder holder, PickerMediaEntry media, int position){

        // 1: media is checked
        if(media.getSelected()==1){

            int selectedOrderingNumber=media.getSelectedOrderingNumber();
            if(selectedOrderingNumber < selectedCountDrawables.length) {
                holder.getSelectedCountImage().setImageDrawable(context.getResources().getDrawable(selectedCountDrawables[selectedOrderingNumber]));
                holder.getFrameLayout().setForeground(context.getResources().getDrawable(R.drawable.picker_image_selected));
            }
        }
        else{
            // Unselected rows reset both badge and foreground, which clears what a recycled holder
            // showed for a selected entry.
            holder.getSelectedCountImage().setImageDrawable(context.getResources().getDrawable(R.drawable.btn_gallery_select_off));
            holder.getFrameLayout().setForeground(null);
        }

    }

    /**
     * Shows the cached bitmap for the entry or, when none is usable, the placeholder video
     * drawable.
     */
    private void fillContentsMediaThumbnail(ListMediaPickerItemViewHolder holder,PickerMediaEntry media, int position){

        try{
            PickerMediaView pickerMediaThumb=holder.getPickerMediaView();
            Bitmap thumbnail = ThumbnailControler.INSTANCE.getPictureFromCache(media);

            if(thumbnail==null)
                LogUtil.INSTANCE.info("traceradapter", "null == thumbnail");
            else
                LogUtil.INSTANCE.info("traceradapter", "null != thumbnail");

            if (thumbnail == null) {
                thumbnail= ThumbnailControler.INSTANCE.getFromResource(pickerMediaThumb,R.drawable.thumbnailimage_video);

            } else if (thumbnail.getWidth() == 1 && thumbnail.getHeight() == 1) {
                thumbnail= ThumbnailControler.INSTANCE.getFromResource(pickerMediaThumb,R.drawable.thumbnailimage_video);
            }
            pickerMediaThumb.setImageBitmap(thumbnail);
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * The itemViewType argument receives the adapter position from onBindContentItemViewHolder.
     */
    private void fillContentsVideoView(PickerMediaEntry media, ListMediaPickerItemViewHolder holder, int itemViewType){
        FrameLayout layout=null;

        layout=holder.getFrameLayout();
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(this);
        // The position stored as tag lets click listeners, which only receive the frame view, tell
        // which row was tapped.
        layout.setTag(itemViewType);

        holder.getFrameLayout();
        holder.getMimetype();
        holder.getSelectedCountImage();
        media.getTitle();
        media.getLocation();
        media.getLength();

        media.getFlags();
        media.isHasSubtitleFile();
        media.getPicture();


        // The thumbnail is set first, then the selection badge and foreground overlay.
        fillContentsMediaThumbnail(holder, media, itemViewType);
        fillContentsMediaSelected(holder, media, itemViewType);

    }

    @Override
    protected int getContentItemCount() {
        // A null list gives zero rows instead of failing.
        return pickerMedias == null ? 0 : pickerMedias.size();
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected int getHeaderItemCount() { return 0; }
    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_picker_media, parent, false);
        // The view type is passed to the holder when it is created.
        final ListMediaPickerItemViewHolder holder = new ListMediaPickerItemViewHolder(view, viewType);
        LogUtil.INSTANCE.info("traceradapterviewtype", "onCreateContentItemViewHolder > contentViewType : " + viewType);

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // Any failure here, such as a position outside the list, is logged and the row is left
            // as it was.
            PickerMediaEntry media = pickerMedias.get(position);
            final ListMediaPickerItemViewHolder holder = (ListMediaPickerItemViewHolder) viewHolder;

            fillContentsVideoView(media,holder,position);

        } catch (Exception e) {
            LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
        }

    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Forwards the clicked frame; the listener can read the row position from its tag.
     */
    public void onClick(View v) {

        try {
            if(mMediaItemClickListener!=null)
                mMediaItemClickListener.onItemClick(v);
        } catch (Exception e) {
            LogUtil.INSTANCE.error("ListItemViewHolder", e);
        }
    }

    public boolean onLongClick(View v) {

        try {
            // Returning false without a listener leaves the long press unconsumed.
            if(mMediaItemLongClickListener==null)
                return false;
            mMediaItemLongClickListener.onItemLongClick(v);
        } catch (Exception e) {
            LogUtil.INSTANCE.error("ListItemViewHolder", e);
        }
        // Reports the long press as consumed whenever a listener exists, even if it threw.
        return true;
    }


}
