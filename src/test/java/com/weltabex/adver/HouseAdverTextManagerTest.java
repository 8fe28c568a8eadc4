/*
 * Tests the house text ad's date window and its once-a-day limit. Each request serves one JSON ad
 * from the proxy server at the path the manager's URL points to and calls requsetHouseAdverText
 * with a listener that collects entries. It then polls isRequesting for up to 20 s of real time,
 * idling the main looper between sleeps so callbacks posted to it run. getHouseAdvrText is read
 * afterwards: an always ad comes back on every read, an everyday ad once and then null.
 */
package com.weltabex.adver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.standin.VendorServer;
import com.weltabex.utils.DateTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseAdverTextManagerTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
        // The URL's path matches the path the server serves, so the request lands on the stored
        // JSON.
        HouseAdverTextManager.INSTANCE.textAdUrl = "http://ads.example/kmp/app/Android_text/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<HouseAdTextEntry> request(long start, long end, String view) throws InterruptedException {
        // startTime and endTime bound the window in DateTimeUtil values; view sets how often the
        // ad may be shown.
        String json = "{\"desc\":\"New codec pack\",\"url\":\"http://ads.example/codec\",\"type\":\"notice\",\"view\":\"" + view
                + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\",\"clickable\":\"1\"}";
        server.putFile("/kmp/app/Android_text/", json.getBytes(StandardCharsets.UTF_8), "application/json");
        List<HouseAdTextEntry> heard = new ArrayList<>();
        HouseAdverTextManager.INSTANCE.requsetHouseAdverText(heard::add);
        // Gives up after 20 s of real time, so a request that never finishes cannot hang the test.
        long until = System.currentTimeMillis() + 20000;
        while (HouseAdverTextManager.INSTANCE.isRequesting() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop delivers anything posted as the request finished.
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void theTextAdIsShownOnlyInsideItsWindow() throws Exception {
        long today = DateTimeUtil.INSTANCE.getCurrentDateTime();

        List<HouseAdTextEntry> heard = request(today, today, "always");
        assertEquals(1, heard.size());
        assertEquals("New codec pack", heard.get(0).getDescription());
        assertEquals("http://ads.example/codec", heard.get(0).getClick());
        assertEquals(heard.get(0), HouseAdverTextManager.INSTANCE.getHouseAdvrText());
        // Read twice: with view always, the same entry comes back each time.
        assertEquals(heard.get(0), HouseAdverTextManager.INSTANCE.getHouseAdvrText());

        // A window that ended yesterday: the listener hears nothing and the ad is not shown.
        assertEquals(0, request(today - 30, today - 1, "always").size());
        assertNull(HouseAdverTextManager.INSTANCE.getHouseAdvrText());
    }

    @Test
    public void anEverydayAdIsShownOncePerDay() throws Exception {
        long today = DateTimeUtil.INSTANCE.getCurrentDateTime();
        request(today - 1, today + 1, "EVERYDAY");
        assertEquals("New codec pack", HouseAdverTextManager.INSTANCE.getHouseAdvrText().getDescription());
        // The second read on the same day gives null.
        assertNull(HouseAdverTextManager.INSTANCE.getHouseAdvrText());
    }
}
