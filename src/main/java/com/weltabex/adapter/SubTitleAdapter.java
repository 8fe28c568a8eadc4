/*
 * Shows subtitle entries in an AdapterView, one row per entry with a file name and an icon. Each
 * newly inflated row stores the file name view's original layout params in that view's tag. A back
 * entry replaces those params with wrap-content params and side margins, and a recycled row
 * showing any other entry gets the stored params back.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.SubtitleEntry;
import com.weltabex.utils.AndroidDevicesUtil;

import java.util.ArrayList;

public class SubTitleAdapter
    extends BaseAdapter
{
    private final String TAG = "SubTitleAdapter";

    private ArrayList<SubtitleEntry> subtitleEntries = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Keeps the given list itself rather than a copy, so changes made to it later appear after
     * refresh.
     */
    public SubTitleAdapter(Context context, ArrayList<SubtitleEntry> subtitleEntry)
    {
        this.context = context;
        subtitleEntries = subtitleEntry;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return subtitleEntries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return subtitleEntries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids follow row order and change when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if(convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.row_smi_list_item, parent, false);
                View inflatedFilename = convertView.findViewById(R.id.txt_filename);
                // Saved once per inflated row, before any back entry changes it, so the else
                // branch below can restore the original params.
                inflatedFilename.setTag(inflatedFilename.getLayoutParams());
            }

            SubtitleEntry subtitleEntry = subtitleEntries.get(position);
            TextView txt_filename = ((TextView) convertView.findViewById(R.id.txt_filename));
            txt_filename.setText(subtitleEntry.getFile());
            // Back entries get 8 dp left and 10 dp right margins. Other entries get the saved
            // layout params back.
            if(subtitleEntry.isBack())
            {
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(AndroidDevicesUtil.convertDpToPx(8), 0, AndroidDevicesUtil.convertDpToPx(10), 0);
                txt_filename.setLayoutParams(llp);
            }
            else
            {
                txt_filename.setLayoutParams((ViewGroup.LayoutParams) txt_filename.getTag());
            }

            ((ImageView)convertView.findViewById(R.id.explorer_resIcon)).setImageDrawable(context.getResources().getDrawable(subtitleEntry.icon));
        }
        catch(Exception e)
        {
            // The row is returned in whatever state it reached. If inflation itself failed,
            // convertView is still null and null is returned.
            LogUtil.INSTANCE.error(TAG, e);
        }

        return convertView;
    }

    public void refresh()
    {
        // Only notifies the AdapterView, so callers change the shared list first.
        notifyDataSetChanged();
    }
}
