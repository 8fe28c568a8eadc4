package com.weltabex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.IntentParams;

/**
 * Tells the user that the player can't run on this device: a runtime error of the player (with
 * its message, when one is given) or a processor the player does not support.
 */
public class CompatErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text;
		if (getIntent().getBooleanExtra(IntentParams.ERROR_RUNTIME, false)) {
			String message = getIntent().getStringExtra(IntentParams.ERROR_MESSAGE);
			text = getString(R.string.compat_error_runtime) + (message == null ? "" : "\n\n" + message);
		} else {
			text = getString(R.string.compat_error_cpu);
		}
		TextView view = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(text);
		setContentView(view);
	}
}
