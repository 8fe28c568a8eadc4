/*
 * Shows command strings as fixed-height text rows, highlights one chosen position and reports row
 * clicks by position. setData supplies the list and setSelected marks the highlighted row. getView
 * builds or recycles a row, stores its position in the row's ViewItem tag and registers the
 * adapter as its click listener. onClick reads that tag back and passes the position to the
 * IDialogListener.
 */
package com.weltabex.fileexplorer.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;

import java.util.ArrayList;

public class CommandListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<String> mCommandData;
	
	private Context mContext;
	
	/**
	 * 99 means no selection, so a row at position 99 is never highlighted. A new value shows when
	 * rows are next bound.
	 */
	private int mSelectedNum = 99;
	private IDialogListener mListener;
	
	
	public CommandListAdapter(Context _context) {
		mContext = _context;
	}
	
	public void setDialogListener(IDialogListener _listener) {
		mListener = _listener;
	}
	
	public interface IDialogListener {
		public void onItemClick(int position);
	}
	
	@Override
	public int getCount() {
		// setData must have been called before the list asks for a count.
		return mCommandData.size();
	}

	@Override
	public String getItem(int position) {
		// Positions past the end return null instead of throwing.
		return mCommandData.size() <= position ? null : mCommandData.get(position);
	}
	public void setData(ArrayList<String> _data) {
		// When a different list arrives, the previous one is emptied in place, so a caller still
		// holding it sees it cleared.
		if (mCommandData != null && mCommandData != _data) {
			mCommandData.clear();
		}
		mCommandData = _data;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewItem viewItem = null;
		
		// A recycled view is reused only when its tag is a ViewItem; anything else gets a newly
		// inflated row.
		if (convertView != null && convertView.getTag() instanceof ViewItem) {
			view = convertView;
			viewItem = (ViewItem) view.getTag();
		}
		else {
			view = View.inflate(mContext, R.layout.item_command_list, null);
			
			viewItem = new ViewItem();
			viewItem.layout = (RelativeLayout) view.findViewById(R.id.row_root);
			viewItem.text = (TextView) view.findViewById(R.id.row_text);
			
			// Gives the row root a fixed 45 dp height, converted to pixels.
			AbsListView.LayoutParams dipLayoutParams = new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.MATCH_PARENT, AndroidDevicesUtil.convertDpToPx(45));

			viewItem.layout.setLayoutParams(dipLayoutParams);
			
			// The default text colours are kept so a recycled row can drop the highlight.
			viewItem.defaultColors = viewItem.text.getTextColors();
			
			view.setTag(viewItem);
		}
		
		// The colour is set on every bind, so a recycled row that was highlighted returns to its
		// default colours.
		if(mSelectedNum != 99 && mSelectedNum == position){
			viewItem.text.setTextColor(Color.parseColor("#665ac3"));
		}
		else {
			viewItem.text.setTextColor(viewItem.defaultColors);
		}

		String command = getItem(position);
		// A null or empty command leaves the row's text and stored position as they were.
		if (command != null && !"".equals(command)) {
			viewItem.position = position;
			viewItem.text.setText(command);
		}
		
		view.setOnClickListener(this);
		return view;
	}
	
	public void setSelected(int _position) {
		mSelectedNum = _position;
	}

	@Override
	public void onClick(View v) {
		ViewItem viewItem = (ViewItem)v.getTag();
		AnimUtils.fadeIn(viewItem.text);
		// The position comes from the tag set in getView. It is the last position this row was
		// bound to with a non-empty command.
		if(mListener != null) mListener.onItemClick(viewItem.position);
	}
	
	public class ViewItem {
		RelativeLayout layout;
		TextView text;
		ColorStateList defaultColors;
		int position;
	}
}
