/*
 * Dialog that shows a message fixed at construction, set into the layout's text view in onCreate;
 * the confirm button only dismisses it.
 */
package internal.offerwall.sdk.impl.modules.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import kr.co.cyvevia.sdk.R;

/**
 * The reward information popup: the message and a close button.
 */
public class InfoDialog extends Dialog {
    private final String message;

    public InfoDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, which otherwise finds no views.
        setContentView(R.layout.dialog_pointclick_info);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> dismiss());
    }
}
