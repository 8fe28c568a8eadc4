/*
 * Works like the plain dialog list, but over CheckableEntry items with a radio button on each row.
 * The row text comes from getItemValue. The selection is an index held in the adapter, with 99
 * meaning none, and not the entries' checked flags. A click reports only the row's position
 * through DialogListener and leaves the selection as it is.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.model.CheckableEntry;
import com.weltabex.utils.AnimUtils;

import java.util.ArrayList;

public class DialogWithCheckListAdapter extends BaseAdapter implements View.OnClickListener{

	public interface DialogListener{
		public void onItemClick(int position);
	}

	private DialogListener mListener;
	private ArrayList<CheckableEntry> mCommandData;
	/**
	 * 99 means nothing is selected, so position 99 can never show as selected.
	 */
	private int mSelectedNum = 99;
	private Context mContext;
	public DialogWithCheckListAdapter(Context ctx ){
		this.mContext = ctx;
	}

	public void setDialogListener(DialogListener listener){
		this.mListener= listener;
	}

	@Override
	public int getCount() {
		// setData must be called first; the list starts null.
		return mCommandData.size();
	}

	@Override
	public CheckableEntry getItem(int position) {
		if( mCommandData.size() <= position)
			return null;

		return mCommandData.get(position);
	}

	/**
	 * The old list is cleared in place before the new one is stored, so a list passed in earlier
	 * is emptied as well; the same list passed again keeps its entries.
	 */
	public void setData(ArrayList<CheckableEntry> items){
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

        if( convertView == null || !(convertView.getTag() instanceof ViewItem) ){
            convertView = View.inflate(this.mContext,  R.layout.row_option_menu_with_check_item, null);
            viewItem = new ViewItem();
            viewItem.layout = (LinearLayout)convertView.findViewById(R.id.row_root);
            viewItem.text = (TextView)convertView.findViewById(R.id.row_text);
            viewItem.textDesc = (TextView)convertView.findViewById(R.id.row_text_desc);
            viewItem.radioBtn = (RadioButton) convertView.findViewById(R.id.row_dialog_radio);
            convertView.setTag(viewItem);
        }else
            viewItem = (ViewItem)convertView.getTag();

        // Selection is applied on every bind, so a reused row shows its own position and a later
        // setSelected shows at the next bind.
        if( this.mSelectedNum!=99 && this.mSelectedNum==position){
            viewItem.radioBtn.setChecked(true);
            viewItem.text.setTextColor(ContextCompat.getColor(this.mContext, R.color.accent));
        }else {
            viewItem.text.setTextColor(ContextCompat.getColor(this.mContext, R.color.common_text));
            viewItem.radioBtn.setChecked(false);
        }

        CheckableEntry content = getItem(position);

        // Null only for a position past the end; the row then keeps the text and position from its
        // earlier bind.
        if(null != content){
            viewItem.position = position;
            viewItem.text.setText(content.getItemValue());
        }

        // The adapter itself handles clicks for every row.
        convertView.setOnClickListener(this);

        return convertView;
	}

	public void setSelected(int pos){
		this.mSelectedNum = pos;
	}

	/**
	 * Row holder kept in each row's tag.
	 */
	public class ViewItem{
		LinearLayout layout;
		TextView text;
		TextView textDesc;
		RadioButton radioBtn;
		int position;
	}

	@Override
	public void onClick(View v) {
		ViewItem current = (ViewItem)v.getTag();
		// The radio button is not changed here; a new choice shows only after the caller calls
		// setSelected and redraws the list.
		AnimUtils.fadeIn(current.text);
		if( this.mListener!=null){
			this.mListener.onItemClick(current.position);
		}
	}
}
