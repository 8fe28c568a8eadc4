// Plain stand-in for the Fyber SDK (closed ad SDK, not served): the offer wall screen, an empty list for the placement.
package com.fyber.ads.ofw;

import android.app.Activity;
import android.os.Bundle;

public class OfferWallActivity extends Activity {
    public static final String EXTRA_PLACEMENT_ID = "placement_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_PLACEMENT_ID));
    }
}
