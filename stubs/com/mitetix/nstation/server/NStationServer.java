// Plain stand-in for the NStation ad service (an outside server that can't be had): a small HTTP
// server on 127.0.0.1 that answers the SDK's calls from the campaigns, keys and consent text it is
// given, and keeps the visits and inquiries it receives. Point the SDK at it with
// ApiPaths.SERVER = server.baseUrl().
package com.mitetix.nstation.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NStationServer extends NanoHTTPD {
    private final String mkey, mckey;
    /** Campaigns offered; one with "house": true goes to housemd. */
    public final List<JSONObject> campaigns = new ArrayList<>();
    public int adType = 1, rewardType = 1, priceDecimal = 0;
    public String agreeContents = "";
    /** Every call: its path under "path" and its parameters. */
    public final List<Map<String, String>> calls = new ArrayList<>();
    /** Received inquiries (their fields), and the size of each uploaded file under "file<n>". */
    public final List<Map<String, String>> inquiries = new ArrayList<>();

    public NStationServer(String mkey, String mckey) throws IOException {
        super("127.0.0.1", 0);
        this.mkey = mkey;
        this.mckey = mckey;
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                // The SDK writes the form's parts in UTF-8 without naming a charset (NanoHTTPD would read US-ASCII).
                session.getHeaders().merge("content-type", "; charset=UTF-8", String::concat);
                session.parseBody(files);
            }
            Map<String, String> params = new HashMap<>(session.getParms());
            params.put("path", session.getUri());
            calls.add(params);
            if (!mkey.equals(params.get("mkey")) || !mckey.equals(params.get("mckey"))) {
                return error(Response.Status.FORBIDDEN, "unknown media key");
            }
            switch (session.getUri()) {
                case "/req": return json(campaignList());
                case "/visit": return json(new JSONObject().put("result", "ok"));
                case "/campaigns": return json(campaignNames());
                case "/agree_contents": return json(new JSONObject().put("cs_agree_contents", agreeContents));
                case "/cs": return inquiry(params, files);
                default: return error(Response.Status.NOT_FOUND, "no such path");
            }
        } catch (IOException | ResponseException | JSONException e) {
            return error(Response.Status.BAD_REQUEST, e.toString());
        }
    }

    private JSONObject campaignList() throws JSONException {
        JSONArray camp = new JSONArray(), house = new JSONArray();
        for (JSONObject c : campaigns) {
            (c.optBoolean("house") ? house : camp).put(c);
        }
        return new JSONObject().put("adtype", adType).put("rewardtype", rewardType)
                .put("pricedecimal", priceDecimal).put("camp", camp).put("housemd", house);
    }

    private JSONObject campaignNames() throws JSONException {
        JSONArray camp = new JSONArray();
        for (JSONObject c : campaigns) {
            camp.put(new JSONObject().put("campid", c.getInt("campid")).put("name", c.getString("name")));
        }
        return new JSONObject().put("camp", camp);
    }

    private Response inquiry(Map<String, String> params, Map<String, String> files) throws JSONException {
        for (String field : new String[]{"userid", "email", "tel", "cstype", "campid", "name", "content"}) {
            String value = params.get(field);
            if (value == null || value.isEmpty()) {
                return error(Response.Status.BAD_REQUEST, "missing " + field);
            }
        }
        Map<String, String> inquiry = new HashMap<>(params);
        int n = 0;
        for (String path : files.values()) {
            inquiry.put("file" + n++, String.valueOf(new File(path).length()));
        }
        inquiries.add(inquiry);
        return json(new JSONObject().put("result", "ok").put("csid", inquiries.size()));
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private static Response error(Response.Status status, String message) {
        return newFixedLengthResponse(status, "application/json", "{\"error\":" + JSONObject.quote(message) + "}");
    }
}
