/*
 * Shows a small option menu pinned to the top-right of the screen with a single logout item.
 * Tapping it sends a cloud option menu click through EventWatcher and closes the dialog.
 */
package com.weltabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.weltabex.R;
import com.weltabex.common.EventWatcher;
import com.weltabex.logs.print.LogUtil;

public class CloudOptionMenuGDriveDialog extends Dialog implements View.OnClickListener {
    private final String TAG = "CloudOptionMenuGDriveDialog";
    private Context mContext = null;

    public CloudOptionMenuGDriveDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The background is fully transparent, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        // Removing the dim flag leaves the screen behind at full brightness.
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );

        // Content width with full screen height, anchored top-right, makes the dialog a panel
        // along the right edge.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        getWindow().getAttributes().windowAnimations = R.style.OptionMenuDialogAnimation;
        setCanceledOnTouchOutside( true );
        setCancelable( true );
        setContentView(R.layout.cloud_dialog_option_menu_gdrive_dialog);

        // The lookup only works after setContentView, and the cast requires container_logout to be
        // a RelativeLayout in this layout.
        RelativeLayout logout = (RelativeLayout) findViewById(R.id.container_logout);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int itemId = v.getId();
            switch(itemId) {
                case R.id.container_logout:
                    // Sends 0 and 0, where the KMPConnect menu sends 1 and 1 for its own logout
                    // item.
                    EventWatcher.INSTANCE.generateCloudOptionMenuItemClickNotify(0, 0);
                    break;
            }
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        } finally {
            // Dismissing in finally closes the menu after every click, including when the
            // notification throws.
            dismiss();
        }
    }
}
