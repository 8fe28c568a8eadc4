/*
 * Shows a list of strings in a dialog and reports which row was tapped. The constructor inflates
 * the layout from the context, which must be an Activity, and attaches an inner adapter that reads
 * mData on every call. onCreate then makes that layout the window content. Each row's click goes
 * through the adapter to the IDialogListener with the row position. show and dismiss catch and
 * ignore any exception the platform throws.
 */
package com.weltabex.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.fileexplorer.util.FontUtils;

import java.util.ArrayList;

public class ListDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();

    /**
     * Receives the zero-based position of the tapped row.
     */
    public interface IDialogListener {
        public void onItemClick(int _selected);
    }

    private RelativeLayout mLayout;
    private Context mContext;
    private ArrayList<String> mData;
    private ListView mListView;
    private ListDialogAdapter mAdapter;
    private IDialogListener mListener;

    public ListDialog(Context context, ArrayList<String> _list, boolean isCancelable) {
        super(context, R.style.Theme_VLC_AlertMenu);
        setTitle("title");
        // The same flag controls both back-key cancelling and cancelling on a touch outside the
        // dialog.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        init(context, _list);
    }

    public ListDialog(Context context, ArrayList<String> _list) {
        this(context, _list, true);
    }



    public void setDialogListener(IDialogListener _listener) {
        mListener = _listener;
    }

    public void init(Context _ctx, ArrayList<String> _list) {
        mContext = _ctx;
        mData = _list;

        // Casting to Activity means a non-Activity context throws ClassCastException here.
        mLayout = (RelativeLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_list_dialog, null);
        mListView = (ListView) mLayout.findViewById(R.id.list_view);

        mAdapter = new ListDialogAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The list layout fills the window width and is as tall as its content.
        getWindow().setContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * The adapter reads mData on every call. The list view is notified of the change.
     */
    public void setData(ArrayList<String> list) {
        mData = list;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer dialog's mData and also serves as the click listener for every row.
     */
    class ListDialogAdapter extends BaseAdapter implements View.OnClickListener
    {
        @Override
        public int getCount ()
        {
            return mData.size();
        }

        public String getItem(int position)
        {
            // A position past the end returns null instead of throwing, and getView then shows an
            // empty row.
            if(mData.size() <= position) {return null;}
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewItem viewItem = null;
            // A recycled row is reused only if its tag is a ViewItem; otherwise a new row is
            // inflated and given one.
            if(convertView != null && convertView.getTag() instanceof ViewItem){
                viewItem = (ViewItem)convertView.getTag();
            }else{
                convertView = View.inflate(mContext, R.layout.item_command_list, null);
                viewItem = new ViewItem();
                viewItem.layout = (RelativeLayout)convertView.findViewById(R.id.row_root);
                viewItem.text = (TextView)convertView.findViewById(R.id.row_text);
                // Row height is a fixed 100 pixels, since AbsListView params take raw pixel
                // values.
                viewItem.layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                viewItem.text.setTextColor(FontUtils.getColorStateList());
                convertView.setTag(viewItem);
            }

            String content = getItem(position);
            // Stored on the holder so the shared click listener can tell which row was tapped, and
            // refreshed each time a row is recycled.
            viewItem.position = position;
            if(content != null && !"".equals(content)) {
                viewItem.text.setText(content);
            } else {
                viewItem.text.setText("");
            }
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            if(mListener != null) {
                // The tag is the ViewItem set in getView, so its position is the row's current
                // index.
                mListener.onItemClick(((ViewItem)v.getTag()).position);
            }
        }

        public class ViewItem {
            RelativeLayout layout;
            TextView text;
            int position;
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void show() {
        // Any exception from super.show is caught and dropped, so a failed show leaves the dialog
        // hidden and the caller is not told.
        try {
            super.show();
        } catch (Exception e) {

        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

}
