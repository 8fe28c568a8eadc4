/*
 * Provides the sidebar's network rows, a connect entry and a Google entry, from a static list that
 * the static initializer fills once. getView binds each entry's title and a 19 by 16 dp icon into
 * a sidebar_item row. Unlike the other sidebar adapters, the list is a mutable ArrayList shared by
 * all instances and by any code that reaches the public field.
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

import java.util.ArrayList;

public class NetworkAdapter extends BaseAdapter {
	public static final String TAG = "KMP/NetworkAdapter";

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * This field is declared before the static block so it is already constructed when the block
	 * adds to it; static initializers run in text order.
	 */
	public static ArrayList<SidebarAdapter.SidebarEntry> entries = new ArrayList<SidebarAdapter.SidebarEntry>();

	public NetworkAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(GlobalApplication.getInstance());
	}

	static {
		SidebarAdapter.SidebarEntry[] arrEntry = new SidebarAdapter.SidebarEntry[2];
		arrEntry[0] = new SidebarAdapter.SidebarEntry("connect",
				R.string.network_connect, R.drawable.wingmenu_icon_05);
		arrEntry[1] = new SidebarAdapter.SidebarEntry("google",
				R.string.network_google, R.drawable.wingmenu_icon_06);

		for (int i = 0; i < arrEntry.length; i++)
			entries.add(arrEntry[i]);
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
			final int width0 = AndroidDevicesUtil.convertDpToPx(26);
			final int width = AndroidDevicesUtil.convertDpToPx(19);
			final int height0 = AndroidDevicesUtil.convertDpToPx(25);
			final int height = AndroidDevicesUtil.convertDpToPx(16);
			// The 19 by 16 dp bounds fix the drawn size, since setCompoundDrawables draws at the
			// drawable's existing bounds.
			img.setBounds(0, 0, width, height);

			textView.setCompoundDrawables(img, null, null, null);
		}

		return v;
	}

	/**
	 * Call after editing the shared entries list so the bound rows re-read it.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
