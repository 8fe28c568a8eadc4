/*
 * Lists titled items with check boxes and lets a click select one item at a time. Items are added
 * and cleared directly on the backing list. getView binds each item's title and checked flag to a
 * row and tags the row with its position. A click unchecks every item and fires onItemDeselected,
 * then checks the clicked item, refreshes the list and fires onItemChecked. The two listener calls
 * therefore always arrive in that order.
 */
package com.weltabex.fileexplorer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.GlobalApplication;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonCheckableListAdapter	extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	private final List<CheckableItem> mItems;
	private OnItemCheckedListener mOnItemCheckedListener;
	
	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		mOnItemCheckedListener = listener;
	}

	public CommonCheckableListAdapter(Context context) {
		mContext = context;
		mItems = new ArrayList<CheckableItem>();
	}
	
	public void addItem(CheckableItem item) {
		mItems.add(item);
	}
	
	public void clearItems() {
		mItems.clear();
	}
	
	/**
	 * Returns a new list. Clicks leave at most one item checked, but addItem accepts items that
	 * are already checked.
	 */
	public List<CheckableItem> getCheckedItems() {
		List<CheckableItem> checkedItems = new ArrayList<CheckableItem>();
		for (CheckableItem e : mItems) {
			if (e.checked)
				checkedItems.add(e);
		}
		return checkedItems;
	}
	
	/**
	 * Fires onItemDeselected even when no item was checked.
	 */
	public void setDeselectItems() {
		for (CheckableItem e : mItems) {
			if (e.checked)
				e.checked = false;
		}
		if (mOnItemCheckedListener != null)
			mOnItemCheckedListener.onItemDeselected();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CheckableItem getItem(int position) {
		// Positions past the end return null.
		return mItems.size() <= position ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GlobalApplication.showLog(getClass().getSimpleName(), "position = " + position);
		
		View view = null;
		ViewItem viewItem = null;

		// Only newly inflated rows get the 45 dp height and a fresh tag; recycled rows keep
		// theirs.
		if (convertView == null) {
			
			view = View.inflate(mContext, R.layout.item_common_checkable_list, null);
			viewItem = new ViewItem();
			viewItem.sortType = (TextView) view.findViewById(R.id.item_title);
			viewItem.checkBtn = (CheckBox) view.findViewById(R.id.item_check_btn);
			
			viewItem.position = position;
			
			view.setTag(viewItem);
			
			AbsListView.LayoutParams dipLayoutParams = new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.MATCH_PARENT, AndroidDevicesUtil.convertDpToPx(45));

			view.setLayoutParams(dipLayoutParams);

		} else {
			
			view = convertView;
			viewItem = (ViewItem) view.getTag();
		}
		
		CheckableItem item = getItem(position);
		
		if (item != null) {
			viewItem.sortType.setText(item.itemTitle);
			
			viewItem.checkBtn.setChecked(item.checked);
			
			// Checked rows get the accent colour, and their check box is hidden and passed to
			// AnimUtils.fadeIn. Unchecked rows get grey text.
			if (viewItem.checkBtn.isChecked()) {
				
				viewItem.sortType.setTextColor(Color.parseColor("#5b449b"));
				viewItem.checkBtn.setVisibility(View.GONE);
				AnimUtils.fadeIn(viewItem.checkBtn);
			} else {
				viewItem.sortType.setTextColor(Color.parseColor("#808080"));
			}
			// The position is stored on every bind, because a recycled row's tag still holds the
			// position it was created for.
			viewItem.position = position;
		} 

		view.setOnClickListener(this);

		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		// Unchecking every item before checking the clicked one is what keeps the selection to a
		// single item.
		setDeselectItems();
		ViewItem viewItem = (ViewItem) v.getTag();

		CheckableItem item = getItem(viewItem.position); 
		GlobalApplication.showLog(getClass().getSimpleName(), "onClick().position = " + viewItem.position);

		item.checked = true;

		viewItem.checkBtn.setChecked(item.checked);
		
		// Rebinds the visible rows, so the row that was checked before loses its colour and check.
		notifyDataSetChanged();
		
		// After the refresh request, the clicked row's check box and title are hidden and each is
		// passed to AnimUtils.fadeIn.
		viewItem.checkBtn.setVisibility(View.GONE);
		AnimUtils.fadeIn(viewItem.checkBtn);
		viewItem.sortType.setVisibility(View.GONE);
		AnimUtils.fadeIn(viewItem.sortType);
		
		if (mOnItemCheckedListener != null)
			mOnItemCheckedListener.onItemChecked(v, item);

	}

	class ViewItem {
		TextView sortType;
		CheckBox checkBtn;
		int position;
	}

	public interface OnItemCheckedListener {
		void onItemChecked(View v, CheckableItem item);
		void onItemDeselected();
	}

	/**
	 * Callers read and write these fields directly. Clicks and setDeselectItems change checked.
	 */
	public static class CheckableItem {
		public String itemTitle;
		public String itemValue;
		public boolean checked;
	}

}
