// Plain stand-in for the app maker's servers (outside servers that can't be had): the log servers
// (log.*: MobileApp, AppStream, Connect ...), the push server (push/setAppInfo), the data and CDN
// servers (country code, TV box list and on/off, house text ad) and the KMP Connect cloud API
// (kmp_connect/insert_device, insert_server_in_device, get_app_server_list, delete_server_in_device).
// A small HTTP server on 127.0.0.1 (free port). The code names these servers by host name; the
// device's HTTP proxy setting (http.proxyHost/http.proxyPort, see useAsProxy) points it here, and the
// server answers by the requested host and path: log lines and push registrations are kept,
// files are served from what the test puts in, and the KMP Connect devices and servers are its own state.
package com.weltabex.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class VendorServer extends NanoHTTPD {
    /** One request: host, path and parameters. */
    public static final class Call {
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Call(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return host + path + params;
        }
    }

    private static final class Content {
        final byte[] body;
        final String type;

        Content(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** Every request received, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** Push registrations: device_id to the token_id sent last. */
    public final Map<String, String> pushTokens = Collections.synchronizedMap(new HashMap<>());
    /** KMP Connect: device_sq to the device's servers (sd_sq to the PC server's pin number). */
    public final Map<String, Map<String, String>> connectDevices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> deviceByUuid = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, PcServer> pcServers = Collections.synchronizedMap(new LinkedHashMap<>());
    private int lastSdSq;
    private final Map<String, Content> files = Collections.synchronizedMap(new HashMap<>());
    private String oldHost, oldPort;

    public VendorServer() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** Serves body (with its content type) for any host at this path; a null body removes it. */
    public void putFile(String path, byte[] body, String contentType) {
        if (body == null) {
            files.remove(path);
        } else {
            files.put(path, new Content(body, contentType));
        }
    }

    /** Points the HTTP connections of this process at the server, as a device's proxy setting does. */
    public VendorServer useAsProxy() {
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getListeningPort()));
        return this;
    }

    public List<Call> callsTo(String path) {
        List<Call> out = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls) {
                if (c.path.equals(path)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    @Override
    public void stop() {
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
        super.stop();
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> body = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(body);
            }
            String host = session.getHeaders().get("host");
            String path = session.getUri();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                URI uri = URI.create(path.replace(" ", "%20"));
                host = uri.getHost();
                path = uri.getRawPath();
            }
            Map<String, String> params = new HashMap<>(session.getParms());
            params.remove("NanoHttpd.QUERY_STRING");
            calls.add(new Call(host, path, params));
            return answer(host == null ? "" : host, path, params);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
    }

    private Response answer(String host, String path, Map<String, String> p) {
        if (host.startsWith("log.")) {
            return newFixedLengthResponse("OK");
        }
        if (path.endsWith("/push/setAppInfo")) {
            if (isBlank(p.get("device_id")) || isBlank(p.get("token_id"))) {
                return json("{\"result\":\"fail\",\"message\":\"device_id and token_id are needed\"}");
            }
            pushTokens.put(p.get("device_id"), p.get("token_id"));
            return json("{\"result\":\"success\"}");
        }
        if (path.contains("/kmp_connect/")) {
            return connect(path.substring(path.indexOf("/kmp_connect/") + "/kmp_connect/".length()), p);
        }
        Content c = files.get(path);
        if (c == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + path);
        }
        return newFixedLengthResponse(Response.Status.OK, c.type, new ByteArrayInputStream(c.body), c.body.length);
    }

    /** A KMP Connect PC server as the cloud knows it: what the user registered on the PC. */
    public static final class PcServer {
        final String pin, password, name, hash, ip, port;
        final String serverSq;

        PcServer(String serverSq, String pin, String password, String name, String hash, String ip, String port) {
            this.serverSq = serverSq;
            this.pin = pin;
            this.password = password;
            this.name = name;
            this.hash = hash;
            this.ip = ip;
            this.port = port;
        }
    }

    /** Registers a PC server (as the PC program does) under its pin number and password. */
    public void addPcServer(String pin, String password, String name, String hash, String ip, String port) {
        pcServers.put(pin, new PcServer(String.valueOf(100 + pcServers.size()), pin, password, name, hash, ip, port));
    }

    private synchronized Response connect(String api, Map<String, String> p) {
        String[] parts = api.split("/");
        switch (parts[0]) {
            case "insert_device": {
                String uuid = p.get("uuid");
                if (isBlank(uuid)) {
                    return status(Response.Status.BAD_REQUEST, "{\"code\":\"400\",\"result_msg\":\"uuid is needed\"}");
                }
                String deviceSq = deviceByUuid.get(uuid);
                if (deviceSq == null) {
                    deviceSq = String.valueOf(deviceByUuid.size() + 1);
                    deviceByUuid.put(uuid, deviceSq);
                    connectDevices.put(deviceSq, Collections.synchronizedMap(new LinkedHashMap<>()));
                }
                return json("{\"device_sq\":\"" + deviceSq + "\"}");
            }
            case "insert_server_in_device": {
                Map<String, String> servers = connectDevices.get(p.get("device_sq"));
                PcServer pc = pcServers.get(p.get("pin_no"));
                if (servers == null) {
                    return status(Response.Status.NOT_FOUND, "{\"code\":\"404\",\"result_msg\":\"no such device\"}");
                }
                if (pc == null || !pc.password.equals(p.get("pin_pwd"))) {
                    return json("{\"result_msg\":\"EMPTY_SERVER\"}"); // no server by this pin and password
                }
                String sdSq = String.valueOf(++lastSdSq);
                servers.put(sdSq, pc.pin);
                return json("{\"server_sq\":\"" + pc.serverSq + "\",\"result_msg\":\"SUCCESS\"}");
            }
            case "get_app_server_list": {
                String deviceSq = parts.length > 1 ? parts[1] : "";
                Map<String, String> servers = connectDevices.get(deviceSq);
                StringBuilder lists = new StringBuilder();
                if (servers != null) {
                    synchronized (servers) {
                        for (Map.Entry<String, String> e : servers.entrySet()) {
                            PcServer pc = pcServers.get(e.getValue());
                            lists.append(lists.length() == 0 ? "" : ",").append("{\"sd_sq\":\"").append(e.getKey())
                                    .append("\",\"server_sq\":\"").append(pc.serverSq).append("\",\"device_sq\":\"").append(deviceSq)
                                    .append("\",\"pin_no\":\"").append(pc.pin).append("\",\"server_name\":\"").append(pc.name)
                                    .append("\",\"ip_addr_auth\":\"").append(pc.ip).append("\",\"ip_addr_private\":\"").append(pc.ip)
                                    .append("\",\"hash\":\"").append(pc.hash).append("\",\"port\":\"").append(pc.port)
                                    .append("\",\"status\":\"1\"}");
                        }
                    }
                }
                return json("{\"lists\":[" + lists + "]}");
            }
            case "delete_server_in_device": {
                synchronized (connectDevices) {
                    for (Map<String, String> servers : connectDevices.values()) {
                        if (servers.remove(p.get("sd_sq")) != null) {
                            return json("{\"result_msg\":\"SUCCESS\"}");
                        }
                    }
                }
                return status(Response.Status.NOT_FOUND, "{\"code\":\"404\",\"result_msg\":\"no such server\"}");
            }
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such api: " + api);
        }
    }

    private static Response status(Response.Status status, String body) {
        return newFixedLengthResponse(status, "application/json", body);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Response json(String body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body);
    }
}
