/*
 * Feeds push messages to the app the way the GCM host does: deliver broadcasts the message, lets
 * the receiver start GCMIntentService under a wake lock, then runs onHandleIntent on the started
 * intent. systemEvents collects the broadcasts with the app's system event action, which is where
 * a handled push ends up. Both tests also check that the wake lock is released once handling ends.
 */
package com.weltabex.service.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.weltabex.model.PushSystemEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The GCM host's part: a message reaches the app's receiver, which starts the service. */
    private Intent deliver(Intent message) {
        // The message is limited to this package and carries the package name as its category, so
        // only the app's receiver gets it.
        app.sendBroadcast(message.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver starts the service", started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The receiver takes the wake lock before the service runs; handling must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Calling onHandleIntent directly runs the work on the test thread with the same intent
        // the receiver started, so the wakeful start can be completed.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        return started;
    }

    private List<Intent> systemEvents() {
        List<Intent> out = new java.util.ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.weltabex.intent.event.system".equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void aPushMessageIsDecodedAndBroadcastAsTheSystemEvent() {
        // msg is percent-encoded and arrives with spaces in the description; event type app_event
        // maps to PUSH_TYPE.EVENT, push_url to target_url and thumb_url to image.
        String payload = "{\"msg\":{\"title\":\"Hello\",\"msg\":\"New%20movies%20today\",\"thumb_url\":\"http://img.example/a.png\"},"
                + "\"event\":{\"type\":\"app_event\",\"push_url\":\"http://app.example/event/7\",\"msg_code\":\"7\"}}";
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", payload));

        List<Intent> events = systemEvents();
        assertEquals(1, events.size());
        Intent event = events.get(0);
        assertEquals(PushSystemEntry.PUSH_TYPE.EVENT.ordinal(), event.getIntExtra("type", -1));
        assertEquals("Hello", event.getStringExtra("title"));
        assertEquals("New movies today", event.getStringExtra("description"));
        assertEquals("http://app.example/event/7", event.getStringExtra("target_url"));
        assertEquals("http://img.example/a.png", event.getStringExtra("image"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse("the wakeful start is completed", lock.isHeld());
    }

    @Test
    public void deletedMessagesAreIgnoredButTheWakeLockIsReleased() {
        // A deleted_messages notice produces no system event, but the wake lock is still released.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertTrue(systemEvents().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
