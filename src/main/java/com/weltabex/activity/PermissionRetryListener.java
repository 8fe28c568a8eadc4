/*
 * Dialog button listener that runs the splash screen's post-permission step and then closes its
 * dialog, logging any exception instead of letting it escape.
 */
package com.weltabex.activity;

import android.content.DialogInterface;
import android.view.View;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.dialog.AppDialog;

class PermissionRetryListener extends AppDialog.DialogButtonListener {

    /**
     * Both references are used in onClick without null checks, so both must be set.
     */
    final SplashActivity activity;
    final AppDialog dialog;

    PermissionRetryListener(SplashActivity activity, AppDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInfo, View button) {
        try {
            activity.proceedAfterPermission();
            dialog.dismiss();
        } catch (Exception ex) {
            AppLogger.INSTANCE.log("devlogpermission", ex);
        }
    }
}
