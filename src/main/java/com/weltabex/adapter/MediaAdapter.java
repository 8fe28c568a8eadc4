/*
 * Binds each fixed media entry into a sidebar row, with the title from the entry and its icon
 * scaled to 19 by 16 dp left of the text. The entry list is static, so every instance shows the
 * same rows and getCount is 2.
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

/**
 * Sidebar adapter over two fixed media entries. Positions 0 and 1 are video and favorite, in list
 * order (the folders are ExplorerAdapter's rows).
 */
public class MediaAdapter extends BaseAdapter {
	public static final String TAG = "KMP/MediaAdapter";

	private LayoutInflater mInflater;

	/**
	 * This is a fixed-size list from Arrays.asList, so new media rows must be added here; add
	 * throws UnsupportedOperationException.
	 */
	public static final List<SidebarAdapter.SidebarEntry> entries = Arrays
			.asList(new SidebarAdapter.SidebarEntry("video",
					R.string.all_video, R.drawable.wingmenu_icon_01),
					new SidebarAdapter.SidebarEntry("favorite",
							R.string.dir_favorite, R.drawable.wingmenu_icon_02)
					);
	

	public MediaAdapter(Context context) {
		mInflater = LayoutInflater.from(GlobalApplication.getInstance());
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

		// Rows use sidebar_item, the same layout as NetworkAdapter and SettingAdapter; FTPAdapter
		// uses sidebar_connect_item.
		if (v == null)
			v = mInflater.inflate(R.layout.sidebar_item, parent, false);

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(sidebarEntry.name);

		Drawable img = GlobalApplication.getAppResources().getDrawable(
				sidebarEntry.drawableID);
		if (img != null) {
			final int width = AndroidDevicesUtil.convertDpToPx(19);
			final int height = AndroidDevicesUtil.convertDpToPx(16);
			// Bounds must be set before setCompoundDrawables, which uses them as the drawn size.
			img.setBounds(0, 0, width, height);

			textView.setCompoundDrawables(img, null, null, null);
		}

		return v;
	}
}
