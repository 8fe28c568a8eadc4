/*
 * Shows an information menu whose four rows each start an outside activity built from string
 * resources. Three of the rows open web pages with ACTION_VIEW, and one starts ACTION_SENDTO with
 * the support address. The back button goes through the overridden finish, which plays the closing
 * transition.
 */
package com.weltabex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;

public class InfomationActivity extends AppCompatActivity {

	private final String tag = "InfomationActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation);
		overridePendingTransition(R.anim.enter_right_ro_left, R.anim.exit_scale);

		TextView txtTitle = (TextView) findViewById(R.id.txt_actionbar_title);
		txtTitle.setText(getResources().getString(R.string.info));

		ImageView btnClose = (ImageView) findViewById(R.id.btn_back);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InfomationActivity.this.finish();
				} catch (Exception e) {
					AppLogger.INSTANCE.logError(tag, e);
				}
			}
		});

		RelativeLayout home = (RelativeLayout) findViewById(R.id.home);
		RelativeLayout notic = (RelativeLayout) findViewById(R.id.notic);
		RelativeLayout qna = (RelativeLayout) findViewById(R.id.qna);
		RelativeLayout email = (RelativeLayout) findViewById(R.id.email);

		home.setOnClickListener(clickListener);
		notic.setOnClickListener(clickListener);
		qna.setOnClickListener(clickListener);
		email.setOnClickListener(clickListener);


	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				// Both stay empty if the clicked view is none of the four rows; the intent then
				// has no action, and any failure to start it is only logged.
				String strUrl = "";
				String action = "";
				int id = v.getId();
				if (id == R.id.home) {
					action = Intent.ACTION_VIEW;
					strUrl = getString(R.string.web_page_url);
				} else if (id == R.id.notic) {
					action = Intent.ACTION_VIEW;
					strUrl = getString(R.string.web_page_notice_url);
				} else if (id == R.id.qna) {
					action = Intent.ACTION_VIEW;
					strUrl = getString(R.string.web_page_qna_url);
				} else if (id == R.id.email) {
					action = Intent.ACTION_SENDTO;
					// The resource is parsed as a URI exactly as written, so ACTION_SENDTO reaches
					// an email app only if the string carries a mailto scheme.
					strUrl = getString(R.string.support_email);
				}

				Intent lIntent2 = new Intent(action, Uri.parse(strUrl));
				InfomationActivity.this.startActivity(lIntent2);
			} catch (Exception e) {
				// A missing browser or email app raises ActivityNotFoundException, which ends here
				// instead of crashing the screen.
				AppLogger.INSTANCE.logError(tag, e);
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so this transition replaces the default close animation.
		overridePendingTransition(R.anim.enter_scale, R.anim.exit_right_to_left);
	}
}
