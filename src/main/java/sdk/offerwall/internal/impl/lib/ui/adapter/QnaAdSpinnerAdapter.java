/*
 * Adapts a list of AdItem to a spinner through the platform's simple spinner layouts. ArrayAdapter
 * still inflates and recycles the rows, but the text it would take from toString() is replaced
 * with each item's ad name, both in the closed spinner and in the drop-down.
 */
package sdk.offerwall.internal.impl.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;

/**
 * The ads a question can be about, shown by name.
 */
public class QnaAdSpinnerAdapter extends ArrayAdapter<AdItem> {
    public QnaAdSpinnerAdapter(Context context, List<AdItem> adList) {
        super(context, android.R.layout.simple_spinner_item, adList);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return name(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return name(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The row view must itself be a TextView, as the rows of the two android.R layouts set in the
     * constructor are.
     */
    private View name(View view, int position) {
        ((TextView) view).setText(getItem(position).getAdName());
        return view;
    }
}
