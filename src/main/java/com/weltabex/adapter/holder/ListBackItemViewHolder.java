/*
 * Caches the root RelativeLayout and the title TextView (id txt_folder_back) of one row, found
 * once when the holder is built; the view type argument is kept in a final field that no getter
 * exposes.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;

public class ListBackItemViewHolder extends BaseViewHolder {

    private final int viewType;
    private final RelativeLayout layoutRoot;
    private final TextView txtTitle;

    public ListBackItemViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
        txtTitle = (TextView)itemView.findViewById(R.id.txt_folder_back);
    }

    public RelativeLayout getLayoutRoot() {
        return layoutRoot;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }
}
