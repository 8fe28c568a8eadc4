/*
 * Acts as an edit-mode bar with a select-all checkbox and cancel and confirm buttons, inflated
 * from view_actionbar_edit. The view listens to its own children and passes events to one optional
 * EditActionListener. The checkbox label switches between select_all and uncheck_all to match its
 * state. setAllCheckBox changes the box from code without reaching the listener, through a flag
 * that onCheckedChanged reads and clears.
 */
package com.weltabex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;

public class CustomEditActionButton extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public static interface EditActionListener {

        public void onCancel();

        public void onConfirm();

        public void onSelectAllChanged(boolean checked);
    }

    private Context     context     = null;
    private TextView    confirmButton, cancelButton;
    private CheckBox    selectAllCheckBox;
    private EditActionListener listener;

    public CustomEditActionButton(Context context) {
        super(context);
        this.context = context;
        inflateView();
    }

    public CustomEditActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    public CustomEditActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateView();
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no root, so its layout params are set by hand before
        // addView.
        View mView = inflater.inflate(R.layout.view_actionbar_edit, null);

        selectAllCheckBox = (CheckBox) mView.findViewById(R.id.all_checkbox);
        cancelButton = (TextView) mView.findViewById(R.id.cancel_button);
        confirmButton = (TextView) mView.findViewById(R.id.confirm_button);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mView);
    }

    /**
     * A null listener is allowed; every callback checks for it before calling.
     */
    public void setEditActionListener(EditActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Only a VISIBLE bar becomes GONE; an INVISIBLE one is left as it is.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public void setCheckedCount(int count) {
    }

    /**
     * setChecked(false) here is not suppressed, so a box that was checked still reports
     * onSelectAllChanged(false) to the listener.
     */
    public void reset() {
        setCheckedCount(0);
        selectAllCheckBox.setText(R.string.select_all);
        selectAllCheckBox.setChecked(false);
        show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.cancel_button:
                if (listener != null) listener.onCancel();
                break;
            case R.id.confirm_button:
                if (listener != null) listener.onConfirm();
                break;
        }
    }

    public void setAllCheckBox(boolean checked) {
        // The flag must be set before setChecked, because onCheckedChanged runs inside that call
        // and clears the flag as it skips the listener.
        suppressCheckCallback = true;
        selectAllCheckBox.setChecked(checked);
        // setChecked does not call back when the state is unchanged
        suppressCheckCallback = false;
    }

    public boolean isAllChecked() {
        return selectAllCheckBox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressCheckCallback) suppressCheckCallback = false;
        else if (listener != null) listener.onSelectAllChanged(isChecked);

        // The label is updated even when the listener call was suppressed, so the text always
        // matches the box.
        if (isChecked) {
            buttonView.setText(R.string.uncheck_all);
        } else {
            buttonView.setText(R.string.select_all);
        }
    }

    private boolean suppressCheckCallback = false;
}
