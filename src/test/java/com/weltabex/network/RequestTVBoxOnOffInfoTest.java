/*
 * Runs RequestTVBoxOnOffInfo and a multipart upload through the network layer against local
 * servers. A VendorServer is created and set up as proxy before each test and stopped after it, so
 * each test sees only its own calls. The first test serves the tvbox settings file and checks that
 * the entry picked follows the device language. The second captures raw upload bodies with a JDK
 * HttpServer and checks that both CommonRequest/HttpUtils pairs close the multipart body the same
 * way.
 */
package com.weltabex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltabex.model.ResponseEntry;
import com.weltabex.standin.VendorServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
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

    /**
     * Only onResult completes the future; if that callback never fires, get times out after 10
     * seconds and the test fails with a TimeoutException.
     */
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
        // The body is a JavaScript variable assignment rather than bare JSON, so the request has
        // to read past the assignment to reach the object; kr carries all three keys and gb lacks
        // version_cycle_day.
        String json = "var tvbox = {\"tvbox_info\":{\"kr\":{\"set_data\":{\"run\":1,\"version\":12,\"version_cycle_day\":3}},"
                + "\"gb\":{\"set_data\":{\"run\":0,\"version\":5}}}};";
        server.putFile("/static/js/app/tvbox_info.json", json.getBytes(StandardCharsets.UTF_8), "application/json");

        Map<String, Object> gb = request(RuntimeEnvironment.getApplication());
        // The request went through the proxy, which records the host it was aimed at.
        assertEquals("cdn.vendor.example", server.callsTo("/static/js/app/tvbox_info.json").get(0).host);
        assertEquals(0, gb.get("run"));
        assertEquals(5, gb.get("version"));
        // gb has no version_cycle_day, so the 7 here is a value the request supplies itself.
        assertEquals(7, gb.get("version_cycle_day"));

        // Switching the qualifier to Korean makes the next request pick the kr entry, whose values
        // 1, 12 and 3 are read as served.
        RuntimeEnvironment.setQualifiers("ko");
        Map<String, Object> kr = request(RuntimeEnvironment.getApplication());
        assertEquals(1, kr.get("run"));
        assertEquals(12, kr.get("version"));
        assertEquals(3, kr.get("version_cycle_day"));
    }

    @Test
    public void aMultipartUploadEndsWithTheClosingDelimiter() throws Exception {
        File log = File.createTempFile("log", ".txt");
        Files.write(log.toPath(), "line".getBytes(StandardCharsets.UTF_8));
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port; the handler queues each request body and
        // answers 200 with -1, meaning no response body.
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/upload", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        upload.start();
        String url = "http://127.0.0.1:" + upload.getAddress().getPort() + "/upload";
        try {
            // An anonymous subclass turns the request into a POST and points it at the temp file
            // holding "line".
            CommonRequest request = new CommonRequest(url) {
                @Override public String getReqMethod() { return HttpUtils.REQUEST_METHOD_POST; }
                @Override public String getAttachFile() { return log.getPath(); }
            };
            request.addParam("id", "7");
            request.addFile("pAttachFile", log.getPath());
            HttpUtils.get(request, null);
            // poll returns null after 10 seconds without a body, which fails the test with an
            // exception; the body must end with the file content, a CRLF and the closing boundary
            // "--*****--".
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).endsWith("\r\n\r\nline\r\n--*****--\r\n"));

            // the service's twin of HttpUtils ends its upload the same way
            com.weltabex.service.network.resource.CommonRequest twin = new com.weltabex.service.network.resource.CommonRequest(url) {
                @Override public String getReqMethod() { return HttpUtils.REQUEST_METHOD_POST; }
            };
            twin.addParam("id", "7");
            twin.addFile("pAttachFile", log.getPath());
            com.weltabex.service.network.HttpUtils.get(twin, null);
            assertTrue(bodies.poll(10, TimeUnit.SECONDS).endsWith("\r\n\r\nline\r\n--*****--\r\n"));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            upload.stop(0);
        }
    }
}
