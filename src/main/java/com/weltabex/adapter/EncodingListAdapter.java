/*
 * Lists encoding options in rows of a checked-text layout. add appends an option and refreshes the
 * list; getView binds each row's label and check and wires its tap to the listener set through
 * setOnItemClickListener.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.weltabex.R;
import com.weltabex.model.EncodingOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle encodings as a checkable list (row_checkbox_list): the selected one is checked; a tap
 * on a row hands its option to the ItemClickListener.
 */
public class EncodingListAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(View view, EncodingOption item);

        void onClose();
    }

    private final Context context;
    private final boolean checkable;
    private final List<EncodingOption> items = new ArrayList<EncodingOption>();
    /**
     * Null until set, and taps are ignored while it is.
     */
    private ItemClickListener listener;

    /** checkable: the rows show which option is selected. */
    public EncodingListAdapter(Context context, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
    }

    public void add(EncodingOption option) {
        items.add(option);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused rows skip inflation. The cast below needs the layout's root to be a
            // CheckedTextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_checkbox_list, parent, false);
        }
        final EncodingOption option = items.get(position);
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(option.label);
        // When the adapter is not checkable, no row is checked, whatever the option's selected
        // flag says.
        row.setChecked(checkable && option.selected);
        // A new listener is set on each bind so that a reused row reports the option it now shows,
        // not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, option);
                }
            }
        });
        return convertView;
    }
}
