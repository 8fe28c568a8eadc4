/*
 * Runs TvBoxSetup against VendorServer serving two files: the tvbox_info settings, rewritten on
 * each call with a chosen run flag, and the kmp_tvbox.js programme list. setUpTvBox starts a
 * setup, waits for one of the three listener callbacks and returns it as a string. With run 0,
 * setup reports onFailure without fetching the programme list. With run 1, it reports success with
 * code 200 and fills TvBoxControler.INSTANCE.
 */
package com.weltabex.tvbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltabex.controler.TvBoxControler;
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
public class TvBoxSetupTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
        // One programme with prg_id 7 titled "News"; it is served from the start, so the run 0
        // case proves setup chose not to request it.
        server.putFile("/tvbox/kmp_tvbox.js", ("var kmp_tvbox = {\"count\":\"1\",\"items\":[{\"prg_id\":\"7\",\"title\":\"News\","
                + "\"ch_url\":\"http://tv.example/7.m3u8\"}]};").getBytes(StandardCharsets.UTF_8), "application/javascript");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String setUpTvBox(int run) throws InterruptedException {
        // Putting the settings file again replaces the previous one, so each call sees only its
        // own run value.
        server.putFile("/static/js/app/tvbox_info.json", ("var tvbox = {\"tvbox_info\":{\"gb\":{\"set_data\":{\"run\":" + run
                + ",\"version\":5}}}};").getBytes(StandardCharsets.UTF_8), "application/json");
        AtomicReference<String> outcome = new AtomicReference<>();
        // Each callback turns its outcome into one string ("success <code>", "off" or "error
        // <code>"), so a single assertEquals checks both kind and code.
        new TvBoxSetup(RuntimeEnvironment.getApplication()).start(new TvBoxSetupCallbacks.TvBoxSetupListener() {
            @Override public void onSuccess(TvBoxSetupCallbacks.TvBoxSetupResult result) { outcome.set("success " + result.getCode()); }
            @Override public void onFailure() { outcome.set("off"); }
            @Override public void onError(int errorCode) { outcome.set("error " + errorCode); }
        });
        // Polls every 20 ms, idling the main looper so main-thread callbacks run, for up to 20 s;
        // it returns null if no callback arrives.
        long end = System.currentTimeMillis() + 20000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void aRunningTvBoxLoadsItsProgrammesAndOneSwitchedOffLoadsNone() throws Exception {
        assertEquals("off", setUpTvBox(0));
        // The server records every request, so zero calls means run 0 stopped before the programme
        // list.
        assertEquals(0, server.callsTo("/tvbox/kmp_tvbox.js").size());

        assertEquals("success 200", setUpTvBox(1));
        // The singleton keeps the loaded entries after setup, looked up here by prg_id "7".
        assertEquals("News", TvBoxControler.INSTANCE.findTvBoxEntry("7").getTitle());
    }
}
