/*
 * Runs one GET for a URL on the application's background pool and hands the outcome to a
 * TvBoxSetupCallbacks.Callback. get() blocks on the pool thread and packs status, body and error
 * into one TvBoxSetupResult. execute posts onPrepare and then, after the request, onResult through
 * GlobalApplication's main-thread hook.
 */
package com.weltabex.network;

import com.weltabex.GlobalApplication;
import com.weltabex.tvbox.TvBoxSetupCallbacks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET on the application's background pool; the callback hears onPrepare first and then
 * onResult with the status and body (or the error), both on the main thread.
 */
public class RequestTask {
    private final String url;

    public RequestTask(String url) {
        this.url = url;
    }

    public void execute(final TvBoxSetupCallbacks.Callback callback) {
        GlobalApplication.runOnUiThread(callback::onPrepare);
        GlobalApplication.runOnPool(() -> {
            final TvBoxSetupCallbacks.TvBoxSetupResult result = get();
            GlobalApplication.runOnUiThread(() -> callback.onResult(result));
        });
    }

    private TvBoxSetupCallbacks.TvBoxSetupResult get() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10000 ms, so a dead host or a stalled body ends in the catch branch
            // instead of blocking a pool thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Codes of 400 and above have their body on the error stream, which may be null; the
            // null check then yields an empty body with the real code.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new TvBoxSetupCallbacks.TvBoxSetupResult(code, out.toString("UTF-8"), null);
        } catch (Exception e) {
            // Any failure, including a bad URL or a timeout, gives code -1 with a null body and
            // the exception.
            return new TvBoxSetupCallbacks.TvBoxSetupResult(-1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
