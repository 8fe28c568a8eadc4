package com.weltabex.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Screens the old native screens open outside the app: the app's page in the store, where the
 * user rates and reviews it (the web page when no store app takes it).
 */
public class ActivityNavigator {

    public static void openRatingPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** The native app's main screen (the splash screen hands over to it). */
    public static void openMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, com.weltabex.activity.MainPagerActivity.class));
    }

    public static void openReview(Activity activity) {
        openRatingPage(activity);
    }
}
