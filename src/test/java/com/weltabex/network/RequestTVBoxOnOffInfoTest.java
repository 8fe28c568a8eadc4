package com.weltabex.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weltabex.model.ResponseEntry;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestTVBoxOnOffInfoTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> request(Context context) throws Exception {
        CompletableFuture<Map<String, Object>> data = new CompletableFuture<>();
        new RequestTVBoxOnOffInfo(context).execute(new NetworkThread.ICallback() {
            @Override public void onResult(NetworkThread.Result result) { data.complete(result.getData()); }
            @Override public void onResultForObject(ResponseEntry result) { }
            @Override public void onProgress(int progress) { }
            @Override public void onPrepare() { }
        });
        return data.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theOnOffSettingsOfTheDevicesLanguageAreRead() throws Exception {
        String json = "var tvbox = {\"tvbox_info\":{\"kr\":{\"set_data\":{\"run\":1,\"version\":12,\"version_cycle_day\":3}},"
                + "\"gb\":{\"set_data\":{\"run\":0,\"version\":5}}}};";
        server.putFile("/static/js/app/tvbox_info.json", json.getBytes(StandardCharsets.UTF_8), "application/json");

        Map<String, Object> gb = request(RuntimeEnvironment.getApplication());
        assertEquals("cdn.vendor.example", server.callsTo("/static/js/app/tvbox_info.json").get(0).host);
        assertEquals(0, gb.get("run"));
        assertEquals(5, gb.get("version"));
        assertEquals(7, gb.get("version_cycle_day"));

        RuntimeEnvironment.setQualifiers("ko");
        Map<String, Object> kr = request(RuntimeEnvironment.getApplication());
        assertEquals(1, kr.get("run"));
        assertEquals(12, kr.get("version"));
        assertEquals(3, kr.get("version_cycle_day"));
    }
}
