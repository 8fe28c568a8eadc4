/*
 * Sends one JSON request at a time over HttpURLConnection and parses the reply into a JSONObject.
 * An optional RequestAuth adds device fields to the payload first. apiKey and authTokenValue are
 * read on each request, so callers set them beforehand. The connection in progress is kept in a
 * volatile field so that cancel can break it from another thread.
 */
package com.lanlazo.paprika.transfer.http;

import android.util.Base64;

import com.lanlazo.paprika.transfer.AuthTokenValue;
import com.lanlazo.paprika.transfer.auth.RequestAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a task's JSON requests to the transfer server. A request with a payload is a POST, one
 * without a GET. Each carries the API key and, when held, the access token (else the device's id
 * and password). statusCode keeps the HTTP status of the last request; a status of 400 or more
 * throws an IOException.
 */
public class TaskResult {
    public String apiKey;
    public AuthTokenValue authTokenValue;
    public volatile int statusCode;

    private volatile HttpURLConnection connection;

    public JSONObject request(URL url, JSONObject payload) throws IOException, JSONException {
        return request(url, payload, null);
    }

    public JSONObject request(URL url, JSONObject payload, RequestAuth auth) throws IOException, JSONException {
        if (auth != null) {
            // sign returns a new object built from the payload's text, so the caller's payload is
            // not changed.
            payload = auth.sign(payload);
        }
        // Reset so that a failure before any response leaves 0 rather than the previous request's
        // status.
        statusCode = 0;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            if (apiKey != null) {
                conn.setRequestProperty("X-Api-Key", apiKey);
            }
            // Read once into a local so that the checks and the header all use the same object,
            // even if the field is replaced meanwhile.
            AuthTokenValue tokens = authTokenValue;
            // A token takes precedence; Basic credentials are sent only when there is no token but
            // a device id is set, and with neither no Authorization header is sent.
            if (tokens != null && tokens.getToken() != null) {
                conn.setRequestProperty("Authorization", "Bearer " + tokens.getToken());
            } else if (tokens != null && tokens.getDeviceId() != null) {
                String credentials = tokens.getDeviceId() + ":" + tokens.getDevicePassword();
                conn.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            if (payload != null) {
                byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Declares the exact Content-Length up front, so the body is streamed rather than
                // buffered or chunked.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // For a GET this is the call that actually sends the request.
            statusCode = conn.getResponseCode();
            if (statusCode >= 400) {
                throw new IOException("HTTP " + statusCode + " " + url);
            }
            String text = read(conn.getInputStream());
            // An empty or whitespace-only reply gives an empty object instead of a JSONException.
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            // Cleared before disconnecting so that a later cancel does not reach a finished
            // connection.
            connection = null;
            conn.disconnect();
        }
    }

    /** Aborts the request in progress, which then fails with an IOException. */
    public void cancel() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read blocks until at least one byte is available and returns -1 at the end of the
            // stream, which ends the loop.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded only once all bytes are in, so a multi-byte character split across two
            // buffers stays intact.
            return out.toString("UTF-8");
        }
    }
}
