// Plain stand-in for the NASWall SDK's offerwall screen (closed ad SDK, not served): an empty list.
package com.nextapps.naswall;

import android.app.Activity;
import android.os.Bundle;

public class NASWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("NASWall");
    }
}
