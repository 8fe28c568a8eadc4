/*
 * Caches the views of one video row: thumbnail container, title and capacity texts, thumbnail
 * image, root view, a FrameLayout under id smi_icon and a horizontal progress bar. Every field is
 * final and is found once in the constructor, so recycled rows are rebound without new lookups.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltabex.R;

public class ListItemVideoKMPConnecterViewHolder extends BaseViewHolder {

    private final int viewType;
    private final View container_video_thumbnail;
    private final TextView txt_video_title;
    private final TextView txt_video_capacity;
    private final ImageView img_video_thumbnail;
    private final View layoutRoot;
    private final FrameLayout smi_icon;
    private final ProgressBar horizontal_progress;

    public ListItemVideoKMPConnecterViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // The container and root are untyped View lookups, so any widget class satisfies them.
        container_video_thumbnail = itemView.findViewById(R.id.container_video_thumbnail);
        txt_video_title = (TextView) itemView.findViewById(R.id.txt_video_title);
        txt_video_capacity = (TextView) itemView.findViewById(R.id.txt_video_capacity);
        img_video_thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
        layoutRoot = itemView.findViewById(R.id.layout_root);
        // ListItemVideoViewHolder casts the same smi_icon id to RelativeLayout, so this holder
        // needs a layout whose smi_icon is a FrameLayout, or the cast throws.
        smi_icon =(FrameLayout) itemView.findViewById(R.id.smi_icon);
        horizontal_progress = (ProgressBar) itemView.findViewById(R.id.horizontal_progress);
    }

    public int getViewType() {
        return viewType;
    }

    public View getContainerVideoThumbnail() {
        return container_video_thumbnail;
    }

    public TextView getTxtVideoTitle() {
        return txt_video_title;
    }

    public TextView getTxtVideoCapacity() {
        return txt_video_capacity;
    }

    public ImageView getImgVideoThumbnail() {
        return img_video_thumbnail;
    }

    public ProgressBar getHorizontalProgress() {
        return horizontal_progress;
    }

    public View getLayoutRoot() {
        return layoutRoot;
    }

    public FrameLayout getSmiIcon() { return smi_icon; }
}
