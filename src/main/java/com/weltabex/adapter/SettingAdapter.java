/*
 * Feeds the settings section of the sidebar with two fixed entries, general settings and help.
 * Each is drawn as a sidebar_item row with its title and an 18 dp square icon left of the text.
 * The entries are a static fixed-size list shared by every instance.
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

public class SettingAdapter extends BaseAdapter {
	public static final String TAG = "KMP/MediaAdapter";

	private LayoutInflater mInflater;

	/**
	 * Positions follow list order: 0 is setting_normal and 1 is setting_help, and getItemId
	 * returns the same numbers.
	 */
	public static final List<SidebarAdapter.SidebarEntry> entries = Arrays
			.asList(new SidebarAdapter.SidebarEntry("setting_normal",
					R.string.setting_normal, R.drawable.setting_icon),
					new SidebarAdapter.SidebarEntry("setting_help",
							R.string.setting_help, R.drawable.info_library));

	public SettingAdapter(Context context) {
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

		if (v == null)
			v = mInflater.inflate(R.layout.sidebar_item, parent, false);

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(sidebarEntry.name);

		Drawable img = GlobalApplication.getAppResources().getDrawable(
				sidebarEntry.drawableID);
		if (img != null) {
			final int width = AndroidDevicesUtil.convertDpToPx(18);

			// Width is used for both sides, so the icon is drawn square at 18 by 18 dp whatever
			// the drawable's own shape.
			img.setBounds(0, 0, width, width);

			textView.setCompoundDrawables(img, null, null, null);
		}

		return v;
	}
}
