/*
 * Checks the SDK error tracker through the global uncaught exception handler. setUp saves the
 * previous handler and resets the SDK. tearDown clears the DSN and restores the saved handler, so
 * no later test runs with the tracker's handler or its DSN. The test inits twice, first without a
 * DSN and then with one aimed at the local server, and counts the Sentry envelopes that server
 * receives.
 */
package com.zenvitec.lib.errortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBaseTest;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.server.AdServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's error tracker: init makes it once its DSN is set; its own Sentry hub sends the SDK's uncaught errors, with its tags, there. */
@RunWith(RobolectricTestRunner.class)
public class BuzzErrorTrackerTest {
    private AdServiceServer server;
    private Thread.UncaughtExceptionHandler previousHandler;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        BuzzAdBenefitBaseTest.resetSdk();
    }

    @After
    public void tearDown() {
        BuzzAdBenefitModule.setErrorTrackerDsn(null);
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        server.stop();
    }

    /** Without a DSN init makes no tracker; with one, an uncaught error with a Zenvitec frame is sent tagged, one without is dropped. */
    @Test
    public void sendsOnlyZenvitecErrorsWithTags() throws Exception {
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        assertSame(previousHandler, Thread.getDefaultUncaughtExceptionHandler());

        BuzzAdBenefitBaseTest.resetSdk();
        // The DSN's host and port are the local server's, so any event the tracker sends lands in
        // server.sentryEnvelopes.
        BuzzAdBenefitModule.setErrorTrackerDsn("http://key@127.0.0.1:" + server.getListeningPort() + "/1");
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(previousHandler, handler);
        // The tracker comes from the SDK's registered provider, and the envelope check below shows
        // that the tag set on it reaches what the installed handler sends.
        BuzzErrorTracker tracker = ((BuzzAdBenefitProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit"))
                .getBuzzAdBenefitComponent().getBuzzErrorTracker();
        tracker.addTag("app_id", "app-7");

        RuntimeException other = new RuntimeException("not ours");
        // Its only frame is a JDK frame, so this error has no Zenvitec frame.
        other.setStackTrace(new StackTraceElement[] {new StackTraceElement("java.lang.Thread", "run", "Thread.java", 840)});
        handler.uncaughtException(Thread.currentThread(), other);
        // This exception is created here, so its stack trace holds this test's own com.zenvitec
        // frames.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("ours"));

        // Waits up to about 5 s for the first envelope, then 200 ms more, so a second envelope
        // would have time to arrive before the count is checked.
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
