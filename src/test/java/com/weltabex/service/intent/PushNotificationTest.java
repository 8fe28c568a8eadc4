package com.weltabex.service.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.weltabex.activity.SplashActivity;
import com.weltabex.common.NotificationHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private static final String TARGET = "http://app.example/page/7";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's NotificationManager, read by every test to find what push() posted.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * GCM's part: the message reaches GcmBroadcastReceiver, GCMIntentService decodes it and
     * broadcasts the system event, BaseReceiver hands it to ReceviedPushSystemService, which
     * shows the notification on its own thread.
     */
    private void push(String type, String thumbUrl) throws Exception {
        // The body is URL-encoded ("New%20movies"), and the first test expects it decoded to "New
        // movies". An empty thumbUrl means no picture, and push_url is always TARGET.
        String payload = "{\"msg\":{\"title\":\"Hello\",\"msg\":\"New%20movies\",\"thumb_url\":\"" + thumbUrl + "\"},"
                + "\"event\":{\"type\":\"" + type + "\",\"push_url\":\"" + TARGET + "\",\"msg_code\":\"7\"}}";
        // Package and category restrict the broadcast to this app's own receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", payload)
                .setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        // Idling runs the receiver, whose service start the shadow records for
        // getNextStartedService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gcm = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, gcm).create().get().onHandleIntent(gcm);
        shadowOf(Looper.getMainLooper()).idle();
        // The second idle delivers the system event broadcast sent by GCMIntentService, and the
        // receiver starts the next service from it.
        Intent event = shadowOf(app).getNextStartedService();
        assertEquals("com.weltabex.intent.event.system", event.getAction());
        Robolectric.buildService(ReceviedPushSystemService.class, event).create().get().onHandleIntent(event);
        // The notification is posted from another thread, so this polls up to 100 times at 50 ms
        // (about 5 s), idling the main looper each round. The loop stops at the first notification
        // of any id, so a second notification needs its own wait.
        for (int i = 0; i < 100 && notifications.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user's part: the tap broadcasts to NotificationIntentRecevier, which opens the splash. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent fires its broadcast, and idling delivers it to the receiver
        // that starts the activity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // target_url holds push_url whatever the event type.
        assertEquals(TARGET, open.getStringExtra("target_url"));
        return open;
    }

    @Test
    public void anEventPushShowsItsNotificationWhoseTapOpensTheSplashOnTheEvent() throws Exception {
        // An empty thumbnail URL leads to the text notification.
        push("app_event", "");
        Notification shown = notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_TEXT);
        assertEquals("Hello", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New movies", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Uri.parse("mediapush://app_event"), tap(shown).getData());
    }

    @Test
    public void aNoticeWithItsPictureShowsItBig() throws Exception {
        File png = folder.newFile("notice.png");
        // A real 60x30 PNG, so decoding the thumbnail succeeds.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        push("app_notice", Uri.fromFile(png).toString());
        Notification shown = notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_ATTACHMENT);
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(Uri.parse("mediapush://app_notice"), tap(shown).getData());
    }

    @Test
    public void aNoticeAfterAnEventLeavesTheEventsTapOnTheEvent() throws Exception {
        push("app_event", "");
        File png = folder.newFile("later.png");
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The event's text notification already exists, so push() returns at once here without
        // waiting for the notice; hence the extra wait for the attachment id below.
        push("app_notice", Uri.fromFile(png).toString());
        for (int i = 0; i < 100 && notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_ATTACHMENT) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_ATTACHMENT));
        Notification event = notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_TEXT);
        assertEquals(Uri.parse("mediapush://app_event"), tap(event).getData());
    }

    @Test
    public void aPictureThatFailsFallsBackToTextAndAnotherTypeOpensItsTarget() throws Exception {
        // The thumbnail points at a file that was never written, so loading it fails.
        push("app_other", Uri.fromFile(new File(folder.getRoot(), "missing.png")).toString());
        assertNull(notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_ATTACHMENT));
        Notification shown = notifications.getNotification(NotificationHandler.NOTIFY_SYSTEM_TEXT);
        Intent open = tap(shown);
        assertEquals(Uri.parse(TARGET), open.getData());
        // A non-splash target must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
