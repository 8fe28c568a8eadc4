/*
 * Checks that a big-log entry reaches the log server through two entry points:
 * GlobalApplication.sendBigLog directly, and the SendBroadcast broadcast through its receiver.
 * Both must end in a started service that resolves to SendBigLogService. The test runs that
 * service by hand and waits for exactly one HTTP call. VendorServer is installed as proxy before
 * each test so the request lands in it, and it is stopped afterwards.
 */
package com.weltabex.service.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weltabex.GlobalApplication;
import com.weltabex.common.SendBroadcast;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendBigLogServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBigLogLineIsSentToTheLogServer() throws Exception {
        // No looper idle comes before reading the started service, unlike the broadcast path
        // below.
        GlobalApplication.sendBigLog("play", "movie");
        sendsPlayMovie();
    }

    @Test
    public void theBigLogBroadcastGoesThroughItsReceiverToTheService() throws Exception {
        SendBroadcast.broadcastSendBiglog("play", "movie");
        // Idling delivers the broadcast to its receiver, which starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        sendsPlayMovie();
    }

    private void sendsPlayMovie() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Resolving through the package manager checks that the recorded intent reaches
        // SendBigLogService, whether it names the class or only matches it.
        assertEquals(SendBigLogService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(SendBigLogService.class, started).create().get().onHandleIntent(started);

        // The request leaves on another thread, so this polls every 20 ms for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (server.callsTo("/MobileApp").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<VendorServer.Call> hits = server.callsTo("/MobileApp");
        // Exactly one call, so a duplicate send fails the test.
        assertEquals(1, hits.size());
        assertEquals("log.mediaapp.example", hits.get(0).host);
        assertEquals("ANDROID", hits.get(0).params.get("device"));
        assertEquals("play", hits.get(0).params.get("type"));
        assertEquals("movie", hits.get(0).params.get("title"));
    }
}
