/*
 * Shows short text messages through one shared Toast that carries the view_toast_layout view. The
 * Toast is built once when the class loads, using the application context. Each showToast call
 * rewrites its text and duration and then shows it again.
 */
package com.weltabex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;

public class CustomDialog {
  private final String TAG = "CustomDialog";
  private static Toast toast = null;

  static {
    if (toast == null) {
      toast = new Toast(GlobalApplication.getContext());
      View v = View.inflate(GlobalApplication.getContext(), R.layout.view_toast_layout, null);
      toast.setView(v);
      // Anchored to the bottom edge and raised by 200 pixels; this empty toast is shown once while
      // the class loads.
      toast.setGravity(Gravity.BOTTOM, 0, 200);
      toast.show();
    }
  }


  public static void showToast(Context context, String text, int duration) {
    // Failures, such as the text view not being found, are logged instead of being thrown to the
    // caller.
    try {
      if (toast != null) {
        TextView textView = (TextView) (toast.getView().findViewById(R.id.text_toast));
        textView.setText(text);
        toast.setDuration(duration);
        toast.show();
      }
    } catch (Exception e) {
      LogUtil.INSTANCE.error("CustomDialog", e);
    }
  }
}
