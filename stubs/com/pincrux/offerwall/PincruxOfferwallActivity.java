// Plain stand-in for the Pincrux SDK's offerwall screen (closed ad SDK, not served): an empty list under its title.
package com.pincrux.offerwall;

import android.app.Activity;
import android.os.Bundle;

public class PincruxOfferwallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
