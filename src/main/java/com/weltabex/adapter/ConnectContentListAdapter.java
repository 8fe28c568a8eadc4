/*
 * Fills a list with one server's content, drawing each entry as one of three row kinds: a back
 * row, a folder row or a media row with a thumbnail fetched over HTTP. Callers fill the public
 * arSrc list and assign CurrentServerEntry, then call refresh to redraw. getView picks the row
 * kind from the first of the entry's rid, fid or hash that is non-empty, checked in that order.
 * getThumbnailURL builds image addresses from the current server's IP and port. Rows are recycled,
 * with a ViewHolder kept as each view's tag.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.GlobalApplication;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.ConnectServerEntry;

import java.util.ArrayList;

public class ConnectContentListAdapter extends BaseAdapter {
	public ArrayList<KmpConnecterContentEntry> arSrc = new ArrayList<KmpConnecterContentEntry>();
	LayoutInflater Inflater;
	Context mContext;
	protected int nRowCnt = 0;
	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		//Def List
		public RelativeLayout mResItemLayout;	
		public RelativeLayout mResDelLayout;	
		public RelativeLayout mResResBox; 
		public LinearLayout mResRuntimeBox;
		
		public TextView resRuntime; 
		public TextView resName; 
		public TextView resMeta; 
		public TextView resMeta2; 
		public TextView resMeta3; 
		public ImageView resIcon; 
		public ImageView resOverBtn;
		
		public ImageView resDelBtn;
		public CheckBox resDelCheckBtn;
	}
	
	/**
	 * Server whose IP and port form the thumbnail addresses; it has to be assigned before any
	 * entry with a hash is drawn.
	 */
	public ConnectServerEntry	CurrentServerEntry;
	
	public ConnectContentListAdapter(Context c) {
		mContext = c;
		Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return arSrc.size();
	}
	
	public Object getItem(int position) {
		return arSrc.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		ViewHolder holder;
		// A fresh row is inflated and its holder filled once; a recycled row takes the holder back
		// from its tag.
		if (convertView == null) {
			v = Inflater.inflate(R.layout.item_file_list, parent, false);
			holder = new ViewHolder();
		 {
			holder.mResItemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
			holder.mResDelLayout = (RelativeLayout) v.findViewById(R.id.delete_layout);
			holder.mResResBox = (RelativeLayout) v.findViewById(R.id.explorer_resBox); 
			holder.mResRuntimeBox = (LinearLayout) v.findViewById(R.id.explorer_resRuntime);
			
			holder.resRuntime = (TextView) v.findViewById(R.id.resicon_runtime); 
			holder.resName = (TextView) v.findViewById(R.id.explorer_resName); 
			holder.resMeta = (TextView) v.findViewById(R.id.explorer_resMeta_1);
			holder.resMeta2 = (TextView) v.findViewById(R.id.explorer_resMeta_2);
			holder.resMeta3 = (TextView) v.findViewById(R.id.explorer_resMeta_3);
			holder.resIcon = (ImageView) v.findViewById(R.id.explorer_resIcon);
			holder.resOverBtn = (ImageView) v.findViewById(R.id.overflow_button);
			
			holder.resDelBtn = (ImageView) v.findViewById(R.id.delete_button);
			holder.resDelCheckBtn = (CheckBox) v.findViewById(R.id.explorer_check_btn);
		}
		 v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		
		KmpConnecterContentEntry currentFile = arSrc.get(position);
		
		String s_url = "";
		// Each branch resizes the row and icon and sets the visibility of every meta view, because
		// a recycled row keeps whatever the previous entry left. An entry whose rid, fid and hash
		// are all empty matches no branch and keeps the old row's content.
		if(currentFile.getRid().equals("")==false)
		{
			LayoutParams params = v.getLayoutParams();
			params.height = AndroidDevicesUtil.convertDpToPx(50);
			holder.resName.setText(currentFile.getCurname());
			holder.resIcon.setImageResource(R.drawable.list_btn_back);
			holder.resIcon.getLayoutParams().width = AndroidDevicesUtil.convertDpToPx(16);
			holder.resIcon.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(16);
			holder.resMeta.setVisibility(View.GONE);
			holder.resMeta2.setVisibility(View.GONE);
			holder.resMeta3.setVisibility(View.GONE);
			holder.mResRuntimeBox.setVisibility(View.GONE);
			holder.resOverBtn.setVisibility(View.GONE);
		}
		else if(currentFile.getFid().equals("")==false)
		{
			LayoutParams params = v.getLayoutParams();
			params.height = AndroidDevicesUtil.convertDpToPx(68);
			
			holder.resIcon.getLayoutParams().width = AndroidDevicesUtil.convertDpToPx(62);
			holder.resIcon.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(48);
			holder.resIcon.setImageResource(R.drawable.list_icon_folder);
			holder.resIcon.setScaleType(ScaleType.CENTER);
			holder.resOverBtn.setVisibility(View.VISIBLE);
			holder.resName.setText(currentFile.getSubname());
			holder.resMeta.setVisibility(View.GONE);
			holder.resMeta2.setVisibility(View.GONE);
			holder.resMeta3.setVisibility(View.GONE);
			holder.mResRuntimeBox.setVisibility(View.GONE);	
		}
		else if(currentFile.getHash().equals("")==false)
		{
			// Media row: the thumbnail loads from the server when a URL exists, otherwise a fixed
			// video image is shown.
			LayoutParams params = v.getLayoutParams();
			params.height = AndroidDevicesUtil.convertDpToPx(85);
			s_url = getThumbnailURL(currentFile.getHash());
			GlobalApplication.showLog("ConnectContentListAdapter", s_url);
			if(s_url!=null && !s_url.equals(""))
			{
				GlobalApplication.ImageLoader(s_url, holder.resIcon, false);
			} else
			{
				holder.resIcon.setImageResource(R.drawable.thumbnailimage_video);
			}
			holder.resIcon.setScaleType(ScaleType.CENTER);
			holder.resIcon.getLayoutParams().width = AndroidDevicesUtil.convertDpToPx(116);
			holder.resIcon.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(65);
			holder.resOverBtn.setVisibility(View.GONE);
			holder.resName.setText(currentFile.getTitle());
			holder.resName.setGravity(Gravity.LEFT);
			// The size is shown as the raw value followed by MB, so a size of 12 reads "12 MB".
			holder.resMeta.setText(currentFile.getSize() + " MB");
			holder.resMeta.setVisibility(View.VISIBLE);
			holder.resMeta2.setText("I");
			holder.resMeta2.setVisibility(View.GONE);
			holder.resMeta3.setVisibility(View.GONE);
			// The runtime box is shown only when there is a server thumbnail.
			if(s_url!=null && s_url.equals("")==false)
			{
				holder.mResRuntimeBox.setVisibility(View.VISIBLE);
				holder.resRuntime.setText(currentFile.getRuntime());
			}
			else
			{
				holder.mResRuntimeBox.setVisibility(View.GONE);
				holder.resMeta2.setVisibility(View.GONE);	
				holder.resMeta3.setVisibility(View.GONE);
			}
		}
		
		// The delete controls stay hidden in this adapter.
		holder.mResDelLayout.setVisibility(View.GONE);
		
		// The item is hidden first, so the fade-in starts from an invisible item on every bind,
		// recycled rows included.
		holder.mResItemLayout.setVisibility(View.GONE);
		AnimUtils.fadeIn(holder.mResItemLayout);
		
		v.setId(position);
		return v;
	}
	
	protected String getThumbnailURL(String hash) {
		return "http://" + CurrentServerEntry.getAvailableIP() + ":" + CurrentServerEntry.getPort() + "/IMAGE?hash=" + hash;
	}
	
	/**
	 * Redraws the list after arSrc has been changed.
	 */
	public void refresh()
	{
		notifyDataSetChanged();
	}
}
