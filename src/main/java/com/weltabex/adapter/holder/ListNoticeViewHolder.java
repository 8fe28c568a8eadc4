/*
 * Holds the views of a notice list row: the root layout, the notice text and the close button are
 * looked up by id once in the constructor and handed out through getters, so binding code never
 * repeats the lookups; the view type passed in is kept but not read here.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;

public class ListNoticeViewHolder extends BaseViewHolder {

    private final int viewType;

    private final RelativeLayout layoutRoot;

    private final TextView txtTitle;

    private final ImageView btnClose;

    public ListNoticeViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        layoutRoot = itemView.findViewById(R.id.root);
        txtTitle = itemView.findViewById((R.id.notice_text));
        // Selecting the text view lets a marquee ellipsize setting from the row layout scroll the
        // notice text, since marquee only runs on a selected view.
        txtTitle.setSelected(true);
        btnClose = itemView.findViewById(R.id.btn_close);
    }

    public RelativeLayout getLayoutRoot() {
        return layoutRoot;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public ImageView getBtnClose() {
        return btnClose;
    }
}
