/*
 * Checks that GetCountryCodeTask asks the data server for the country file and hands the listener
 * a ResponseEntry. On success that entry has code 200 and a CountryCodeEntry; on failure it has
 * code -1 and no CountryCodeEntry. run starts the task, pumps the main looper for up to 20 seconds
 * and fails if no result arrived. A second test feeds a 500 response straight into
 * CountryCodeConverter, to show an error body is not read as a code.
 */
package com.weltabex.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltabex.model.CountryCodeEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.Constants;
import com.weltabex.network.converter.CountryCodeConverter;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GetCountryCodeTaskTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResponseEntry run() throws InterruptedException {
        AtomicReference<ResponseEntry> result = new AtomicReference<>();
        // A fresh AtomicReference per call keeps the second run from seeing the first run's
        // result.
        new GetCountryCodeTask(RuntimeEnvironment.getApplication(), result::set).execute();
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void theCountryCodeComesFromTheDataServerAndAFailedCallGivesTheErrorResult() throws Exception {
        // The body ends in a newline, but the asserted code is exactly "KR", so the task must drop
        // the trailing whitespace.
        server.putFile(Constants.GET_COUNTRY, "KR\n".getBytes(StandardCharsets.UTF_8), "text/plain");
        ResponseEntry entry = run();
        assertEquals(200, entry.getResultCode());
        assertEquals("KR", ((CountryCodeEntry) entry.getResultBaseMessage()).getContryCode());
        // callsTo records the host each request named, which pins the request to the data server
        // rather than another host.
        assertEquals("data.vendornet.example", server.callsTo(Constants.GET_COUNTRY).get(0).host);

        // Without the file the server answers 404: the listener hears the error result.
        server.putFile(Constants.GET_COUNTRY, null, null);
        ResponseEntry failed = run();
        // The listener sees -1 rather than the server's 404 status.
        assertEquals(-1, failed.getResultCode());
        assertFalse(failed.getResultBaseMessage() instanceof CountryCodeEntry);
    }

    @Test
    public void aServerErrorWithABodyStaysAnErrorAndIsNotTakenForTheCountryCode() throws Exception {
        // (the data server answers 500 with its error page; the country code callers store the body only on 200)
        ResponseEntry entry = new ResponseEntry();
        entry.setResultCode(500);
        entry.setResultContents("Internal Server Error");
        entry.setResultBaseMessage(new CountryCodeConverter().converter(entry));
        // Storing the converter's output must leave the 500 code untouched.
        assertEquals(500, entry.getResultCode());
        assertFalse(entry.getResultBaseMessage() instanceof CountryCodeEntry);
    }
}
