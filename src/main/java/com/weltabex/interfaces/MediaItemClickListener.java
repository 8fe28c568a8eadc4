/*
 * Single callback handed the view of a clicked media item.
 */
package com.weltabex.interfaces;

import android.view.View;

public interface MediaItemClickListener {
    void onItemClick(View view);
}
