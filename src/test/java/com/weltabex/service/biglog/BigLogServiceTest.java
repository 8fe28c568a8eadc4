/*
 * Starts BigLogService and calls its binder through IBigLogService. The test checks that log lines
 * sent through the binder become requests to /MobileApp on the VendorServer, which is set up as
 * proxy, in the order they were sent. It also checks that another action gets no binder, and that
 * a line sent after destroy is never sent.
 */
package com.weltabex.service.biglog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.weltabex.GlobalApplication;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigLogServiceTest {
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
    public void aBoundClientsLogLinesAreSentByTheStartedServiceInOrder() throws Exception {
        Intent bind = new Intent("intent.action.com.weltabex.service.biglog");
        // The service is both started and bound with the same action intent; the binder comes from
        // onBind and is wrapped by Stub.asInterface.
        ServiceController<BigLogService> controller = Robolectric.buildService(BigLogService.class, bind).create().startCommand(0, 1);
        IBigLogService log = IBigLogService.Stub.asInterface(controller.get().onBind(bind));
        log.sendLog("play", "movie");
        log.sendLog("stop", "movie");

        List<VendorServer.Call> hits = waitForCalls("/MobileApp", 2);
        // Each line becomes a request carrying the type and title given, device ANDROID and the
        // device id that GlobalApplication reads as guid.
        assertEquals("log.videoapp.example", hits.get(0).host);
        assertEquals("play", hits.get(0).params.get("type"));
        assertEquals("movie", hits.get(0).params.get("title"));
        assertEquals("ANDROID", hits.get(0).params.get("device"));
        assertEquals(GlobalApplication.readDeviceId(GlobalApplication.getInstance()), hits.get(0).params.get("guid"));
        assertEquals("stop", hits.get(1).params.get("type"));

        // Another action gets no binder; after the service is gone a line is dropped.
        assertNull(controller.get().onBind(new Intent("other")));
        controller.destroy();
        // The 300 ms sleep gives a late send time to show up; the count staying at 2 shows the
        // line was dropped.
        log.sendLog("late", "movie");
        Thread.sleep(300);
        assertEquals(2, server.callsTo("/MobileApp").size());
    }

    /**
     * Polls every 20 ms, idling the main looper in between, until the path has count calls or 10
     * seconds pass; the failure message lists every call recorded.
     */
    private List<VendorServer.Call> waitForCalls(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (server.callsTo(path).size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<VendorServer.Call> hits = server.callsTo(path);
        assertTrue("calls: " + server.calls, hits.size() >= count);
        return hits;
    }
}
