/*
 * Binds each SubtitleEntry to a row showing its file name and icon. Because rows are recycled, the
 * name view's inflated layout params are saved in its tag once. Entries marked back get
 * wrap-content params with 8dp and 10dp side margins, and all others have the saved params
 * restored. Every bind sets one or the other, so a recycled row never keeps the previous entry's
 * layout.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.KMPUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.model.SubtitleEntry;

import java.util.ArrayList;

/**
 * Lists SubtitleEntry rows, reusing recycled row views rather than inflating new ones.
 */
public class SmiListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list object, so changes made to that list
	 * show up after refresh.
	 */
	public ArrayList<SubtitleEntry> arSrc = new ArrayList<SubtitleEntry>();
	protected int nRowCnt = 0;
	Context mContext;
	LayoutInflater Inflater;
	
	
	public SmiListAdapter(Context context, ArrayList<SubtitleEntry> _arSrc) {
		mContext = context;
		arSrc = _arSrc; 
		Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ( convertView==null )
		{
			convertView = Inflater.inflate(R.layout.smi_list_item, parent, false);
			View txt = convertView.findViewById(R.id.txt_filename);
			// Runs only on inflation, so the tag always holds the layout's own params rather than
			// any set later for a back entry.
			txt.setTag(txt.getLayoutParams());
		}

    	SubtitleEntry item = arSrc.get(position);
		
    	TextView txt_filename = (TextView)convertView.findViewById(R.id.txt_filename);
    	txt_filename.setText(item.getFile());
    	if(item.isBack()) {
    		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		llp.setMargins(AndroidDevicesUtil.convertDpToPx(8), 0, AndroidDevicesUtil.convertDpToPx(10), 0);
    		txt_filename.setLayoutParams(llp);
    	} else {
    		txt_filename.setLayoutParams((ViewGroup.LayoutParams)txt_filename.getTag());
    	}
    	ImageView explorer_resIcon =  (ImageView)convertView.findViewById(R.id.explorer_resIcon);
    	// icon is a drawable resource id, loaded on every bind.
    	explorer_resIcon.setImageDrawable(mContext.getResources().getDrawable(item.icon));
		return convertView;
	}
	
	/**
	 * Call after changing arSrc so the list view rebinds its rows.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
}
