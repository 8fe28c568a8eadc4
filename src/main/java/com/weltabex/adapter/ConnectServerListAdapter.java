/*
 * Shows the servers in the public arSrc list, one row per server with its name and an on or off
 * icon; callers change arSrc and call refresh to redraw.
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
import com.weltabex.GlobalApplication;
import com.weltabex.model.ConnectServerEntry;

import java.util.ArrayList;

public class ConnectServerListAdapter extends BaseAdapter {
	public ArrayList<ConnectServerEntry> arSrc = new ArrayList<ConnectServerEntry>();
	LayoutInflater Inflater;
	Context mContext;
	protected int nRowCnt = 0;
	
	public ConnectServerListAdapter(Context c) {
		mContext = c;
		Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return arSrc.size();
	}
	
	public Object getItem(int position) {
		return arSrc.get(position);
	}
	
	/**
	 * Ids are positions, so they change whenever arSrc is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, but its child views are looked up again on every call
		// because no holder is kept.
		if (convertView == null) {
			convertView = Inflater.inflate(R.layout.connect_list_item, parent, false);
		}
		
		GlobalApplication.showLog("getView", String.valueOf(position));
		
		ConnectServerEntry item = arSrc.get(position);
		TextView txt_filename = (TextView) convertView.findViewById(R.id.txt_filename);
		txt_filename.setText(item.getServer_name());
		
		ImageView explorer_resIcon = (ImageView) convertView.findViewById(R.id.explorer_resIcon);
		
		// A status of exactly "0" shows the off icon; any other value shows the on icon.
		if( item.getStatus().equals("0") )
			explorer_resIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.connect_server_off));
		else
			explorer_resIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.connect_server_on));
		
		return convertView;
	}
	
	public void refresh()
	{
		notifyDataSetChanged();
	}
}
