/*
 * Holds the playback rate in mRate and shows it in a text view. The slower, faster and reset
 * buttons all go through changeRate, which rounds the rate to tenths, updates the text and reports
 * the new rate to the single Listener. The close button and any cancel reach the listener through
 * the dialog's own dismiss and cancel callbacks. Rate changes made before setListener is called
 * are shown but not reported.
 */
package com.weltabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weltabex.R;

import java.util.Locale;

/**
 * The player's playback speed control: slower and faster steps of 0.1 from the current speed,
 * and a reset to 1.0. Each change is reported as it is made; closing and cancelling are reported
 * too.
 */
public class SpeedControlDialog extends BaseDialog {

    public interface Listener {
        void onRateChanged(float rate);

        void onClose();

        void onCancel();
    }

    private static final float STEP = 0.1f;

    private float mRate;
    private Listener mListener;
    private final TextView mRateText;

    public SpeedControlDialog(Context context, float currentSpeed) {
        super(context, R.style.Theme_Kmp_Dialog);
        // The starting speed is kept as given, not rounded; showRate still prints it to one
        // decimal.
        mRate = currentSpeed;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_speed_control);
        mRateText = (TextView) findViewById(R.id.speed_rate);
        showRate();
        findViewById(R.id.speed_slower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down only while the result rounds to at least 0.1. From 0.2, round(1.0) is
                // 1 and the rate becomes 0.1. From 0.1, round(0.0) is 0 and the click is ignored.
                if (Math.round((mRate - STEP) * 10f) > 0) {
                    changeRate(mRate - STEP);
                }
            }
        });
        findViewById(R.id.speed_faster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRate(mRate + STEP);
            }
        });
        findViewById(R.id.speed_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRate(1.0f);
            }
        });
        findViewById(R.id.speed_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Android's cancel also dismisses the dialog, so a back-key cancel reports onCancel and
        // then onClose.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void changeRate(float rate) {
        // Kept to one decimal so repeated steps do not drift (0.1 is not exact in binary).
        mRate = Math.round(rate * 10f) / 10f;
        showRate();
        if (mListener != null) {
            mListener.onRateChanged(mRate);
        }
    }

    private void showRate() {
        // Locale.US keeps the decimal point a dot: a rate of 1.5 shows as "1.5x".
        mRateText.setText(String.format(Locale.US, "%.1fx", mRate));
    }
}
