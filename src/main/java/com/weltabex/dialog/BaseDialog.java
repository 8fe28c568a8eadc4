package com.weltabex.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the app's own dialogs (CommonDialog, CommonWithCheckDialog, SortWithCheckDialog).
 */
public class BaseDialog extends Dialog {

  public BaseDialog(Context context, int theme) {
    super(context, theme);
  }
}
