/*
 * Posts two kinds of status-bar notification, plain text and big-picture, through a single enum
 * instance. Both methods hand their work to GlobalApplication.runOnUiThread and return at once.
 * The work then builds a broadcast PendingIntent to NotificationIntentRecevier that carries the
 * push type, target URL and message, so a tap delivers those values to that receiver. Each kind is
 * posted under its own fixed notification ID, so a new text notification replaces the previous
 * text one but leaves an attachment one in place. An exception while building or posting is caught
 * and logged, not passed back to the caller.
 */
package com.weltabex.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.receiver.NotificationIntentRecevier;

public enum NotificationHandler {
    INSTANCE;

    public static final int NOTIFY_1 = 0x1001;
    public static final int NOTIFY_2 = 0x1002;
    public static final int NOTIFY_SYSTEM_TEXT = 0x1003;
    public static final int NOTIFY_SYSTEM_ATTACHMENT = 0x1004;

    public void notifySystemMessageTextIndicator(final Context context, final String title, final String message, final int type, final String targetUrl, final Class<?> cls) {
        GlobalApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationManager mngr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent resultIntent = new Intent(context, NotificationIntentRecevier.class);
                    resultIntent.putExtra(IntentParams.PUSH_TYPE, type);
                    resultIntent.putExtra(IntentParams.TARGET_URL, targetUrl);
                    resultIntent.putExtra(IntentParams.PUSH_MESSAGE, message);
                    // Each method uses its own request code with the same receiver, and extras play
                    // no part in PendingIntent matching. FLAG_UPDATE_CURRENT therefore rewrites the
                    // pending tap of the same kind to the latest type, URL and message.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFY_SYSTEM_TEXT, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.lunchericon)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);

                    Notification noti = mBuilder.build();
                    noti.icon = R.drawable.lunchericon;
                    // Because the ID is fixed, a repeat notify while this one is still shown
                    // updates it without sounding or vibrating again.
                    noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    noti.flags |= Notification.FLAG_SHOW_LIGHTS;
                    // The pattern is read as off, on, off in milliseconds: wait 100, vibrate 200,
                    // then pause 200.
                    long[] vibrate = {100, 200, 200};
                    noti.vibrate = vibrate;
                    mngr.notify(NOTIFY_SYSTEM_TEXT, noti);
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                }
            }
        });
    }

    public void notifySystemMessageAttachmentIndicator(final Context context, final String title, final String message, final Bitmap bitmap, final int type, final String targetUrl, final Class<?> cls) {
        GlobalApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationManager mngr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                    // The style's title and summary show in the expanded view, while
                    // setContentTitle and setContentText below cover the collapsed view.
                    notiStyle.setBigContentTitle(title);
                    notiStyle.setSummaryText(message);
                    // A null bitmap leaves the big picture unset, so the expanded view shows only
                    // the title and summary text.
                    if (null != bitmap) {
                        notiStyle.bigPicture(bitmap);
                    }
                    Intent resultIntent = new Intent(context, NotificationIntentRecevier.class);
                    resultIntent.putExtra(IntentParams.PUSH_TYPE, type);
                    resultIntent.putExtra(IntentParams.TARGET_URL, targetUrl);
                    resultIntent.putExtra(IntentParams.PUSH_MESSAGE, message);
                    // FLAG_IMMUTABLE keeps whoever fires the PendingIntent from filling in or
                    // changing its extras, and recent Android versions require mutability to be
                    // stated explicitly.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.lunchericon)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(notiStyle)
                            .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);

                    Notification noti = mBuilder.build();
                    noti.icon = R.drawable.lunchericon;
                    noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    noti.flags |= Notification.FLAG_SHOW_LIGHTS;
                    long[] vibrate = {100, 200, 200};
                    noti.vibrate = vibrate;
                    // Uses NOTIFY_SYSTEM_ATTACHMENT rather than NOTIFY_SYSTEM_TEXT, so both kinds
                    // can be on screen at the same time.
                    mngr.notify(NOTIFY_SYSTEM_ATTACHMENT, noti);
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                }
            }
        });
    }
}
