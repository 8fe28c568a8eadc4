package com.weltabex.contextmenu.listener;

import android.view.View;

/** A long press on a menu item: its view and its position in the menu. */
public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
