/*
 * Shows OptionItems in radio rows. getView reads each item's checked flag into the radio and the
 * title colour and tags the row with its position; onClick reads that tag back, leaves only the
 * tapped item checked, redraws and tells the listener.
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
import com.weltabex.model.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's choice list: one radio row per option, the current one checked and in the
 * accent colour. A tap checks that row alone and tells the listener. In the encoding list a title
 * "Name (description)" shows as the name with the description under it.
 */
public class OptionListAdapter extends BaseAdapter implements View.OnClickListener {
    private final String TAG = "OptionListAdapter";
    private final Context mContext;
    private final List<OptionItem> mItems = new ArrayList<>();
    private final boolean isEncoding;
    /**
     * Null until set. A tap then still checks the row but tells no one.
     */
    private OnItemCheckedListener mOnItemCheckedListener;

    public interface OnItemCheckedListener {
        void onItemChecked(View view, OptionItem item);
        void onCancel();
    }

    public OptionListAdapter(Context context) {
        this(context, false);
    }

    public OptionListAdapter(Context context, boolean isEncoding) {
        this.mContext = context;
        this.isEncoding = isEncoding;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.mOnItemCheckedListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so items added while the list is shown appear only at
     * the next redraw.
     */
    public void addItem(OptionItem item) {
        mItems.add(item);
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_option_menu_with_check_item, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.row_text);
        TextView desc = (TextView) convertView.findViewById(R.id.row_text_desc);
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.row_dialog_radio);
        OptionItem item = getItem(position);
        // The split is at the first "(". For "UTF-8 (Unicode)" the title shows "UTF-8" and the
        // description "(Unicode)", with the bracket kept.
        int split = item.itemName.indexOf("(");
        // split > 0 keeps a name whole on the title line when it starts with "(" (split 0) or has
        // none (split -1).
        if (isEncoding && split > 0) {
            title.setText(item.itemName.substring(0, split).trim());
            desc.setText(item.itemName.substring(split));
            desc.setVisibility(View.VISIBLE);
        } else {
            title.setText(item.itemName);
            // Hidden here because a reused row may still hold an earlier description.
            desc.setVisibility(View.GONE);
        }
        radio.setChecked(item.item_state_checked);
        title.setTextColor(ContextCompat.getColor(mContext, item.item_state_checked ? R.color.accent : R.color.common_text));
        // onClick reads this tag back to find the item, so it is reset on every bind of a reused
        // row.
        convertView.setTag(position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // An error anywhere in the tap, such as a missing tag, is logged instead of thrown.
        try {
            OptionItem checked = getItem((Integer) v.getTag());
            for (OptionItem item : mItems) {
                // Comparison is by identity, so two equal but distinct items never both stay
                // checked.
                item.item_state_checked = item == checked;
            }
            notifyDataSetChanged();
            if (mOnItemCheckedListener != null) {
                mOnItemCheckedListener.onItemChecked(v, checked);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }
}
