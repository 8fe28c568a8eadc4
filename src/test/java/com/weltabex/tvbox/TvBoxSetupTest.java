package com.weltabex.tvbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltabex.controler.TvBoxControler;
import com.weltabex.network.TvBoxSetupCallbacks;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvBoxSetupTest {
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
    public void theTvBoxListFillsTheControllerThenTheListenerHearsOfIt() throws Exception {
        String js = "var kmp_tvbox = {\"mkdate\":\"20261215\",\"count\":\"1\",\"player\":\"kmp\",\"items\":[{\"userid\":\"u1\","
                + "\"prg_id\":\"9\",\"title\":\"News\",\"ch_url\":\"http://tv.example/9.m3u8\",\"multibit\":\"H\"}]};";
        server.putFile("/tvbox/kmp_tvbox.js", js.getBytes(StandardCharsets.US_ASCII), "application/javascript");

        final List<String> heard = new ArrayList<>();
        new TvBoxSetup(RuntimeEnvironment.getApplication()).start(new TvBoxSetupCallbacks.TvBoxSetupListener() {
            public void onSuccess(TvBoxSetupCallbacks.TvBoxSetupResult result) { heard.add("success " + TvBoxControler.INSTANCE.findTvBoxEntry("9").getTitle()); }
            public void onFailure() { heard.add("failure"); }
            public void onError(int errorCode) { heard.add("error"); }
        });
        for (int i = 0; i < 1000 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("success News"), heard);
    }
}
