package com.mitetix.nstation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitetix.nstation.R;

/**
 * A list of items with one choice; the selected item starts checked. Choosing an item tells the
 * listener and closes the dialog.
 */
public class SingleChoiceDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(String item);
    }

    public SingleChoiceDialog(Context context, String title, String[] items, String selected, OnSelectListener listener) {
        super(context);
        setContentView(R.layout.ns_dialog_single_choice);
        ((TextView) findViewById(R.id.ns_tv_choice_title)).setText(title);
        RadioGroup group = findViewById(R.id.ns_rg_choices);
        for (String item : items) {
            RadioButton button = new RadioButton(context);
            button.setText(item);
            button.setChecked(item.equals(selected));
            button.setOnClickListener(v -> {
                listener.onSelect(item);
                dismiss();
            });
            group.addView(button);
        }
    }
}
