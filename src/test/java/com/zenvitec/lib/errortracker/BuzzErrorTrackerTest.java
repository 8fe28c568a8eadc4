package com.zenvitec.lib.errortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvitec.server.AdServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's error tracker: its own Sentry hub sends the SDK's uncaught errors, with its tags, to the DSN. */
@RunWith(RobolectricTestRunner.class)
public class BuzzErrorTrackerTest {
    private AdServiceServer server;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        server.stop();
    }

    /** An uncaught error with a Zenvitec frame is sent tagged; one without is dropped. */
    @Test
    public void sendsOnlyZenvitecErrorsWithTags() throws Exception {
        BuzzErrorTracker tracker = BuzzErrorTracker.init(RuntimeEnvironment.getApplication(),
                "http://key@127.0.0.1:" + server.getListeningPort() + "/1");
        tracker.addTag("app_id", "app-7");

        RuntimeException other = new RuntimeException("not ours");
        other.setStackTrace(new StackTraceElement[] {new StackTraceElement("java.lang.Thread", "run", "Thread.java", 840)});
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), other);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("ours"));

        for (int i = 0; i < 500 && server.sentryEnvelopes.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertEquals(1, server.sentryEnvelopes.size());
        String envelope = server.sentryEnvelopes.get(0);
        assertTrue(envelope.contains("ours"));
        assertTrue(envelope.contains("\"app_id\":\"app-7\""));
        assertFalse(envelope.contains("not ours"));
    }
}
