/*
 * Shows a top-right option menu like the GDrive one, with a checkbox bound to the saved subtitle
 * setting and a logout item. The checkbox writes to PreferenceUtil on each click without closing
 * the menu. The logout item notifies EventWatcher and dismisses.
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
import android.widget.CheckBox;

import com.weltabex.R;
import com.weltabex.common.EventWatcher;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.PreferenceUtil;

public class CloudOptionMenuKMPConnectDialog extends Dialog implements View.OnClickListener{
    private final String TAG = "CloudOptionMenuKMPConnectDialog";

    private Context mContext = null;
    private CheckBox mCheckBox = null;

    public CloudOptionMenuKMPConnectDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same window setup as the GDrive menu: transparent, undimmed, full height and
        // anchored top-right.
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );

        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        getWindow().getAttributes().windowAnimations = R.style.OptionMenuDialogAnimation;
        setCanceledOnTouchOutside( true );
        setCancelable( true );
        setContentView(R.layout.cloud_dialog_option_menu_kmpconnect_dialog);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox_setting_subtitle);
        // This listener saves the box's new state on each user click. It belongs to the checkbox
        // alone, so these clicks never reach onClick and never dismiss the menu.
        mCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean isChecked = mCheckBox.isChecked();
                LogUtil.INSTANCE.info(TAG, "isChecked : " + isChecked);
                PreferenceUtil.INSTANCE.setSaveSettingSubtitle(isChecked);
            }
        });

        // The saved state is applied after the listener is set; setChecked does not fire an
        // OnClickListener, so loading the state writes nothing back.
        boolean isChecked = PreferenceUtil.INSTANCE.getSaveSettingSubtitle();
        mCheckBox.setChecked(isChecked);

        findViewById(R.id.container_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int itemId = v.getId();
            switch(itemId) {
                case R.id.container_logout:
                    // Sends 1 and 1, where the GDrive menu sends 0 and 0 for its logout item.
                    EventWatcher.INSTANCE.generateCloudOptionMenuItemClickNotify(1, 1);
                    break;
            }
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        } finally {
            // Dismisses after any click routed here, even if the notification throws.
            dismiss();
        }
    }

}
