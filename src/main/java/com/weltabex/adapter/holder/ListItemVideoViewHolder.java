/*
 * Caches every child view of one video row: duration, title, capacity, format and date texts,
 * thumbnail and empty-thumbnail images, status icons, a progress bar with its container, delete
 * and disable overlays, and a menu anchor. The constructor finds each view once and also makes the
 * disable overlay swallow touches. The getters return the cached fields unchanged.
 */
package com.weltabex.adapter.holder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;

public class ListItemVideoViewHolder extends BaseViewHolder {

    private final int viewType;
    private final TextView txt_video_duration;
    private final TextView txt_video_title;
    private final TextView txt_video_capacity;
    private final TextView txt_video_format;
    private final TextView txt_video_date;
    private final ImageView img_video_thumbnail;
    private final ImageView img_video_thumbnail_empty;
    private final View layoutRoot;
    private final RelativeLayout container_smi;
    private final ProgressBar horizontal_progress;
    private final View horizontal_progress_layout;
    private final ImageView checkImg;
    private final ImageView sdImg;
    private final ImageView codecImg;
    private final ImageView newImg;
    private final View deleteOverView;
    private final View disableView;
    private final View menuAnchor;

    /**
     * disable_bg must exist in the layout. The constructor calls setOnTouchListener on it at once,
     * so a null lookup throws NullPointerException during creation, whereas other missing ids only
     * leave null fields.
     */
    public ListItemVideoViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        txt_video_duration = (TextView) itemView.findViewById(R.id.txt_video_duration);
        txt_video_title = (TextView) itemView.findViewById(R.id.txt_video_title);
        txt_video_capacity = (TextView) itemView.findViewById(R.id.txt_video_capacity);
        txt_video_format = (TextView) itemView.findViewById(R.id.txt_video_format);
        // The date field reads the id txt_date, which has no txt_video_ prefix.
        txt_video_date = (TextView) itemView.findViewById(R.id.txt_date);
        img_video_thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
        img_video_thumbnail_empty = (ImageView) itemView.findViewById(R.id.img_video_empty_thumbnail);
        layoutRoot = itemView.findViewById(R.id.layout_root);
        // smi_icon is a RelativeLayout in this layout, unlike the FrameLayout that
        // ListItemVideoKMPConnecterViewHolder expects.
        container_smi =(RelativeLayout) itemView.findViewById(R.id.smi_icon);
        horizontal_progress = (ProgressBar) itemView.findViewById(R.id.horizontal_progress);
        // The progress bar and its container are separate lookups, so the container can be reached
        // on its own through getHorizontal_progress_layout.
        horizontal_progress_layout = itemView.findViewById(R.id.horizontal_progress_container);
        // checkImg comes from the id delete_img and deleteOverView from delete_thumb_bg; the field
        // names do not match their ids.
        checkImg = (ImageView) itemView.findViewById(R.id.delete_img);
        sdImg = (ImageView) itemView.findViewById(R.id.img_sd);
        codecImg = (ImageView)  itemView.findViewById(R.id.img_codec);
        newImg = (ImageView) itemView.findViewById(R.id.img_new);
        deleteOverView = itemView.findViewById(R.id.delete_thumb_bg);
        disableView = itemView.findViewById(R.id.disable_bg);
        // Returning true marks each event as handled. The overlay's own onTouchEvent is then
        // skipped, and while the overlay is visible over the row, touches do not reach the views
        // beneath it.
        disableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Consume every touch on the disable overlay
                return true;
            }
        });
        menuAnchor = itemView.findViewById(R.id.menu_anchor);
    }

    public int getViewType() {
        return viewType;
    }

    public TextView getTxtVideoDuration() {
        return txt_video_duration;
    }

    public TextView getTxtVideoTitle() {
        return txt_video_title;
    }

    public TextView getTxtVideoCapacity() {
        return txt_video_capacity;
    }

    public TextView getTxt_video_date() { return txt_video_date; }


    public TextView getVideoFormat() {

        return txt_video_format;
    }

    public ImageView getImgVideoThumbnail() {
        return img_video_thumbnail;
    }

    public ProgressBar getHorizontalProgress() { return horizontal_progress; }

    public View getLayoutRoot() {
        return layoutRoot;
    }

    public RelativeLayout getContainer_smi() { return container_smi; }

    public ImageView getCheckImg() { return checkImg; }

    public ImageView getSdImg() { return sdImg; }


    public ImageView getCodecImg() { return codecImg; }

    /**
     * The returned view keeps the touch listener set in the constructor across rebinds of a
     * recycled holder.
     */
    public View getDisableView() { return disableView; }

    public View getDeleteOverView() { return deleteOverView; }

    public View getHorizontal_progress_layout() { return horizontal_progress_layout; }

    public ImageView getImg_video_thumbnail_empty() { return img_video_thumbnail_empty; }

    public ImageView getNewImg() { return newImg; }

    public View getMenuAnchor() { return menuAnchor; }
}
