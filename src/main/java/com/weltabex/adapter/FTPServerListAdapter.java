/*
 * Shows saved FTP servers from the public arSrc list, one row per FTPServerEntry, labelled with
 * the server's IP address and a fixed server icon. Callers change arSrc and then call refresh.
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
import com.weltabex.model.FTPServerEntry;

import java.util.ArrayList;

public class FTPServerListAdapter extends BaseAdapter {

	// 생성자 Adpater을 생성하는 Activity에서 선언한다.
	Context mContext;
	LayoutInflater Inflater;
	public ArrayList<FTPServerEntry> arSrc;

	public FTPServerListAdapter(Context context) {
		super();
		this.arSrc = new ArrayList<FTPServerEntry>();
		mContext = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.arSrc.size();
	}

	public Object getItem(int position) {
		return arSrc.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final int pos = position;
		// No holder is cached, so each call repeats the findViewById lookups on the new or
		// recycled row.
		if (convertView == null) {
			convertView = Inflater.inflate(R.layout.connect_list_item, parent, false);
		}

		// Logs every bind, which happens whenever a row is drawn or scrolls into view.
		GlobalApplication.showLog("getView", String.valueOf(position));

		FTPServerEntry Entry = arSrc.get(pos);

		final TextView txt_filename = (TextView) convertView.findViewById(R.id.txt_filename);
		// Only the IP reaches the row; no other field of the entry is shown.
		txt_filename.setText(Entry.getServer_ip());

		final ImageView explorer_resIcon = (ImageView) convertView.findViewById(R.id.explorer_resIcon);
		explorer_resIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_server_big_on));

		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

}
