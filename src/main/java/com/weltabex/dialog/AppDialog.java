/*
 * Builds a themed dialog from one layout whose parts (header with title and close button, message,
 * list, body frame, checkbox and two buttons) are looked up once in the constructor. After that
 * the setters change only content and visibility, so they can be called in any order, before or
 * after show. The header also appears whenever a title or a close button is set. A button either
 * calls its DialogButtonListener, which then decides when the dialog closes, or dismisses the
 * dialog when no listener was given.
 */
package com.weltabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.R;

/**
 * The app's message dialog: a header with the title, a message, a list or any body view, an
 * optional checkbox and up to two buttons. Each part shows once it is set.
 */
public class AppDialog extends BaseDialog {

    /**
     * A button's callback. The dialog stays open: the listener dismisses it when it is done.
     */
    public static class DialogButtonListener {
        public void onClick(DialogInterface dialog, View view) {
        }
    }

    private final View mHeader;
    private final TextView mTitle;
    private final View mClose;
    private final TextView mMessage;
    private final ListView mList;
    private final FrameLayout mBody;
    private final CheckBox mCheckbox;
    private final View mButtons;
    private final TextView mPositive;
    private final TextView mNegative;

    public AppDialog(Context context) {
        super(context, R.style.Theme_Kmp_Dialog);
        // Android requires requestWindowFeature to be called before setContentView. The
        // transparent window background leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_app);
        mHeader = findViewById(R.id.app_dialog_header);
        mTitle = (TextView) findViewById(R.id.app_dialog_title);
        mClose = findViewById(R.id.app_dialog_close);
        mMessage = (TextView) findViewById(R.id.app_dialog_message);
        mList = (ListView) findViewById(R.id.app_dialog_list);
        mBody = (FrameLayout) findViewById(R.id.app_dialog_body);
        mCheckbox = (CheckBox) findViewById(R.id.app_dialog_checkbox);
        mButtons = findViewById(R.id.app_dialog_buttons);
        mPositive = (TextView) findViewById(R.id.app_dialog_positive);
        mNegative = (TextView) findViewById(R.id.app_dialog_negative);
        // The close button cancels rather than dismisses, so a cancel listener registered on the
        // dialog hears it.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Setting a title always reveals the header, even after setHeaderVisible(false).
        mTitle.setText(title);
        mHeader.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        mTitle.setTextColor(Color.parseColor(color));
    }

    public void setHeaderVisible(boolean visible) {
        mHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A close button in the header that cancels the dialog. */
    public void setCloseable(boolean closeable) {
        // Hiding the close button leaves the header's visibility unchanged; only showing it forces
        // the header on.
        mClose.setVisibility(closeable ? View.VISIBLE : View.GONE);
        if (closeable) {
            mHeader.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        // A null or empty message hides the text view, so passing "" removes the message part.
        mMessage.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    /** In list mode the list takes the message's place. */
    public void setListMode(boolean listMode) {
        // Turning list mode off hides the list but does not bring the message back; setMessage
        // must be called again to show it.
        mList.setVisibility(listMode ? View.VISIBLE : View.GONE);
        if (listMode) {
            mMessage.setVisibility(View.GONE);
        }
    }

    /** A list whose rows handle their own clicks. */
    public void setAdapter(BaseAdapter adapter) {
        // No item click listener is set here, so the adapter's row views must handle their own
        // clicks.
        mList.setAdapter(adapter);
        setListMode(true);
    }

    public void setListAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(listener);
        setListMode(true);
    }

    public void setBodyView(View view) {
        // Any earlier body view is removed first, so the frame holds only the latest view.
        mBody.removeAllViews();
        // A view can have only one parent and addView throws if it already has one, so the view is
        // detached from its old container first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mBody.addView(view);
        mBody.setVisibility(View.VISIBLE);
    }

    public void setContent(View view) {
        setBodyView(view);
    }

    public void setCheckbox(int textId, CompoundButton.OnCheckedChangeListener listener) {
        mCheckbox.setText(textId);
        // The listener replaces any earlier one rather than being added to it.
        mCheckbox.setOnCheckedChangeListener(listener);
        mCheckbox.setVisibility(View.VISIBLE);
    }

    public boolean isCheckboxChecked() {
        // A hidden checkbox reports false even if its checked state is true, so the result is
        // false until setCheckbox has been called.
        return mCheckbox.getVisibility() == View.VISIBLE && mCheckbox.isChecked();
    }

    public void setPositiveButton(int textId, DialogButtonListener listener) {
        bindButton(mPositive, textId, listener);
    }

    public void setNegativeButton(int textId, DialogButtonListener listener) {
        bindButton(mNegative, textId, listener);
    }

    private void bindButton(TextView button, int textId, final DialogButtonListener listener) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        // Binding either button also reveals the shared button row, undoing an earlier
        // setShowButtons(false).
        mButtons.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open until the listener closes it. With null
                // the click just dismisses, which does not fire cancel listeners.
                if (listener != null) {
                    listener.onClick(AppDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setShowButtons(boolean show) {
        mButtons.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDialogCancelable(boolean cancelable) {
        // Controls whether the back key cancels the dialog.
        setCancelable(cancelable);
    }

    /** A modal dialog is not closed by a touch outside it. */
    public void setModal(boolean modal) {
        setCanceledOnTouchOutside(!modal);
    }
}
