/*
 * Holds the root layout, icon and name views of one connect-server row, so an adapter can bind a
 * server entry without searching the row again. The view type passed at creation is kept alongside
 * them.
 */
package com.weltabex.cloud.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.holder.BaseViewHolder;

public class ListItemConnectServerViewHolder extends BaseViewHolder {

    private final int viewType;
    private final LinearLayout layoutRoot;
    private final ImageView serverIcon;
    private final TextView serverName;

    /**
     * Looks each view up by id once per holder; a view of a different class than the cast throws
     * ClassCastException here.
     */
    public ListItemConnectServerViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        layoutRoot = (LinearLayout) itemView.findViewById(R.id.layout_root);
        serverIcon = (ImageView) itemView.findViewById(R.id.server_icon);
        serverName = (TextView) itemView.findViewById(R.id.txt_server_name);
    }

    public LinearLayout getLayoutRoot() {
        return layoutRoot;
    }

    public ImageView getServerIcon() {
        return serverIcon;
    }

    public TextView getServerName() {
        return serverName;
    }
}
