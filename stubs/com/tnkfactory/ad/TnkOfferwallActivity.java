// Plain stand-in for the closed TNK SDK's offerwall screen (not served): an empty list titled for the user.
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Bundle;

public class TnkOfferwallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TNK offerwall: " + getIntent().getStringExtra("user_name"));
    }
}
