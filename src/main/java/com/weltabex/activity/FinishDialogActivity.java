/*
 * Shows a transparent, untitled dialog with a review prompt and two buttons. The right button
 * opens the review page first, and either button then returns RESULT_OK and closes the dialog.
 */
package com.weltabex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.support.ActivityNavigator;

public class FinishDialogActivity extends Activity {

	public final String  tag = "FinishDialogActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.INSTANCE.log("devlifecycle", "FinishDialogActivity > onCreate ");

		// The title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//투명 상속
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.activity_close_dialog);

		// 컨텐츠 밖 터치 시 Dialog Activity 종료 막기
		setFinishOnTouchOutside(false);

		Button btLeft = (Button) findViewById(R.id.bt_left);
		Button btRight = (Button) findViewById(R.id.bt_right);

		btLeft.setOnClickListener(clickListener);
		btRight.setOnClickListener(clickListener);

		TextView tvTitle =(TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.dialog_review_desc);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				// Both buttons return the same RESULT_OK with an empty intent, so the caller
				// cannot tell from the result which one was pressed.
				if(v.getId() == R.id.bt_right) {
					ActivityNavigator.openReview(FinishDialogActivity.this);
				}

				Intent data = new Intent();
				setResult(RESULT_OK, data);

				finish();
			} catch(Exception e) {
				AppLogger.INSTANCE.logError(tag, e);
			}
		}
	};

}
