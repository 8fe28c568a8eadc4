/*
 * Adapts a MediaItem list to a ListView: getCount and getItem read the list directly, and getView
 * fills a recycled or newly inflated row with the item's name and icon.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.model.MediaItem;

import java.util.ArrayList;

/** The rows of the player's subtitle browser (row_smi_list_item): each file's or folder's icon and name. */
public class SubtitleListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's own list, stored as given rather than copied, so changes the caller makes to it
     * show the next time the list view reads the count and rows.
     */
    private final ArrayList<MediaItem> items;

    public SubtitleListAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null row is inflated; it gets the parent for layout params but is not attached. A
        // recycled row keeps its old views, which the steps below overwrite.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_smi_list_item, parent, false);
        }
        MediaItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txt_filename)).setText(item.getName());
        // An icon of 0 means none; the image is then cleared so a recycled row doesn't keep the
        // previous item's icon.
        if (item.getIcon() != 0) {
            ((ImageView) convertView.findViewById(R.id.explorer_resIcon)).setImageResource(item.getIcon());
        } else {
            ((ImageView) convertView.findViewById(R.id.explorer_resIcon)).setImageDrawable(null);
        }
        return convertView;
    }
}
