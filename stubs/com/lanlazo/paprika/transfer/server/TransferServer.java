/*
 * Stand-in for the file transfer service's server (API /api/v1/ and the transfer host), which
 * can't be had. It answers on 127.0.0.1 and keeps everything in memory: devices and their tokens,
 * transfer keys with their file lists, and the uploaded bytes, which it hands back by key. Every
 * request needs an X-Api-Key header (else 403). The transfer of a key runs through this server in
 * every mode: the sender's files are stored, and the receiver gets them once all have arrived.
 */
package com.lanlazo.paprika.transfer.server;

import android.util.Base64;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferServer extends NanoHTTPD {
    private static final long DEFAULT_LIFETIME = 10 * 60;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> devicePasswords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> userPasswords = new HashMap<>();
    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final Map<String, Transfer> transfers = new HashMap<>();

    /** One key: its owner, mode, lifetime, files and the state of both sides. */
    public static final class Transfer {
        final String owner;
        String mode, receiver, senderState, receiverState;
        long created, expires;
        final List<StoredFile> files = new ArrayList<>();

        Transfer(String owner) {
            this.owner = owner;
        }

        boolean uploaded() {
            for (StoredFile f : files) if (f.data.size() < f.size) return false;
            return true;
        }
    }

    public static final class StoredFile {
        final String name;
        final long size;
        long time;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        StoredFile(String name, long size) {
            this.name = name;
            this.size = size;
        }
    }

    public TransferServer() {
        super("127.0.0.1", 0);
    }

    /** The address of the API, for the tasks' API server setting. */
    public String getApiUrl() {
        return getBaseUrl() + "api/v1/";
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** The bytes stored for a file of key, or null. */
    public synchronized byte[] getStoredFile(String key, String name) {
        Transfer t = transfers.get(key);
        if (t != null) for (StoredFile f : t.files) if (f.name.equals(name)) return f.data.toByteArray();
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String apiKey = session.getHeaders().get("x-api-key");
            if (apiKey == null || apiKey.isEmpty()) return status(Response.Status.FORBIDDEN);
            String[] path = session.getUri().replaceAll("^/+", "").split("/");
            byte[] body = readBody(session);
            synchronized (this) {
                if (path.length >= 3 && path[0].equals("api") && path[1].equals("v1")) {
                    JSONObject json = body.length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
                    return api(path, json, session.getHeaders().get("authorization"));
                }
                if (path.length == 2 && path[0].equals("transfer")) {
                    String device = basicDevice(session.getHeaders().get("authorization"));
                    if (device == null) return status(Response.Status.UNAUTHORIZED);
                    return transfer(path[1], device, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                }
                if (path.length == 3 && path[0].equals("file")) {
                    return file(path[1], Integer.parseInt(path[2]), session, body);
                }
            }
            return status(Response.Status.NOT_FOUND);
        } catch (JSONException | NumberFormatException e) {
            return status(Response.Status.BAD_REQUEST);
        } catch (IOException e) {
            return status(Response.Status.INTERNAL_ERROR);
        }
    }

    private Response api(String[] path, JSONObject body, String authorization) throws JSONException {
        String call = path[2] + (path.length > 3 ? "/" + path[3] : "");
        if (call.equals("device/create")) {
            String id = newId(16), password = newId(24);
            devicePasswords.put(id, password);
            profiles.put(id, body);
            return json(new JSONObject().put("device_id", id).put("password", password));
        }
        if (call.equals("auth/device")) {
            String device = basicDevice(authorization);
            if (device == null) return status(Response.Status.UNAUTHORIZED);
            return json(new JSONObject().put("access_token", newToken(device)));
        }
        String device = authorization != null && authorization.startsWith("Bearer ")
                ? tokens.get(authorization.substring(7)) : null;
        if (device == null) return status(Response.Status.UNAUTHORIZED);
        switch (call) {
            case "auth/user": {
                String user = body.optString("user_id"), password = body.optString("password");
                String known = userPasswords.get(user);
                if (known != null && !known.equals(password)) return status(Response.Status.UNAUTHORIZED);
                userPasswords.put(user, password);
                return json(new JSONObject().put("access_token", newToken(device)));
            }
            case "device/update":
                profiles.put(device, body);
                return json(new JSONObject().put("device_id", device).put("profile_name", body.optString("profile_name", null)));
            case "key/create":
            case "key/update": {
                String key = path.length > 4 ? path[4] : null;
                Transfer t = key != null ? transfers.get(key) : null;
                if (key != null && t == null) return status(Response.Status.NOT_FOUND);
                if (t != null && !t.owner.equals(device)) return status(Response.Status.FORBIDDEN);
                if (t == null) {
                    do key = String.valueOf(100000 + random.nextInt(900000)); while (transfers.containsKey(key));
                    t = new Transfer(device);
                    transfers.put(key, t);
                }
                t.mode = body.optString("mode", "direct");
                t.created = System.currentTimeMillis() / 1000;
                long lifetime = body.optLong("timeout", 0);
                t.expires = t.created + (lifetime > 0 ? lifetime : DEFAULT_LIFETIME);
                t.files.clear();
                JSONArray files = body.optJSONArray("file");
                for (int i = 0; files != null && i < files.length(); i++) {
                    t.files.add(new StoredFile(files.getJSONObject(i).getString("name"), files.getJSONObject(i).getLong("size")));
                }
                return json(new JSONObject().put("key", key).put("region", body.optString("region", "local"))
                        .put("link", getBaseUrl() + "k/" + key).put("server", getBaseUrl())
                        .put("created_time", t.created).put("expires_time", t.expires));
            }
            case "key/search": {
                String key = path.length > 4 ? path[4] : "";
                Transfer t = transfers.get(key);
                if (t == null || t.expires < System.currentTimeMillis() / 1000) return status(Response.Status.NOT_FOUND);
                t.receiver = device;
                return json(new JSONObject().put("key", key).put("device_id", t.owner).put("server", getBaseUrl())
                        .put("mode", t.mode).put("expires_time", t.expires));
            }
        }
        return status(Response.Status.NOT_FOUND);
    }

    private Response transfer(String key, String device, JSONObject body) throws JSONException {
        Transfer t = transfers.get(key);
        if (t == null) return status(Response.Status.NOT_FOUND);
        boolean sender = device.equals(t.owner) && "send".equals(body.optString("role"));
        String action = body.optString("action");
        JSONArray reported = body.optJSONArray("files");
        String status;
        if (action.equals("cancel") || action.equals("fail")) {
            status = action;
            if (sender) t.senderState = action; else t.receiverState = action;
        } else if ("cancel".equals(sender ? t.receiverState : t.senderState)) {
            status = "cancel";
        } else if (sender) {
            if (reported != null) {
                for (int i = 0; i < reported.length() && i < t.files.size(); i++) {
                    t.files.get(i).time = reported.getJSONObject(i).optLong("time", 0);
                }
            }
            status = action.equals("complete") && t.uploaded() ? "complete" : "transfer";
            if (status.equals("complete")) t.senderState = status;
        } else if (!t.uploaded()) {
            status = "wait";
        } else {
            t.receiver = device;
            status = action.equals("complete") ? "complete" : "transfer";
            if (status.equals("complete")) t.receiverState = status;
        }

        JSONArray files = new JSONArray();
        for (int i = 0; i < t.files.size(); i++) {
            StoredFile f = t.files.get(i);
            long have = f.data.size();
            if (!sender) {
                JSONObject local = reported != null && i < reported.length() ? reported.getJSONObject(i) : null;
                have = Math.min(Math.max(local != null ? local.optLong("length", 0) : 0, 0), f.size);
            }
            files.put(new JSONObject().put("name", f.name).put("size", f.size).put("time", f.time)
                    .put("transferred", have).put("offset", have).put("url", getBaseUrl() + "file/" + key + "/" + i));
        }
        JSONObject reply = new JSONObject().put("action", action).put("status", status)
                .put("connection", "server").put("files", files);
        String peer = sender ? t.receiver : t.owner;
        if (peer != null) reply.put("peer_device", peer);
        return json(reply);
    }

    private Response file(String key, int index, IHTTPSession session, byte[] body) {
        Transfer t = transfers.get(key);
        if (t == null || index < 0 || index >= t.files.size()) return status(Response.Status.NOT_FOUND);
        StoredFile f = t.files.get(index);
        String param = session.getParms().get("offset");
        long offset = param != null ? Long.parseLong(param) : 0;
        byte[] data = f.data.toByteArray();
        if (offset < 0 || offset > data.length) return status(Response.Status.RANGE_NOT_SATISFIABLE);
        if (session.getMethod() == Method.POST) {
            if (offset + body.length > f.size) return status(Response.Status.PAYLOAD_TOO_LARGE);
            f.data.reset();
            f.data.write(data, 0, (int) offset);
            f.data.write(body, 0, body.length);
            return json(new JSONObject());
        }
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(data, (int) offset, data.length - (int) offset), data.length - offset);
    }

    private String basicDevice(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String[] pair = new String(Base64.decode(authorization.substring(6), Base64.DEFAULT), StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 && pair[1].equals(devicePasswords.get(pair[0])) ? pair[0] : null;
    }

    private String newToken(String device) {
        String token = newId(32);
        tokens.put(token, device);
        return token;
    }

    private String newId(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static byte[] readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        int remaining = length != null ? Integer.parseInt(length) : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = session.getInputStream();
        byte[] buffer = new byte[8192];
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) break;
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private static Response json(JSONObject json) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", json.toString());
    }

    private static Response status(Response.Status status) {
        return newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
    }
}
