/*
 * Caches the views of one video row: a thumbnail container, title and capacity texts, a thumbnail
 * image plus a separate empty-thumbnail image, the root view and a horizontal progress bar. All
 * fields are final and are resolved once in the constructor, along with the adapter's view type.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltabex.R;

public class ListItemVideoGDriveViewHolder extends BaseViewHolder {

    private final int viewType;
    private final View container_video_thumbnail;
    private final TextView txt_video_title;
    private final TextView txt_video_capacity;
    private final ImageView img_video_thumbnail;

    private final ImageView img_video_thumbnail_empty;

    private final View layoutRoot;
    private final ProgressBar horizontal_progress;

    public ListItemVideoGDriveViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // The container and the root are kept as plain View with no cast, so the layout may use
        // any widget class for those two ids.
        container_video_thumbnail = itemView.findViewById(R.id.container_video_thumbnail);
        txt_video_title = (TextView) itemView.findViewById(R.id.txt_video_title);
        txt_video_capacity = (TextView) itemView.findViewById(R.id.txt_video_capacity);
        img_video_thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
        // The word order of the field differs from the id: img_video_thumbnail_empty reads
        // img_video_empty_thumbnail.
        img_video_thumbnail_empty = (ImageView) itemView.findViewById(R.id.img_video_empty_thumbnail);
        layoutRoot = itemView.findViewById(R.id.layout_root);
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

    /**
     * This getter keeps the field's underscore spelling.
     */
    public ImageView getImg_video_thumbnail_empty() { return img_video_thumbnail_empty; }
}
