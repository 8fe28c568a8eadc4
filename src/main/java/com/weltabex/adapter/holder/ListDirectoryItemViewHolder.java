/*
 * Keeps a directory list row's root layout and name text view, looked up once when the holder is
 * built, and hands them out through getters so the row can be filled with data.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltabex.R;

public class ListDirectoryItemViewHolder extends BaseViewHolder {

    private final TextView textDirectoryName;
    private final  LinearLayout layoutRoot;

    private  final int viewType;

    public ListDirectoryItemViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType=viewType;
        // The casts expect the row layout to define these ids as a LinearLayout and a TextView,
        // and a missing id leaves the field null.
        layoutRoot= (LinearLayout) itemView.findViewById(R.id.layout_root);
        textDirectoryName= (TextView) itemView.findViewById(R.id.text_directory_name);
    }

    public LinearLayout getLayoutRoot() {
        return layoutRoot;
    }


    public TextView getTextDirectoryName() {
        return textDirectoryName;
    }

}
