/*
 * The constructor reads the keys, user id and device id that NStation.init and Utils.init write,
 * with 0 or empty as defaults. send picks listener over callback when it is called, so a listener
 * set afterwards is ignored. request builds the connection and returns the body only on HTTP 200.
 * Each send starts a new thread with a fresh connection. The public fields url, method and params
 * are read on that thread while it runs.
 */
package com.mitetix.nstation.network;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mitetix.nstation.common.ApiPaths;
import com.mitetix.nstation.common.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the NStation server. The caller sets url, method, params and a listener (also
 * named callback), then send() runs it on a worker thread and answers on the main thread with
 * (true, body) or (false, the error). GET sends the params in the query, POST as multipart form
 * data, where a collection value is a list of file paths to upload.
 */
public class RequestSender {

    public interface Listener {
        void onResult(boolean success, Object obj);
    }

    public Listener listener;
    public Listener callback;
    public String baseUrl = ApiPaths.SERVER;
    public String url;
    public String method = "GET";
    public final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * mKey and mcKey hold the same values as mkey and mckey.
     */
    public final int mkey, mckey, mKey, mcKey;
    public final String userId;
    public final String adid;
    /** Not known to the SDK: -1 leaves the age out, and the gender is sent empty. */
    public final int age = -1;
    public final String gender = "";

    public RequestSender(SharedPreferences prefs) {
        mkey = mKey = prefs.getInt("PREFER_MKEY", 0);
        mckey = mcKey = prefs.getInt("PREFER_MCKEY", 0);
        userId = prefs.getString("PREFER_USER_ID", "");
        adid = prefs.getString("PREFER_ADID", "");
    }

    public void send() {
        // The listener is chosen once here; if both are null the request still runs and its result
        // is dropped.
        Listener resultListener = listener != null ? listener : callback;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean success;
            Object result;
            try {
                result = request();
                success = true;
            } catch (Exception e) {
                AppLog.e("RequestSender", url + " : " + e);
                result = e;
                success = false;
            }
            // These are copied into effectively final locals because the posted lambda cannot
            // capture the reassigned success and result.
            boolean reportedSuccess = success;
            Object reportedResult = result;
            if (resultListener != null) {
                main.post(() -> resultListener.onResult(reportedSuccess, reportedResult));
            }
        }).start();
    }

    private String request() throws Exception {
        HttpURLConnection conn = null;
        try {
            // Only the exact string "POST" selects multipart. Any other method, even "post", is
            // sent as a GET with the params in the query.
            if ("POST".equals(method)) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The boundary is built from the current time, so each request gets a new one.
                String boundary = "----NStation" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                setTimeouts(conn);
                try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                    writeMultipart(out, boundary);
                }
            } else {
                String query = query();
                // With no params the url is used as is, without a trailing '?'.
                conn = (HttpURLConnection) new URL(query.isEmpty() ? url : url + "?" + query).openConnection();
                setTimeouts(conn);
            }
            int code = conn.getResponseCode();
            // getInputStream throws for error codes, so codes of 400 and up read the error stream,
            // which can be null.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            // Any code but 200, even 201 or 204, becomes an exception carrying the body, and send
            // reports it as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code + " " + body);
            }
            return body;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void setTimeouts(HttpURLConnection conn) {
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
    }

    private String query() throws Exception {
        StringBuilder sb = new StringBuilder();
        // LinkedHashMap keeps the params in insertion order; {a=1, b=null} becomes "a=1&b=".
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
        }
        return sb.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws Exception {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Each path in a collection becomes its own part under the same field name. A missing
            // file throws FileNotFoundException and fails the whole request.
            if (e.getValue() instanceof Collection) {
                for (Object path : (Collection<?>) e.getValue()) {
                    File file = new File(path.toString());
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    write(out, "\r\n");
                }
            } else {
                Object v = e.getValue();
                // Non-collection values are written with toString, and null becomes an empty
                // field.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + (v == null ? "" : v) + "\r\n");
            }
        }
        // The closing boundary, ending in "--", follows the last part.
        write(out, "--" + boundary + "--\r\n");
    }

    private static void write(OutputStream out, String s) throws Exception {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        // The loop stops at end of stream, when read returns -1.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
