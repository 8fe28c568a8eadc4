/*
 * Consent dialog: confirming writes true to the shared preferences under the key held by
 * str_privacy_policy_agree, then dismisses; the cancel button dismisses and, unless cancel was
 * true, also finishes the host activity.
 */
package internal.offerwall.sdk.impl.modules.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;

import kr.co.cyvevia.sdk.R;

/**
 * The privacy policy consent popup: agreeing stores the consent, declining closes the offerwall.
 * With cancel set, declining only closes the popup.
 */
public class PrivacyDialog extends Dialog {
    private final Activity activity;
    private final boolean cancel;

    public PrivacyDialog(Activity activity, boolean cancel) {
        super(activity);
        this.activity = activity;
        this.cancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pointclick_privacy);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.pc_privacy_policy_message);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            // apply() writes to disk in the background, but the in-memory preferences change at
            // once, so later reads already see the consent.
            SdkGlobals.preferences.edit()
                    .putBoolean(getContext().getResources().getString(R.string.str_privacy_policy_agree), true)
                    .apply();
            dismiss();
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
            // Closing the popup any other way runs neither handler, so nothing is stored and the
            // activity stays open.
            dismiss();
            if (!cancel) activity.finish();
        });
    }
}
