/*
 * Displays the activity_native_crash layout and nothing more; it reads no extras and handles no
 * input.
 */
package com.weltabex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.weltabex.R;

public class NativeCrashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_crash);
	}
}
