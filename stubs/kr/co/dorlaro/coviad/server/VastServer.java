/*
 * Stand-in for the Covi VAST ad server (an ad service that can't be had). A NanoHTTPD server on
 * 127.0.0.1: ads are registered per pcode and category (addAd), GET /vast/vast.do answers the
 * query's ad as a VAST 3 document whose impression, tracking, click and ctp urls point back at
 * this server (or a VAST <Error> when no ad fits), GET /media/{ad}.wav serves the ad's media (silence
 * of the ad's duration: the stand-in has no video to give) and GET /track/{ad}/{event} records the hit.
 * Point kr.co.dorlaro.coviad.vast.VastDocument.serverUrl at getVastUrl().
 */
package kr.co.dorlaro.coviad.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastServer extends NanoHTTPD {
    private static final String[] QUARTILES = {"start", "vimp", "sec15", "sec30", "qtr1", "qtr2", "qtr3", "qtr4"};

    private final Map<String, Integer> adsByPlacement = new HashMap<>();
    private final Map<Integer, String[]> ads = new HashMap<>();
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<>());

    public VastServer() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String getVastUrl() {
        return base() + "/vast/vast.do";
    }

    private String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Registers an ad for pcode and category; returns its id. */
    public synchronized int addAd(String pcode, String category, int durationSec, String landingUrl, String endCard) {
        int id = ads.size() + 1;
        ads.put(id, new String[]{String.valueOf(durationSec), landingUrl, endCard});
        adsByPlacement.put(pcode + "/" + category, id);
        return id;
    }

    /** The tracking hits received, as "adId/event". */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The query parameters of each VAST request. */
    public List<Map<String, String>> queries() {
        synchronized (queries) {
            return new ArrayList<>(queries);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/vast/vast.do")) {
            Map<String, String> query = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                query.put(e.getKey(), e.getValue().get(0));
            }
            queries.add(query);
            return xml(vast(query));
        }
        if (uri.startsWith("/media/") && uri.endsWith(".wav")) {
            String[] ad;
            synchronized (this) {
                ad = ads.get(Integer.valueOf(uri.substring("/media/".length(), uri.length() - 4)));
            }
            if (ad != null) {
                byte[] wav = silence(Integer.parseInt(ad[0]));
                return newFixedLengthResponse(Response.Status.OK, "audio/wav", new java.io.ByteArrayInputStream(wav), wav.length);
            }
        }
        if (uri.startsWith("/track/")) {
            hits.add(uri.substring("/track/".length()));
            return newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private synchronized String vast(Map<String, String> query) {
        if (query.get("pcode") == null || query.get("category") == null) {
            return error("E100", "pcode, category 필수");
        }
        Integer id = adsByPlacement.get(query.get("pcode") + "/" + query.get("category"));
        if (id == null) {
            return error("E001", "광고 없음");
        }
        String[] ad = ads.get(id);
        int duration = Integer.parseInt(ad[0]);
        String track = base() + "/track/" + id + "/";
        StringBuilder events = new StringBuilder();
        for (String event : QUARTILES) {
            if (event.startsWith("sec") && Integer.parseInt(event.substring(3)) > duration) continue;
            events.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(track).append(event)
                    .append("]]></Tracking>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>"
                + "<AdSystem>covi</AdSystem><Impression><![CDATA[" + track + "imp]]></Impression>"
                + "<Creatives><Creative id=\"" + id + "\"><Linear>"
                + String.format("<Duration>%02d:%02d:%02d</Duration>", duration / 3600, duration / 60 % 60, duration % 60)
                + "<TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[" + ad[1] + "]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + track + "click]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/wav\" width=\"1280\" height=\"720\">"
                + "<![CDATA[" + base() + "/media/" + id + ".wav]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives>"
                + "<Extensions><Extension type=\"native\"><title>ad " + id + "</title><landingTitle>more</landingTitle>"
                + "<endCard><![CDATA[" + ad[2] + "]]></endCard></Extension>"
                + "<Extension type=\"ctp\"><![CDATA[" + track + "ctp]]></Extension></Extensions>"
                + "</InLine></Ad></VAST>";
    }

    /** A mono 8 kHz mu-law WAV file of silence. */
    private static byte[] silence(int seconds) {
        int rate = 8000, size = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 7).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        for (int i = 0; i < size; i++) b.put((byte) 0xFF);
        return b.array();
    }

    private static String error(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Error code=\"" + code + "\">"
                + message + "</Error></VAST>";
    }

    private static Response xml(String body) {
        return newFixedLengthResponse(Response.Status.OK, "application/xml; charset=utf-8", body);
    }
}
