/*
 * Shows SubtitleItems through ArrayAdapter, which writes each item's toString into the row's
 * TextView. getView then sets the check and dims unsupported items, and setSelectedPosition moves
 * the single check.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

/**
 * The player's track list: one checkable row per track, the tracks whose codec the player lacks
 * shown dimmed. The row layout's root is a TextView (a CheckedTextView shows the check).
 */
public class SubtitleAdapter extends ArrayAdapter<SubtitleAdapter.SubtitleItem> {

    public static class SubtitleItem {
        private String title;
        private boolean checked;
        /**
         * Defaults to true, so an item shows at full opacity unless it is marked unsupported.
         */
        private boolean supported = true;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setSupported(boolean supported) {
            this.supported = supported;
        }

        public boolean isSupported() {
            return supported;
        }

        @Override
        public String toString() {
            // A null title becomes empty text in the row, because ArrayAdapter shows toString.
            return title == null ? "" : title;
        }
    }

    public SubtitleAdapter(Context context, int resource, List<SubtitleItem> items) {
        super(context, resource, items);
    }

    /** Checks row {@code position} alone. */
    public void setSelectedPosition(int position) {
        // A position outside 0 to count-1 leaves every row unchecked.
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setChecked(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        SubtitleItem item = getItem(position);
        if (row instanceof CheckedTextView) {
            ((CheckedTextView) row).setChecked(item.checked);
        }
        // Unsupported rows drop to 40% opacity. The alpha is set on every bind so reused rows
        // don't keep the old value.
        row.setAlpha(item.supported ? 1f : 0.4f);
        return row;
    }
}
