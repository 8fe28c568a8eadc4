/*
 * Common ViewHolder supertype for each holder here; it only passes the item view up to
 * RecyclerView.ViewHolder.
 */
package com.weltabex.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
