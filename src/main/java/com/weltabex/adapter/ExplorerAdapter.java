/*
 * Supplies a fixed menu of two sidebar entries, keyed "directories" and "directoriesExt", each
 * drawn as a row with a text label and a small icon to its left. The entries live in a static list
 * shared by every instance, and getView reads them by position.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.GlobalApplication;
import com.weltabex.utils.AndroidDevicesUtil;

import java.util.Arrays;
import java.util.List;

public class ExplorerAdapter extends BaseAdapter {
    public final static String TAG = "KMP/MediaAdapter";
    private LayoutInflater mInflater;
    /**
     * A fixed-size list from Arrays.asList; entries can't be added or removed.
     */
    public final static List<SidebarAdapter.SidebarEntry> entries;
    static {
        final SidebarAdapter.SidebarEntry[] entriesValue = {
            new SidebarAdapter.SidebarEntry("directories", R.string.dir_int, R.drawable.wingmenu_icon_05),
            new SidebarAdapter.SidebarEntry("directoriesExt", R.string.dir_ext, R.drawable.wingmenu_icon_06),
        };
        entries = Arrays.asList(entriesValue);
    }
    public ExplorerAdapter(Context context){
        this.mInflater = LayoutInflater.from(GlobalApplication.getInstance());
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        SidebarAdapter.SidebarEntry sidebarEntry = entries.get(position);
        if(v == null)
            v = mInflater.inflate(R.layout.sidebar_item, parent, false);
        TextView textView = (TextView) v.findViewById(R.id.title);
        // The row is returned without a label or icon if the layout has no title view or the
        // drawable can't be loaded.
        if(textView == null)
            return v;
        textView.setText(sidebarEntry.name);
        Drawable img = GlobalApplication.getAppResources().getDrawable(sidebarEntry.drawableID);
        if(img == null)
            return v;
        int dp_19 = AndroidDevicesUtil.convertDpToPx(19);
        int dp_16 = AndroidDevicesUtil.convertDpToPx(16);
        // setCompoundDrawables draws with bounds that are already set, so the icon is sized here
        // to 19 by 16 dp before it is attached.
        img.setBounds(0, 0, dp_19, dp_16);
        
        textView.setCompoundDrawables(img, null, null, null);
        return v;
    }

}
