// Plain stand-in for the ayeT-Studios SDK's offerwall screen (closed ad SDK, not served): an empty list.
package com.ayetstudios.publishersdk;

import android.app.Activity;
import android.os.Bundle;

public class AyetOfferwallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("adSlot"));
    }
}
