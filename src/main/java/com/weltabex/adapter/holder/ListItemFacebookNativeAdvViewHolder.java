/*
 * Holds the views of a native ad row built on com.facebook.ads: root and media-description
 * RelativeLayouts, icon, title and body, a MediaView with a cover ImageView, and a call-to-action
 * Button. All of them are found once in the constructor; afterwards only root can be replaced,
 * through setRoot.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.weltabex.R;

public class ListItemFacebookNativeAdvViewHolder extends BaseViewHolder {

    private final int viewType;

    private RelativeLayout root;
    private RelativeLayout container_ad_media_description;
    private ImageView native_ad_icon;
    private TextView native_ad_body;
    private TextView native_ad_titile;
    private MediaView native_ad_media;
    private ImageView native_ad_media_cover;
    private Button native_ad_call_to_action;

    public ListItemFacebookNativeAdvViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // root and container_ad_media_description are cast to RelativeLayout here. The house and
        // network ad holders cast the same ids to LinearLayout, so each holder needs its own
        // layout.
        root = (RelativeLayout) itemView.findViewById(R.id.root);
        container_ad_media_description = (RelativeLayout) itemView.findViewById(R.id.container_ad_media_description);
        native_ad_icon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
        native_ad_body = (TextView) itemView.findViewById(R.id.native_ad_body);
        // The field is spelled titile, but the view id it reads is native_ad_title.
        native_ad_titile = (TextView) itemView.findViewById(R.id.native_ad_title);
        native_ad_media = (MediaView) itemView.findViewById(R.id.native_ad_media);
        native_ad_media_cover = (ImageView) itemView.findViewById(R.id.native_ad_media_cover);
        native_ad_call_to_action = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Swaps the stored reference only; the row's view hierarchy is not touched.
     */
    public void setRoot(RelativeLayout root) {
        this.root = root;
    }

    public RelativeLayout getContainer_ad_media_description() {
        return container_ad_media_description;
    }

    public ImageView getNative_ad_icon() {
        return native_ad_icon;
    }

    public TextView getNative_ad_body() {
        return native_ad_body;
    }

    /**
     * Callers must use this spelling, which matches the field name.
     */
    public TextView getNative_ad_titile() {
        return native_ad_titile;
    }

    public MediaView getNative_ad_media() {
        return native_ad_media;
    }

    public ImageView getNative_ad_media_cover() {
        return native_ad_media_cover;
    }

    public Button getNative_ad_call_to_action() {
        return native_ad_call_to_action;
    }
}
