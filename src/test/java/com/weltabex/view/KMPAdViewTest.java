/*
 * Checks that KMPAdView hides its ad_wrapper when it receives a landscape configuration.
 */
package com.weltabex.view;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.View;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KMPAdViewTest {

    @Test
    public void turnedToLandscapeTheBannerHidesItsAdBox() {
        KMPAdView view = new KMPAdView(RuntimeEnvironment.getApplication());
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // dispatchConfigurationChanged hands the configuration to the view's
        // onConfigurationChanged without any activity rotation.
        view.dispatchConfigurationChanged(landscape);
        assertEquals(View.GONE, view.findViewById(R.id.ad_wrapper).getVisibility());
    }
}
