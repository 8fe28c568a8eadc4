/*
 * Caches the child views of one audio row (duration, title, capacity and format texts, a
 * ScaleImageView thumbnail, the root layout and a horizontal progress bar), so a recycled row is
 * rebound from fields rather than from new lookups. Every field is final and is set once in the
 * constructor, together with the view type the adapter passes in.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.view.widget.ScaleImageView;

public class ListItemAudioViewHolder extends BaseViewHolder {

    private final int viewType;
    private final TextView txt_video_duration;
    private final TextView txt_video_title;
    private final TextView txt_video_capacity;
    private final TextView txt_video_format;
    private final ScaleImageView img_video_thumbnail;

    private final RelativeLayout layoutRoot;
    private final ProgressBar horizontal_progress;

    /**
     * Each id must exist in the inflated layout with the widget class cast here; an absent id
     * leaves a null field, and a mismatched one throws ClassCastException.
     */
    public ListItemAudioViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        txt_video_duration = (TextView) itemView.findViewById(R.id.txt_video_duration);
        txt_video_title = (TextView) itemView.findViewById(R.id.txt_video_title);
        txt_video_capacity = (TextView) itemView.findViewById(R.id.txt_video_capacity);
        txt_video_format = (TextView) itemView.findViewById(R.id.txt_video_format);
        img_video_thumbnail = (ScaleImageView) itemView.findViewById(R.id.img_video_thumbnail);
        layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
        horizontal_progress = (ProgressBar) itemView.findViewById(R.id.horizontal_progress);
    }

    /**
     * Reports the type this holder was created for, so binding code can branch on it.
     */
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

    public TextView getVideoFormat() {
        return txt_video_format;
    }

    public ScaleImageView getImgVideoThumbnail() {
        return img_video_thumbnail;
    }


    public ProgressBar getHorizontalProgress() {
        return horizontal_progress;
    }

    public RelativeLayout getLayoutRoot() {
        return layoutRoot;
    }
}
