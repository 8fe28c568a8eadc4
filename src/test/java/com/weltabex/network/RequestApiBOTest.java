package com.weltabex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltabex.model.CountryCodeEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.converter.CountryCodeConverter;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequestApiBOTest {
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
    public void theCountryCodeComesFromTheDataServerAndAFailedCallGivesTheErrorResult() throws Exception {
        server.putFile("/player/apps/getCountry", "KR\n".getBytes(StandardCharsets.UTF_8), "text/plain");
        ResponseEntry entry = RequestApiBO.requestApiCall(RuntimeEnvironment.getApplication(),
                Constants.KMP_TVBOX_URL + Constants.GET_COUNTRY, new CountryCodeConverter());
        assertEquals(200, entry.getResultCode());
        assertEquals("KR", ((CountryCodeEntry) entry.getResultBaseMessage()).getContryCode());
        VendorServer.Call call = server.callsTo("/player/apps/getCountry").get(0);
        assertEquals("data.vendornet.example", call.host);

        ResponseEntry failed = RequestApiBO.requestApiCall(RuntimeEnvironment.getApplication(),
                Constants.KMP_TVBOX_URL + "/player/apps/none", new CountryCodeConverter());
        assertEquals(-1, failed.getResultCode());
        assertFalse(failed.getResultBaseMessage() instanceof CountryCodeEntry);
        assertTrue(server.callsTo("/player/apps/none").size() >= 1);
    }
}
