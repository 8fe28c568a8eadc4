/*
 * Wraps a play-menu list row for the base holder and keeps the given view type, which nothing here
 * reads.
 */
package com.weltabex.adapter.holder;

import android.view.View;

public class ListPlayMenuItemViewHolder extends BaseViewHolder {

    private final int viewType;

    public ListPlayMenuItemViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }
}
