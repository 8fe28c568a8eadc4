/*
 * Backs a single-choice list of sort options, where each row shows an item's sortType text and a
 * checkbox bound to its checked flag. The owner fills the list with addItem and clearItems and
 * reads the choice with getCheckedItems. The adapter itself is the click listener for every row. A
 * row click first clears every flag through setDeselectItems, which reports onItemDeselected. It
 * then checks the clicked item, reports onItemChecked, and redraws all rows so that only that
 * checkbox stays ticked. Each row finds its item through the ViewItem tag that getView keeps
 * current.
 */
package com.weltabex.fileexplorer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class SortOrderListAdapter extends BaseAdapter implements View.OnClickListener {
    public static class CheckableItem {
        public String sortType;
        public boolean checked;
    }

    public interface OnItemCheckedListener {
        public void onItemChecked(View view, CheckableItem item);
        public void onItemDeselected();
    }

    private final Context mContext;
    private final List<CheckableItem> mItems;

    private OnItemCheckedListener mOnItemCheckedListener;

    public SortOrderListAdapter(Context context) {
        mContext = context;
        mItems= new ArrayList<CheckableItem>();
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mOnItemCheckedListener = listener;
    }

    public void addItem(CheckableItem item) {
        mItems.add(item);
    }

    public void clearItems() {
        mItems.clear();
    }

    public List<CheckableItem> getCheckedItems() {
        List<CheckableItem> selectedItems = new ArrayList<CheckableItem>();
        for(CheckableItem item : mItems) {
            if(item.checked) selectedItems.add(item);
        }
        return selectedItems;
    }

    /**
     * Clears every checked flag and always calls onItemDeselected, even when nothing was checked.
     * It does not redraw rows itself; onClick redraws after it.
     */
    public void setDeselectItems() {
        List<CheckableItem> checkedItems = new ArrayList<CheckableItem>();
        for(CheckableItem item : mItems) {
            if(item.checked) {
                item.checked = false;
            }
        }

        if(mOnItemCheckedListener != null) {
            mOnItemCheckedListener.onItemDeselected();
        }
    }

    @Override
    public CheckableItem getItem(int position) {
        // An index at or past the end gives null instead of throwing, and getView checks for that
        // null; a negative index still reaches List.get.
        if(mItems.size() <= position)
            return null;

        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Deselecting first keeps the selection single and makes the listener see onItemDeselected
        // before onItemChecked.
        setDeselectItems();

        ViewItem viewItem = (ViewItem)v.getTag();
        CheckableItem item = getItem(viewItem.position);
        item.checked = true;
        viewItem.checkBtn.setChecked(item.checked);
        
        if(mOnItemCheckedListener != null) {
            mOnItemCheckedListener.onItemChecked(v, item);
        }
        
        // Redraws every row so the checkboxes of items cleared above show unchecked.
        notifyDataSetChanged();

        viewItem.checkBtn.setVisibility(View.GONE);
        AnimUtils.scaleIn(viewItem.checkBtn);

        AnimUtils.transBottomIn(viewItem.sortType, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewItem = null;

        // Inflates a row only when none is recycled, caches its views in a ViewItem tag and fixes
        // the row height at 45dp converted to pixels.
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sortorder_list, null);
            viewItem = new ViewItem();
            viewItem.checkBtn = (CheckBox)convertView.findViewById(R.id.check_btn);
            viewItem.sortType = (TextView)convertView.findViewById(R.id.sort_type);
            convertView.setTag(viewItem);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AndroidDevicesUtil.convertDpToPx(45)));
        } else {
            viewItem = (ViewItem)convertView.getTag();
        }
        // recycled views must point at the item they currently show
        viewItem.position = position;

        CheckableItem item = getItem(position);

        if(item != null) {
            viewItem.sortType.setText(item.sortType);
            viewItem.checkBtn.setChecked(item.checked);
        }

        // The same adapter handles every row's click, and onClick reads the position from the
        // row's tag.
        convertView.setOnClickListener(this);
        
        return convertView;
    }

    class ViewItem {
        CheckBox checkBtn;
        TextView sortType;
        int position;
    }
}
