/*
 * Robolectric tests of GlobalApplication's static accessors, which write through the app's
 * "WELTABEX" shared preferences, and of the preference helpers, logging and tracking that work
 * with them. Static fields cache values between calls. The tests therefore reset a field to its
 * "not loaded" marker to force the getter to read storage again. One test checks what startup
 * leaves in place, one checks that a value set through one class is read through another, and one
 * covers the device id, logging and the usage-log service.
 */
package com.weltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltabex.analytics.AppInitializer;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.settings.Settings2;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void startRunsItsStepsAndTheGettersLoadAndSaveThroughThePreferences() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GlobalApplication.getInstance());
        assertSame(app, GlobalApplication.getAppContext());
        assertSame(app.getApplicationContext(), GlobalApplication.getContext());
        assertTrue(ImageLoader.getInstance().isInited());
        // This holds only when the version name starts with "v": for "v1.2", substring(1) is
        // "1.2", and "v" + "1.2" gives back "v1.2".
        assertEquals("v" + GlobalApplication.getVersionName().substring(1), GlobalApplication.getVersionName());
        assertTrue(GlobalApplication.getUserAgent().startsWith("KMP" + GlobalApplication.getVersionName() + " ("));

        // A value stored earlier is read once the "not loaded yet" marker is set again.
        GlobalApplication.setRepeatMode(2);
        GlobalApplication.repeatMode = -1;
        assertEquals(2, GlobalApplication.getRepeatMode());
        // -1 is a loaded value for the longs; only -2 reloads.
        GlobalApplication.setLastSyncTime(-1);
        GlobalApplication.lastSyncTime = -2;
        assertEquals(-1, GlobalApplication.getLastSyncTime());
        // The preferences also hold -1 under "last_sync_time", so the setter wrote the value
        // through rather than only caching it.
        assertEquals(app.getSharedPreferences("WELTABEX", Context.MODE_PRIVATE).getLong("last_sync_time", 0), -1);

        // The tracker comes from R.xml.global_tracker and an event reaches it and the app's own trail.
        Tracker tracker = app.getTracker();
        assertEquals(R.xml.global_tracker, tracker.getConfigResId());
        app.sendEvent("player", "open");
        // The newest hit is the last in the tracker's list; the event's first argument is stored
        // under "&ec" and the second under "&ea".
        Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
        assertEquals("player", hit.get("&ec"));
        assertEquals("open", hit.get("&ea"));
        assertTrue(AppInitializer.getTrail().contains("event:player/open"));
    }

    @Test
    public void settingsWrittenByOneCallerAreReadByAnother() {
        GlobalApplication.setDeviceUniqueValue("dev-1");
        assertEquals("dev-1", PreferenceUtil.INSTANCE.getDeviceUniqueValue());

        PreferenceUtil.INSTANCE.setSubtitlesTextEncoding("CP949");
        assertEquals("CP949", Settings2.INSTANCE.getEncoding());

        GlobalApplication.setAuthToken("token");
        // Blanking the static field does not hide the stored token, because both the helper and
        // the getter still return it.
        GlobalApplication.authToken = "";
        assertEquals("token", PreferenceUtil.INSTANCE.loadAuthToken());
        assertEquals("token", GlobalApplication.getAuthToken());
    }

    @Test
    public void deviceIdIsStableAndLogsReachAndroidsLog() {
        Context context = RuntimeEnvironment.getApplication();
        String id = GlobalApplication.readDeviceId(context);
        // 36 characters is the length of a UUID in its usual hyphenated text form, and a second
        // read must return the same id.
        assertEquals(36, id.length());
        assertEquals(id, GlobalApplication.readDeviceId(context));

        // The log is cleared so only this test's lines are scanned, and every line with the tag is
        // checked because order is not asserted.
        ShadowLog.clear();
        LogUtil.INSTANCE.info("FoundationTest", "hello");
        LogUtil.INSTANCE.error("FoundationTest", new IllegalStateException("boom"));
        boolean info = false;
        boolean error = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FoundationTest")) {
            info |= item.type == Log.INFO && "hello".equals(item.msg);
            error |= item.type == Log.ERROR && item.throwable instanceof IllegalStateException;
        }
        assertTrue(info);
        assertTrue(error);
        assertNotNull(GlobalApplication.getDeviceInfo());

        // A usage log line goes to the big log service with its type and title.
        GlobalApplication.sendBigLog("page", "setting");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service intent carries the type and title as separate string extras.
        assertEquals("com.weltabex.service.intent.SendBigLogService", started.getComponent().getClassName());
        assertEquals("page", started.getStringExtra("biglog_send_type"));
        assertEquals("setting", started.getStringExtra("biglog_send_title"));
    }
}
