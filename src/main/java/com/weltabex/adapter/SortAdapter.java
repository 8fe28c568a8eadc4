/*
 * Lists sort order names as checkable rows with one selected position. setItems and
 * setSelectedPosition both redraw, getView checks the row whose position matches, and a tap
 * selects that row before passing its position to the listener.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.weltabex.R;
import com.weltabex.contextmenu.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort orders of the sort dialog, one checkable row each; the selected one is checked. A tap
 * selects the row and hands its position to the listener.
 */
public class SortAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * setItems replaces this reference with the caller's list and does not copy it, so later
     * changes to that list show here at the next redraw.
     */
    private List<String> mItems = new ArrayList<String>();
    /**
     * -1 matches no row, so nothing is checked until a position is set.
     */
    private int mSelectedPosition = -1;
    private ItemClickListener mListener;

    public SortAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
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
        row.setText(mItems.get(position));
        row.setChecked(position == mSelectedPosition);
        // The tag carries the position to onClick. It is reset on each bind because rows are
        // reused.
        row.setTag(position);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // The selection is updated and redrawn before the listener runs, so the listener already
        // sees the new check.
        setSelectedPosition(position);
        if (mListener != null) {
            mListener.onItemClick(v, position);
        }
    }
}
