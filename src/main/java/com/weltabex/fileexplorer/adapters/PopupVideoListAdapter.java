/*
 * Lists video folders in a popup, each row showing a folder label and a count. Labels get a "KMP /
 * " or localized download prefix depending on the item's location. The adapter is also the click
 * listener for every row: it reads the ViewItem tag, fades the text and passes the stored position
 * to the IDialogListener. setData must run before the list asks for a count.
 */
package com.weltabex.fileexplorer.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;

import java.util.List;

public class PopupVideoListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context mContext;
	private List<PopupVideoItem> mVideoData; 
	
	private IDialogListener mListener;
	
	public PopupVideoListAdapter(Context ctx) {
		mContext = ctx;
	}
	
	public void setDialogListener(IDialogListener _listener) {
		mListener = _listener;
	}
	
	@Override
	public int getCount() {
		// Assumes setData has already supplied a list.
		return mVideoData.size();
	}
	
	@Override
	public PopupVideoItem getItem(int position) {
		// Returns null for a position past the end instead of throwing.
		return mVideoData.size() <= position ? null : mVideoData.get(position);
	}
	
	/**
	 * Clears the old list unless the same instance is passed again; does not notify.
	 */
	public void setData(List<PopupVideoItem> videoData) {
		if (mVideoData != null && mVideoData != videoData)
			mVideoData.clear();
		mVideoData = videoData;
	}
	
	public List<PopupVideoItem> getData() {
		return mVideoData;
	}
	
	/**
	 * Empties the current list in place, so any caller still holding it sees it empty.
	 */
	public void clear() {
		if (mVideoData != null) {
			mVideoData.clear();
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem viewItem = null;
		// Views without a ViewItem tag are inflated again rather than reused.
		if (convertView == null || (!(convertView.getTag() instanceof ViewItem))) {
			convertView = View.inflate(mContext, R.layout.item_popup_video_list, null);
			viewItem = new ViewItem();
			viewItem.layout = (RelativeLayout) convertView.findViewById(R.id.row_root);
			viewItem.text = (TextView) convertView.findViewById(R.id.row_text);
			viewItem.textCount = (TextView) convertView.findViewById(R.id.row_text_count);
			
			// Rows are fixed at 215x45dp.
			viewItem.layout.setLayoutParams(new AbsListView.LayoutParams(AndroidDevicesUtil.convertDpToPx(215), AndroidDevicesUtil.convertDpToPx(45)));
			convertView.setTag(viewItem);
		} else {
			viewItem = (ViewItem)convertView.getTag();
		}
		
		PopupVideoItem item = getItem(position);
		if (item != null) {
			// Stored so that onClick can report which row was tapped.
			viewItem.position = position;
			Log.d("ddd", "여기 " + item.location);
			// For example, location ".../KMP/Movies" with folder "Movies" gives "KMP / Movies". A
			// folder named exactly "Download" shows the localized download label alone.
			if (item.location.contains("KMP") && !(item.folderName.equals("KMP"))) {
				viewItem.text.setText("KMP / " + item.folderName);
			} else if (item.location.contains("Download") && !(item.folderName.equals("Download"))) {
				viewItem.text.setText(mContext.getString(R.string.dir_download) + " / " + item.folderName);
			} else if (item.folderName.equals("Download")) {
				viewItem.text.setText(mContext.getString(R.string.dir_download));
			} else {
				viewItem.text.setText(item.folderName);
			}
			viewItem.textCount.setText(item.count + "");
		}
		
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	public class ViewItem {
		RelativeLayout layout;
		TextView text;
		TextView textCount;
		int position;
	}
	
	@Override
	public void onClick(View _v) {
		// Relies on the ViewItem tag set in getView.
		ViewItem item = (ViewItem)_v.getTag();
		AnimUtils.fadeIn(item.text);
		if (mListener != null) {
			mListener.onItemClick(item.position);
		}
	}
	
	public interface IDialogListener {
		public void onItemClick(int _index);
	}
	
	/**
	 * Plain holder for one folder's display name, its location path and its video count.
	 */
	public static class PopupVideoItem {
		public String folderName;
		public String location;
		public int count;
	}
}
