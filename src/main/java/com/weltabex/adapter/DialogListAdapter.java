/*
 * Shows a list of strings as rows of fixed height and reports a clicked row's position through
 * DialogListener. The row whose index equals the selected position gets the setting_text colour,
 * and every other row keeps the text colours from its layout. mCommandData starts null, so setData
 * must be called before the list asks for its count. mSelectedNum uses 99 to mean no selection, so
 * position 99 can never be highlighted.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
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

import org.apache.commons.lang3.StringUtils;

public class DialogListAdapter extends BaseAdapter implements View.OnClickListener{

	public interface DialogListener{
		public void onItemClick(int position);
	}

	private DialogListener mListener;
	private ArrayList<String> mCommandData;
	/**
	 * 99 means no selection; setSelected changes it, and the change shows at the next getView
	 * because no redraw is requested.
	 */
	private int mSelectedNum = 99;
	private Context mContext;
	public DialogListAdapter(Context ctx ){
		mContext = ctx;
	}

	public void setDialogListener(DialogListener listener){
		mListener= listener;
	}

	@Override
	public int getCount() {
		// Needs setData first, since the list starts null.
		return mCommandData.size();
	}

	@Override
	public String getItem(int position) {
		if( mCommandData.size() <= position)
			return null;

		return mCommandData.get(position);
	}

	public void setData(ArrayList<String> items){
		// The earlier list is emptied in place, which also empties the caller's copy; passing the
		// same list again keeps its entries. Nothing is redrawn here.
		if( mCommandData != null && mCommandData != items )
			mCommandData.clear();
			
		mCommandData = items;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem viewItem = null;

		// Also inflates again when a recycled view's tag holds something other than this holder.
		if( convertView == null || !(convertView.getTag() instanceof ViewItem) ){
			convertView = View.inflate(mContext,  R.layout.row_option_menu_item, null);
			viewItem = new ViewItem();
			viewItem.layout = (RelativeLayout)convertView.findViewById(R.id.row_root);
			viewItem.text = (TextView)convertView.findViewById(R.id.row_text);
			// Captured from the layout so unselected rows can get back the full original colour
			// state list.
			viewItem.defaultColors = viewItem.text.getTextColors();

			// The row height is fixed at 45dp, converted to pixels for the device density.
			viewItem.layout.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AndroidDevicesUtil.convertDpToPx(45)));

			convertView.setTag(viewItem);
		}else
			viewItem = (ViewItem)convertView.getTag();

		if( mSelectedNum!=99 && mSelectedNum==position){
			viewItem.text.setTextColor(ContextCompat.getColor(mContext, R.color.setting_text));
		}else{
			viewItem.text.setTextColor(viewItem.defaultColors);
		}

		String content = getItem(position);

		// A blank entry shows as an empty row.
		viewItem.position = position;
		viewItem.text.setText(StringUtils.isNotBlank(content) ? content : "");

		convertView.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Only stores the index; callers redraw the list to show it.
	 */
	public void setSelected(int pos){

		this.mSelectedNum = pos;

	}

	public class ViewItem{
		RelativeLayout layout;
		TextView text;
		int position;
		ColorStateList defaultColors;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the last bind.
		ViewItem current = (ViewItem)v.getTag();
		// The fade runs before the listener is told, and the listener gets the adapter position
		// from the row's last bind.
		AnimUtils.fadeIn(current.text);
		if( mListener!=null){
			mListener.onItemClick(current.position);
		}
	}

	
}
