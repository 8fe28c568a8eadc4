/*
 * Turns a notification broadcast into a VIEW intent for SplashActivity in a new task. The data URI
 * is chosen from the extType extra, and target_url is carried along as an extra.
 */
package com.weltabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltabex.activity.SplashActivity;

public class NotificationIntentRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extType reads as -1, so it falls to the default branch, which uses target_url
        // itself as the data URI.
        int extType = intent.getIntExtra("extType", -1);
        String targetUrl = intent.getStringExtra("target_url");
        Intent notificationOpen = new Intent(Intent.ACTION_VIEW);
        notificationOpen.setClass(context, SplashActivity.class);
        notificationOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationOpen.putExtra("target_url", targetUrl);

        // Types 1 and 2 map to fixed app-internal URIs; target_url still travels as an extra in
        // those cases too.
        switch (extType) {
            case 1:
                notificationOpen.setData(Uri.parse("mediapush://app_notice"));
                break;
            case 2:
                notificationOpen.setData(Uri.parse("mediapush://app_event"));
                break;
            default:
                notificationOpen.setData(Uri.parse(targetUrl));
                break;
        }

        context.startActivity(notificationOpen);
    }
}
