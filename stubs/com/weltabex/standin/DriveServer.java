// Plain stand-in for the Google Drive API v2 server (an outside server that can't be had): a small
// HTTP server on 127.0.0.1 (free port), the Drive client's root URL. It answers files.list
// (GET drive/v2/files, the q "'<folder>' in parents" part) with the files put in that folder (a file's
// fileExtension is its title's; pageSize of them a page, as Drive pages them, with the next page's
// pageToken, when pageSize is set), and
// each file's downloadUrl (?id=..&e=download) with its bytes. Requests need a token (bearer or access_token) that the sign-in stand-in
// (GoogleAuthUtil) handed out; others get 401.
package com.weltabex.standin;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class DriveServer extends NanoHTTPD {
    private static final class Item {
        final String id, parent, title, mimeType;
        final byte[] body;

        Item(String id, String parent, String title, String mimeType, byte[] body) {
            this.id = id;
            this.parent = parent;
            this.title = title;
            this.mimeType = mimeType;
            this.body = body;
        }
    }

    private final List<Item> items = new ArrayList<>();
    /** Files a files.list page holds (Drive's maxResults); 0: all in one page. */
    public volatile int pageSize;

    public DriveServer() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** The root URL a Drive client is built with. */
    public String rootUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** Puts a file (or, with a null body, a folder) with this id into the parent folder. */
    public synchronized void put(String parent, String id, String title, String mimeType, byte[] body) {
        items.add(new Item(id, parent, title, mimeType, body));
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String auth = session.getHeaders().get("authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : session.getParms().get("access_token");
        if (token == null || GoogleAuthUtil.accountOf(token) == null) {
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "application/json", "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
        }
        String path = session.getUri();
        if (path.equals("/drive/v2/files")) {
            String q = session.getParms().get("q");
            Matcher m = Pattern.compile("'([^']*)' in parents").matcher(q == null ? "" : q);
            String parent = m.find() ? m.group(1) : "root";
            StringBuilder list = new StringBuilder();
            String pageToken = session.getParms().get("pageToken");
            int first = pageToken == null ? 0 : Integer.parseInt(pageToken), index = 0;
            String next = "";
            for (Item i : items) {
                if (i.parent.equals(parent) && index++ >= first) {
                    if (pageSize > 0 && index > first + pageSize) {
                        next = ",\"nextPageToken\":\"" + (first + pageSize) + "\"";
                        break;
                    }
                    list.append(list.length() == 0 ? "" : ",").append("{\"kind\":\"drive#file\",\"id\":\"").append(i.id)
                            .append("\",\"title\":\"").append(i.title).append("\",\"mimeType\":\"").append(i.mimeType).append('"');
                    if (i.body != null) {
                        list.append(",\"fileExtension\":\"").append(i.title.substring(i.title.lastIndexOf('.') + 1)).append('"');
                        list.append(",\"fileSize\":\"").append(i.body.length).append("\",\"downloadUrl\":\"").append(rootUrl())
                                .append("download?id=").append(i.id).append("&e=download\"");
                    }
                    list.append('}');
                }
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"kind\":\"drive#fileList\",\"items\":[" + list + "]" + next + "}");
        }
        if (path.equals("/download")) {
            for (Item i : items) {
                if (i.body != null && i.id.equals(session.getParms().get("id"))) {
                    return newFixedLengthResponse(Response.Status.OK, i.mimeType, new ByteArrayInputStream(i.body), i.body.length);
                }
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{\"error\":{\"code\":404}}");
    }
}
