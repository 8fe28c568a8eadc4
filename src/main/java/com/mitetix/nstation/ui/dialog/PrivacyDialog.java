package com.mitetix.nstation.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.mitetix.nstation.R;

/**
 * Asks for consent to the use of personal data. Agreeing is kept (PREFER_PRIVACY_AGREE) and told to
 * the listener; declining closes the offerwall.
 */
public class PrivacyDialog extends Dialog {

    public interface OnAgreeListener {
        void onAgree();
    }

    public PrivacyDialog(Context context, OnAgreeListener listener) {
        super(context);
        setContentView(R.layout.ns_dialog_privacy);
        setCancelable(false);
        findViewById(R.id.ns_tv_privacy_agree).setOnClickListener(v -> {
            context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE).edit()
                    .putBoolean("PREFER_PRIVACY_AGREE", true).apply();
            dismiss();
            listener.onAgree();
        });
        findViewById(R.id.ns_tv_privacy_disagree).setOnClickListener(v -> {
            dismiss();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }
}
