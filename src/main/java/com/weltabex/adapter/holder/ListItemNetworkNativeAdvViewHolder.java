/*
 * Holds the views of a network ad row: the same LinearLayout root and container, icon, title, body
 * and ScaleImageView media as the house ad holder, plus a call-to-action Button. Lookups happen
 * once in the constructor, and afterwards only root can be replaced, through setRoot.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.view.widget.ScaleImageView;

public class ListItemNetworkNativeAdvViewHolder extends BaseViewHolder {

    private final int viewType;

    private LinearLayout root;
    private LinearLayout container_ad_media_description;
    private ImageView native_ad_icon;
    private TextView native_ad_body;
    private TextView native_ad_titile;
    private ScaleImageView native_ad_media;
    private Button native_ad_call_to_action;

    /**
     * A layout for this holder must also carry native_ad_call_to_action as a Button; without it
     * the field is null, and callers of its getter receive null.
     */
    public ListItemNetworkNativeAdvViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        root = (LinearLayout) itemView.findViewById(R.id.root);
        container_ad_media_description = (LinearLayout) itemView.findViewById(R.id.container_ad_media_description);
        native_ad_icon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
        native_ad_body = (TextView) itemView.findViewById(R.id.native_ad_body);
        // The titile field reads the id native_ad_title.
        native_ad_titile = (TextView) itemView.findViewById(R.id.native_ad_title);
        native_ad_media = (ScaleImageView) itemView.findViewById(R.id.native_ad_media);
        native_ad_call_to_action = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Replaces only the held reference and leaves the row hierarchy as it was inflated.
     */
    public void setRoot(LinearLayout root) {
        this.root = root;
    }

    public LinearLayout getContainer_ad_media_description() {
        return container_ad_media_description;
    }

    public ImageView getNative_ad_icon() {
        return native_ad_icon;
    }

    public TextView getNative_ad_body() {
        return native_ad_body;
    }

    public TextView getNative_ad_titile() {
        return native_ad_titile;
    }

    public ScaleImageView getNative_ad_media() {
        return native_ad_media;
    }


    public Button getNative_ad_call_to_action() {
        return native_ad_call_to_action;
    }
}
