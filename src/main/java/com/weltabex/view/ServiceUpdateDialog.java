/*
 * Shows an Activity as a title-less dialog on a transparent window, with a review prompt and two
 * buttons. The left button just closes it. The right button opens the app's store page, found by
 * package name, and then closes. Taps outside the dialog are logged and never close it. Setup
 * errors are logged, and the activity stays open.
 */
package com.weltabex.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;

public class ServiceUpdateDialog extends Activity {
    /**
     * These tags are public and non-final. This class uses only TYPE_CLOSE, as its log tag.
     */
    public static String TYPE_INMOBI = "inmobi";
    public static String TYPE_MEZZO = "mezzo";
    public static String TYPE_DEFAULT = "default";
    public static String TYPE_CLOSE = "close";

    private Button leftButton;
    private Button rightButton;

    private void initViews() {
        // This and the root's click listener together keep taps outside the dialog from finishing
        // it.
        setFinishOnTouchOutside(false);
        findViewById(R.id.layout_root).setOnClickListener(new RootClickListener(this));
        leftButton = (Button) findViewById(R.id.bt_left);
        rightButton = (Button) findViewById(R.id.bt_right);
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dialog_review_desc);
    }

    /**
     * Field initializers run while the object is built, before onCreate, so both listeners exist
     * when initViews attaches them.
     */
    private View.OnClickListener leftClickListener =new LeftClickListener(this);
    private View.OnClickListener rightClickListener =new RightClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_service_update);
        // If a view id is missing from the layout, the exception is logged here. The dialog then
        // shows, but with no working buttons.
        try {
            initViews();
        } catch (Exception e) {
            AppLogger.INSTANCE.error(TYPE_CLOSE,e);
        }
        super.onCreate(savedInstanceState);
    }


    /** Swallows taps on the dimmed area around the dialog. */
    private static class RootClickListener implements View.OnClickListener {
        private final Activity activity;

        RootClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AppLogger.INSTANCE.log(TYPE_CLOSE, activity.getClass().getSimpleName() + " > outside tap");
        }
    }

    /** "Later": closes the dialog. */
    private static class LeftClickListener implements View.OnClickListener {
        private final Activity activity;

        LeftClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** "Review": opens the app's store page, then closes the dialog. */
    private static class RightClickListener implements View.OnClickListener {
        private final Activity activity;

        RightClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                // The market scheme needs a store app to handle it. Without one, startActivity
                // throws, the error is logged, and the dialog still finishes below.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                AppLogger.INSTANCE.error(TYPE_CLOSE, e);
            }
            activity.finish();
        }
    }
}
