package com.weltabex.contextmenu.listener;

import android.view.View;

/** A tap on a menu item: its view and its position in the menu. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
