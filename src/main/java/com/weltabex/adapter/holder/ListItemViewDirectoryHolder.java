/*
 * Caches the views of one directory row: name and media-count texts, the root view, the checkImg,
 * sdImg and newImg images, and a disable overlay that swallows touches. The views are found once
 * in the constructor and returned unchanged by the getters.
 */
package com.weltabex.adapter.holder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltabex.R;

public class ListItemViewDirectoryHolder extends BaseViewHolder {

    private final int viewType;
    private final TextView title;
    private final TextView count;
    private final View layoutRoot;
    private final ImageView checkImg;
    private final ImageView sdImg;
    private final ImageView newImg;
    private final View disableView;

    /**
     * disable_bg is required: setOnTouchListener is called on its lookup immediately, so a layout
     * without it throws NullPointerException when the holder is created.
     */
    public ListItemViewDirectoryHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // Title and count read the ids text_directory_name and text_directory_media_count.
        title = (TextView) itemView.findViewById(R.id.text_directory_name);
        count = (TextView) itemView.findViewById(R.id.text_directory_media_count);
        layoutRoot = itemView.findViewById(R.id.layout_root);
        checkImg = (ImageView) itemView.findViewById(R.id.delete_img);
        sdImg = (ImageView) itemView.findViewById(R.id.img_sd);
        newImg = (ImageView) itemView.findViewById(R.id.img_new);
        disableView = itemView.findViewById(R.id.disable_bg);
        // Returning true consumes each event, so while the overlay is visible over the row, taps
        // land on it instead of reaching the row's views.
        disableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Consume every touch on the disable overlay
                return true;
            }
        });
    }

    public int getViewType() {
        return viewType;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getCount() {
        return count;
    }

    public View getLayoutRoot() {
        return layoutRoot;
    }

    public ImageView getCheckImg() { return checkImg; }

    public ImageView getSdImg() { return sdImg; }

    public ImageView getNewImg() { return newImg; }

    public View getDisableView() { return disableView; }
}
