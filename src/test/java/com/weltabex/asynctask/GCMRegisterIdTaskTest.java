/*
 * Checks that GCMRegisterIdTask registers the device and keeps the registration id in the default
 * shared preferences under "registration_id". The id is sent with the app id to the server's
 * /push/setAppInfo path, and a second run sends the kept id again. register takes the message the
 * task returns, then polls until the server has logged one more setAppInfo call and holds a push
 * token.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.weltabex.AppConfig;
import com.weltabex.GlobalApplication;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMRegisterIdTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
        // This is set before each run because the app_id sent to setAppInfo is asserted to equal
        // this value.
        AppConfig.PUAH_APP_ID = "weltabex-android";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String register() throws Exception {
        // get blocks the test thread for the message from the background work. The setAppInfo call
        // may come later, which is why the loop below waits for it.
        String message = new GCMRegisterIdTask(app).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        long end = System.currentTimeMillis() + 20000;
        // Counting before the wait lets the loop tell a new call apart from one already logged by
        // an earlier run in the same test.
        int calls = server.callsTo("/push/setAppInfo").size();
        while ((server.callsTo("/push/setAppInfo").size() == calls || server.pushTokens.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return message;
    }

    @Test
    public void theRegistrationIdIsKeptAndSentToThePushServer() throws Exception {
        String first = register();
        assertTrue(first, first.startsWith("device registered, registration ID ="));
        String token = PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", "");
        String device = GlobalApplication.getUniqueID(app);
        // The server keys each push token by the device's unique id, and the stored token must
        // equal the one kept in preferences.
        assertEquals(token, server.pushTokens.get(device));
        assertEquals("weltabex-android", server.callsTo("/push/setAppInfo").get(0).params.get("app_id"));

        // The next run sends the kept id again without registering anew.
        assertEquals("local registration ID =" + token, register());
        // There are two calls in all: one per run, with the second carrying the kept token.
        assertEquals(2, server.callsTo("/push/setAppInfo").size());
    }
}
