// Plain stand-in for the KMP Connect PC server (a program on a PC of the user's LAN, can't be had):
// an HTTP server on 127.0.0.1 (free port) with the server hash it is given. SETGUID?iHash=&guid=
// lets a device in (answers "OK", or "hash error" for another hash); LIST?iHash=&fid=&ReqUP=&guid=
// answers the folder fid's entries (the files the test shares under each folder id) as the
// <data><item>...</item></data> list (with ReqUP=1 the entries of the folder holding fid: one level up),
// or "guid error" to a device that has not set its guid; GetDown?iHash=&hash=&guid= and GetSubtitle?...
// answer the bytes of the shared file with that hash and of its subtitle (404 for none).
// The KMP Connect server entry the app gets (its IP address and port) points the code at it.
package com.weltabex.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public class ConnectPcServer extends NanoHTTPD {
    private final String hash;
    private final Set<String> guids = Collections.synchronizedSet(new HashSet<>());
    /** Folder id to its entries, each a map of the item's fields (fid, title, hash, size, ext ...). */
    private final Map<String, List<Map<String, String>>> folders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, byte[]> videos = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, byte[]> subtitles = Collections.synchronizedMap(new HashMap<>());

    public ConnectPcServer(String hash) throws IOException {
        super("127.0.0.1", 0);
        this.hash = hash;
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String ip() {
        return "127.0.0.1";
    }

    public String port() {
        return String.valueOf(getListeningPort());
    }

    public void share(String folderId, Map<String, String> item) {
        folders.computeIfAbsent(folderId, k -> new ArrayList<>()).add(item);
    }

    /** The contents of the shared file with this hash and of its subtitle (null for none). */
    public void content(String fileHash, byte[] video, byte[] subtitle) {
        videos.put(fileHash, video);
        if (subtitle != null) {
            subtitles.put(fileHash, subtitle);
        }
    }

    public boolean knows(String guid) {
        return guids.contains(guid);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> p = session.getParms();
        if (!hash.equals(p.get("iHash"))) {
            return newFixedLengthResponse("hash error");
        }
        switch (session.getUri()) {
            case "/SETGUID":
                if (p.get("guid") == null || p.get("guid").isEmpty()) {
                    return newFixedLengthResponse("guid error");
                }
                guids.add(p.get("guid"));
                return newFixedLengthResponse("OK");
            case "/LIST":
                if (!guids.contains(p.get("guid"))) {
                    return newFixedLengthResponse("guid error");
                }
                String fid = p.get("fid") == null ? "" : p.get("fid");
                return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=utf-8",
                        list("1".equals(p.get("ReqUP")) ? parentOf(fid) : fid));
            case "/GetDown":
            case "/GetSubtitle":
                if (!guids.contains(p.get("guid"))) {
                    return newFixedLengthResponse("guid error");
                }
                byte[] body = ("/GetDown".equals(session.getUri()) ? videos : subtitles).get(p.get("hash"));
                if (body == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(body), body.length);
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
    }

    /** The folder whose entries hold the folder fid (the top folder "" for one it does not know). */
    private String parentOf(String fid) {
        synchronized (folders) {
            for (Map.Entry<String, List<Map<String, String>>> folder : folders.entrySet()) {
                for (Map<String, String> item : folder.getValue()) {
                    if (fid.equals(item.get("fid"))) {
                        return folder.getKey();
                    }
                }
            }
        }
        return "";
    }

    private String list(String fid) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
        List<Map<String, String>> items = folders.get(fid == null ? "" : fid);
        if (items != null) {
            synchronized (items) {
                for (Map<String, String> item : items) {
                    xml.append("<item>");
                    for (Map.Entry<String, String> e : item.entrySet()) {
                        xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                                .append("</").append(e.getKey()).append('>');
                    }
                    xml.append("</item>");
                }
            }
        }
        return xml.append("</data>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
