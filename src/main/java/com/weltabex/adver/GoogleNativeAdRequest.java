/*
 * Sizes and loads an AdMob native express ad view to fit the screen. requestAdmobItem sets the
 * unit id, layout params and listener, works out a width in dp from the screen size, the
 * orientation, a padding resource and, in horizontal mode, any navigation bar, takes the height
 * from a resource, and loads the ad only when both are positive.
 */
package com.weltabex.adver;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.Util;

public class GoogleNativeAdRequest {

    public static void requestAdmobItem(Activity context, NativeExpressAdView adView, int orientation, AdListener googleAdListener) {
        adView.setAdUnitId(context.getString(R.string.ad_unit_id));

        adView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        adView.setAdListener(googleAdListener);

        // Index 0 and index 1 of the screen size are compared to find the shorter and the longer
        // side, so the result does not depend on how the device is held.
        int[] sdSize = Util.getScreentSize(context);

        int width = 0;
        int height = 0;

        // The padding resource is doubled so that it covers both sides; for example, a value of 8
        // removes 16 dp from the width.
        int padding = context.getResources().getInteger(R.integer.google_native_ad_padding) * 2;
        int margin = 0;

        // A vertical list uses the shorter screen side and any other orientation uses the longer
        // one. On a 1080 by 1920 screen, vertical picks 1080 and horizontal picks 1920 before the
        // conversion and padding.
        if (orientation == LinearLayout.VERTICAL) {
            if (sdSize[0] > sdSize[1]) {
                width = sdSize[1];
            } else {
                width = sdSize[0];
            }
            width = Util.getPixToDp(context, width) - padding;
        } else {
            if (sdSize[0] > sdSize[1]) {
                width = sdSize[0];
            } else {
                width = sdSize[1];
            }

            width = Util.getPixToDp(context, width) - padding;

            // The navigation bar is taken into account only in this non-vertical branch. Since
            // orientation cannot be VERTICAL here, element 0 of the nav bar margin is the one
            // converted and subtracted.
            if (AndroidDevicesUtil.hasNavBar(context)) {
                if (orientation == LinearLayout.VERTICAL) {
                    margin = Util.getPixToDp(context, AndroidDevicesUtil.getNavBarMargin(context)[1]);
                } else {
                    margin = Util.getPixToDp(context, AndroidDevicesUtil.getNavBarMargin(context)[0]);
                }
                width = width - margin;
            }

        }

        height = context.getResources().getInteger(R.integer.google_native_ad_height);

        LogUtil.INSTANCE.debug("TEST", "request admob sdSize: " + width + " , " + height + " , " + AndroidDevicesUtil.hasNavBar(context) + " , " + margin);

        // A zero or negative size skips the request entirely, which happens when padding plus
        // margin reach the converted width or the height resource is not positive; the view then
        // keeps its unit id and listener but shows nothing.
        if (width > 0 && height > 0) {
            AdRequest.Builder builder = new AdRequest.Builder();
            adView.setAdSize(new AdSize(width, height));
            adView.loadAd(builder.build());
        }
    }
}
