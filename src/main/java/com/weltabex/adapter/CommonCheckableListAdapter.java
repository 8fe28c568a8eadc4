/*
 * Backs a single-choice list whose selection state lives in each CheckableEntry's checked flag.
 * getView draws every row's title, radio button and colour from that flag. A click on any row
 * clears all flags, checks the clicked entry, redraws the list and tells the listener. The adapter
 * owns its list: addItem and clearItems change it without redrawing, so callers call
 * notifyDataSetChanged afterwards. When built with isEncoding set, each title is split at its
 * first "(" into a name line and a description line.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.CheckableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * @file      : CommonCheckableListAdapter.java
 * @details   : 범용으로 쓰는 체크리스트 어댑터
 */

public class CommonCheckableListAdapter extends BaseAdapter implements View.OnClickListener {
    private final String TAG = "CommonCheckableListAdapter";
    private final Context mContext;
    private final List<CheckableEntry> mItems;
    private OnItemCheckedListener mOnItemCheckedListener;
    /**
     * Fixed at construction; when true, rows show the description view and titles are split at
     * "(".
     */
    private boolean isEncoding = false;

    public CommonCheckableListAdapter(Context context) {
        // Delegates with the split-title mode turned off.
        this(context, false);
    }

    public CommonCheckableListAdapter(Context context, boolean isEncoding) {
        this.mContext = context;
        this.mItems = new ArrayList<>();
        this.isEncoding = isEncoding;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.mOnItemCheckedListener = listener;
    }

    public void addItem(CheckableEntry item) {
        this.mItems.add(item);
    }

    public void clearItems() {
        this.mItems.clear();
    }

    /**
     * Builds a new list, in list order, of every entry whose flag is set; the entries themselves
     * are shared with the adapter.
     */
    public List<CheckableEntry> getCheckedItems() {
        List<CheckableEntry> items = new ArrayList<>();
        for (CheckableEntry item : this.mItems) {
            if (item.checked) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns the index of the first checked entry, or -1 for an empty list or no checked entry;
     * for flags [false, true, true] it returns 1.
     */
    public int getCheckedItemIndex() {
        int i = 0;

        for(i = 0; i < mItems.size(); i++){
            CheckableEntry item = mItems.get(i);
            if(item.checked){
                return i;
            }
        }

        return -1;
    }

    /**
     * Clears every flag and fires onItemDeselected even when nothing was checked; it does not
     * redraw the list.
     */
    public void setDeselectItems() {
        for (CheckableEntry item : this.mItems) {
            if (item.checked) item.checked = false;
        }
        if (this.mOnItemCheckedListener != null) {
            this.mOnItemCheckedListener.onItemDeselected();
        }
    }

    @Override
    public int getCount() {
        if (this.mItems.size() > 0) {
            return this.mItems.size();
        }
        return 0;
    }

    @Override
    public CheckableEntry getItem(int position) {
        // A position at or past the end gives null instead of throwing, and getView skips binding
        // for null.
        if (this.mItems.size() <= position) return null;
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        // A recycled row already carries its ViewItem in its tag, so the view lookups run only for
        // new rows.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.row_option_menu_with_check_item, null);

            viewItem = new ViewItem();

            viewItem.sortType = (TextView) convertView.findViewById(R.id.row_text);
            viewItem.sortTypeDesc = (TextView) convertView.findViewById(R.id.row_text_desc);
            viewItem.checkBtn = (RadioButton) convertView.findViewById(R.id.row_dialog_radio);
            // Remembered from the layout so an unchecked row can restore it after being shown as
            // checked.
            viewItem.checkBtnDefaultVisibility = viewItem.checkBtn.getVisibility();

            viewItem.position = position;
            // Only new rows need this, because every recycled row was inflated by this adapter in
            // the same mode.
            if (this.isEncoding) {
                viewItem.sortTypeDesc.setVisibility(View.VISIBLE);
            }

            convertView.setTag(viewItem);
        } else {
            viewItem = (ViewItem) convertView.getTag();
        }
        CheckableEntry item = getItem(position);
        if (item != null) {
            if (this.isEncoding) {
                // "이름(설명)" 형식의 제목을 이름과 설명으로 나눈다
                int subIndex = item.itemTitle.indexOf("(");
                // For "Name(info)" the index is 4, giving "Name" here and "(info)" below, with the
                // parentheses kept in the description.
                String title = item.itemTitle.substring(0, subIndex);
                String desc = item.itemTitle.substring(subIndex, item.itemTitle.length());
                viewItem.sortType.setText(title);
                viewItem.sortTypeDesc.setText(desc);
            } else {
                viewItem.sortType.setText(item.itemTitle);
            }
            viewItem.checkBtn.setChecked(item.checked);

            // A checked row gets the accent colour and a visible radio button; other rows go back
            // to the layout's own colour and visibility.
            if (viewItem.checkBtn.isChecked()) {
                viewItem.sortType.setTextColor(ContextCompat.getColor(this.mContext, R.color.accent));
                viewItem.checkBtn.setVisibility(View.VISIBLE);
            }else{
                viewItem.sortType.setTextColor(ContextCompat.getColor(this.mContext, R.color.common_text));
                viewItem.checkBtn.setVisibility(viewItem.checkBtnDefaultVisibility);
            }
            // Refreshed on every bind because a recycled row can move to another position, and
            // onClick reads it.
            viewItem.position = position;
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clearing all flags first leaves only the clicked entry checked, and notifyDataSetChanged
        // then redraws the other rows unchecked. Every click therefore fires onItemDeselected
        // before onItemChecked. Any exception, including one thrown by the listener, is logged
        // here and not passed on.
        try {
            setDeselectItems();
            ViewItem viewItem = (ViewItem) v.getTag();
            CheckableEntry item = getItem(viewItem.position);
            // Stores the row position on the entry so the listener can read it from the entry.
            item.setPosition(viewItem.position);
            item.checked = true;
            viewItem.checkBtn.setChecked(item.checked);
            notifyDataSetChanged();
            // Set directly on the clicked row so it shows at once, before the list redraws.
            viewItem.checkBtn.setVisibility(View.VISIBLE);
            viewItem.sortType.setVisibility(View.VISIBLE);
            if (this.mOnItemCheckedListener != null) {
                this.mOnItemCheckedListener.onItemChecked(v, item);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Row holder kept in the row's tag so a recycled row skips the view lookups.
     */
    class ViewItem {
        TextView sortType;
        TextView sortTypeDesc;
        RadioButton checkBtn;
        int checkBtnDefaultVisibility;
        int position;
    }

    /**
     * onItemChecked may throw; onClick catches and logs the exception.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(View view, CheckableEntry item) throws Exception;
        void onItemDeselected();
    }
}
