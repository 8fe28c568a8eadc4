package com.weltabex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.weltabex.R;
import com.weltabex.model.OptionItem;

import java.util.ArrayList;

/**
 * The choices of a settings option, one checkable row each; the current one is checked. A tap
 * checks the row (and no other) and hands its item to the listener.
 */
public class OptionListAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnItemCheckedListener {
        void onItemChecked(View v, OptionItem item);

        void onCancel();
    }

    private final Context mContext;
    private final ArrayList<OptionItem> mItems = new ArrayList<OptionItem>();
    private OnItemCheckedListener mListener;

    public OptionListAdapter(Context context) {
        mContext = context;
    }

    public void addItem(OptionItem item) {
        mItems.add(item);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public OptionItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(mContext, R.layout.row_checkbox_list, null));
        OptionItem item = mItems.get(position);
        row.setText(item.itemName);
        row.setChecked(item.item_state_checked);
        row.setTag(item);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        OptionItem picked = (OptionItem) v.getTag();
        for (OptionItem item : mItems) {
            item.item_state_checked = item == picked;
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onItemChecked(v, picked);
        }
    }
}
