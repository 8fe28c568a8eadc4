/*
 * ArrayAdapter of SideSection headers, each row showing only the section title. update() re-seats
 * an item at its current index so that the list redraws it. getView reuses a ViewHolder from the
 * row tag and ignores any failure while filling the title.
 */
package com.weltabex.fileexplorer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.GlobalApplication;

import org.beltalio.mmengine.SideSection;

public class SideSectionAdapter extends ArrayAdapter<SideSection> {
	private static final String TAG = SideSectionAdapter.class.getName();
	public Context mContext;
	
	
	public SideSectionAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	/**
	 * getPosition matches by equals. An absent item (-1) is ignored; otherwise remove followed by
	 * insert keeps the item at the same index.
	 */
	public synchronized void update(SideSection item) {
		int position = getPosition(item);
		if (position != -1) {
			remove(item);
			insert(item, position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GlobalApplication.showLog(TAG, "getView().position = " + position);
		ViewHolder h;
		SideSection item = null;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.side_section_header, parent, false);
			h = new ViewHolder();
			h.mResItemLayout = (LinearLayout)convertView.findViewById(R.id.section_layout);
			h.resName = (TextView) convertView.findViewById(R.id.section_title);
			convertView.setTag(h);
		} else {
			h = (ViewHolder)convertView.getTag();
		}
		
		// Any exception from getItem or getTitle is swallowed, so a recycled row keeps its
		// previous title text.
		try {
			item = getItem(position);
			h.resName.setText(item.getTitle());
		}catch(Exception e) {
			
		}

		// The view id is set to the position.
		convertView.setId(position);
		return convertView;
	}
	
	public class SideSectionItem {
		public String sectionName;
	}

	public static class ViewHolder {
		public LinearLayout mResItemLayout;
		public TextView resName;
	}
}
