package com.weltabex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The player's audio and subtitle track picker: a single-choice list of track names, shown as the
 * body of a dialog. A tap reports the row picked.
 */
public class TrackChooser extends ListView {

    public interface TrackChooserListener {
        void onTrackSelected(int index);
    }

    private TrackChooserListener mListener;

    public TrackChooser(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onTrackSelected(position);
                }
            }
        });
    }

    public void setItems(List<String> names) {
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    public void setSelectedIndex(int index) {
        setItemChecked(index, true);
        setSelection(index);
    }

    public void setOnTrackSelectedListener(TrackChooserListener listener) {
        mListener = listener;
    }
}
