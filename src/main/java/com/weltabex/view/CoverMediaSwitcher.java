/*
 * Builds one album-cover child per call for a fling-driven view group, putting the given bitmap,
 * or a bundled default when none is given, into an inflated item layout.
 */
package com.weltabex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;

public class CoverMediaSwitcher extends FlingViewGroup {
    public CoverMediaSwitcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void addCoverView(LayoutInflater inflater, String title, String artist, Bitmap cover, int position) {
        // Fall back to the default album artwork when no cover is available
        Bitmap coverToUse = cover;
        if (coverToUse == null) {
            // The default is decoded from resources again on every call that lacks a cover.
            coverToUse = BitmapFactory.decodeResource(getResources(), R.drawable.thumbnail_music_detail_default);
        }
        try {
            // With a null parent, addView gives the item default layout parameters.
            View layout = inflater.inflate(R.layout.view_audio_switcher_item_content, null);
            ((ImageView) layout.findViewById(R.id.image_album)).setImageBitmap(coverToUse);
            addView(layout);
        } catch (Exception e) {
            // On any failure the item is logged and not added, so fewer children remain.
            AppLogger.INSTANCE.logError("FlingViewGroup", e);
        }
    }
}
