/*
 * Single callback handed the view of a long-clicked media item.
 */
package com.weltabex.interfaces;

import android.view.View;

public interface MediaItemLongClickListener {
    void onItemLongClick(View view);
}
