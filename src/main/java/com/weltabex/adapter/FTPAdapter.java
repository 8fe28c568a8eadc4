/*
 * Supplies a one-row sidebar list for the FTP connection entry. getView inflates the connect-style
 * sidebar row, sets the entry's title and puts its icon, scaled to 26 by 19 dp, left of the text.
 * The row data is a static list shared by every instance.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.GlobalApplication;
import com.weltabex.utils.AndroidDevicesUtil;

import java.util.Arrays;
import java.util.List;

public class FTPAdapter extends BaseAdapter {
	public static final String TAG = "KMP/NetworkAdapter";

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws UnsupportedOperationException
	 * and getCount stays at 1.
	 */
	public static final List<SidebarAdapter.SidebarEntry> entries = Arrays
			.asList(new SidebarAdapter.SidebarEntry("ftp",
					R.string.network_ftp, R.drawable.icon_kmpconnect));

	public FTPAdapter(Context context) {
		super();
		mContext = context;
		// The inflater comes from the application object, not the given context, so rows inflate
		// with the application's theme.
		mInflater = LayoutInflater.from(GlobalApplication.getInstance());
	}
	public ProgressBar mMiniProgress = null;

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
			v = mInflater.inflate(R.layout.sidebar_connect_item, parent, false);

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(sidebarEntry.name);

		Drawable img = GlobalApplication.getAppResources().getDrawable(
				sidebarEntry.drawableID);
		if (img != null) {
			final int width = AndroidDevicesUtil.convertDpToPx(26);
			final int height = AndroidDevicesUtil.convertDpToPx(19);
			// setCompoundDrawables draws at the bounds already on the drawable, so they must be
			// set first; a drawable's default bounds are empty and the icon would not show.
			img.setBounds(0, 0, width, height);

			textView.setCompoundDrawables(img, null, null, null);
		}

		return v;
	}
}
