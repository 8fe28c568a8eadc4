/*
 * Looks up a picker cell's views once, when the holder is built, and hands them out through
 * getters, so binding code doesn't search the view tree each time a cell is reused.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.view.widget.PickerMediaView;

/**
 * A cell of the media picker grid (row_picker_media): the thumbnail, its frame (which shows the
 * selected foreground), the media type label and the selection-order badge.
 */
public class ListMediaPickerItemViewHolder extends BaseViewHolder {

    private final int viewType;
    private final PickerMediaView pickerMediaView;
    private final FrameLayout frameLayout;
    private final TextView mimetype;
    private final ImageView selectedCountImage;

    /**
     * Each findViewById runs once, here. An id the inflated layout lacks leaves its field null,
     * and a view of another type makes the cast fail at construction rather than at bind time.
     */
    public ListMediaPickerItemViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        pickerMediaView = (PickerMediaView) itemView.findViewById(R.id.picker_media_view);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.picker_media_frame);
        mimetype = (TextView) itemView.findViewById(R.id.picker_media_mimetype);
        selectedCountImage = (ImageView) itemView.findViewById(R.id.picker_media_selected_count);
    }

    public PickerMediaView getPickerMediaView() {
        return pickerMediaView;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public TextView getMimetype() {
        return mimetype;
    }

    public ImageView getSelectedCountImage() {
        return selectedCountImage;
    }
}
