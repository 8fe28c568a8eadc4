package com.lanlazo.paprika.transfer.http;

import android.content.Context;

import com.lanlazo.paprika.transfer.AuthTokenValue;
import com.lanlazo.paprika.transfer.auth.NetworkStatus;
import com.lanlazo.paprika.transfer.stream.TransferDownloader;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One side's view of a transfer on the transfer server (url + "transfer/{key}"): each request
 * tells the server an action ("query", "transfer", "complete", "cancel", "fail") with this side's
 * files, and the reply gives the transfer's status, the connection mode and, per file, how much
 * has arrived, where to resume and the URL of its bytes. The sender has entries from the start
 * (refresh); the receiver learns them from the replies (request).
 */
public class TransferInfo {

    public static final class ConnectionMode {
        public static final int NONE = 0, ACTIVE = 1, PASSIVE = 2, SERVER = 3;

        private ConnectionMode() {}
    }

    /** A file of the transfer: its name, size and time (seconds), and what the last reply said of it. */
    public static class FileEntry {
        public final String name;
        public long size;
        public long time;
        public long transferred;
        public long offset;
        public String url;

        public FileEntry(String name, long size, long time) {
            this.name = name;
            this.size = size;
            this.time = time;
        }
    }

    /** The server's state of a sent file: the bytes it holds (state), the size and where to resume. */
    public static class FileStatus {
        public final long state, size, offset;

        FileStatus(long state, long size, long offset) {
            this.state = state;
            this.size = size;
            this.offset = offset;
        }
    }

    /** What the receiver holds of a file: its length (-1 if absent) and time in seconds. */
    public static class ResponseFile {
        final String name;
        final long length, lastModified;

        public ResponseFile(String name, long length, long lastModified) {
            this.name = name;
            this.length = length;
            this.lastModified = lastModified;
        }
    }

    public String apiKey;
    public AuthTokenValue authToken;
    public URL url;
    public boolean resumeEnabled;
    public int resumeCount;
    public boolean limited;
    public volatile boolean noRetry;
    public volatile boolean finished;
    public boolean failedByPeer;
    public String resultKey;
    public long elapsedMillis;
    public int connectionMode = ConnectionMode.NONE;
    public long[] transferredSizes;
    public final List<String> failedHosts = new CopyOnWriteArrayList<>();

    private final Context context;
    private final String key;
    private final boolean isServer;
    private FileEntry[] entries;
    private ResponseFile[] responseFiles;
    private volatile String status;
    private String action;
    private String peerDevice;
    private volatile int limit;
    private TransferDownloader stream;
    private final TaskResult http = new TaskResult();

    public TransferInfo(Context context, String key, boolean isServer) {
        this(context, key, null, isServer);
    }

    public TransferInfo(Context context, String key, FileEntry[] entries, boolean isServer) {
        this.context = context;
        this.key = key;
        this.entries = entries;
        this.isServer = isServer;
    }

    /** The sender's step: tells the server the action and its file list. */
    public void refresh(String action, NetworkStatus networkStatus) throws IOException, JSONException {
        request(action, networkStatus);
    }

    /** Tells the server the action and this side's files, and takes its reply. */
    public synchronized void request(String action, NetworkStatus networkStatus) throws IOException, JSONException {
        JSONObject payload = new JSONObject();
        payload.put("action", action);
        payload.put("server", isServer);
        if (networkStatus != null) payload.put("network", networkStatus.type);
        payload.put("failed_hosts", new JSONArray(failedHosts));
        JSONArray files = new JSONArray();
        if (responseFiles != null) {
            for (ResponseFile f : responseFiles) {
                files.put(new JSONObject().put("name", f.name).put("length", f.length).put("time", f.lastModified));
            }
            payload.put("role", "recv");
        } else if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                files.put(new JSONObject().put("name", entries[i].name).put("size", entries[i].size)
                        .put("time", entries[i].time)
                        .put("transferred", transferredSizes != null && i < transferredSizes.length ? transferredSizes[i] : 0));
            }
            payload.put("role", "send");
        } else {
            payload.put("role", "recv");
        }
        payload.put("files", files);

        if (url == null) throw new IOException("No transfer server");
        http.apiKey = apiKey;
        http.authTokenValue = authToken;
        JSONObject reply = http.request(new URL(url, "transfer/" + URLEncoder.encode(key, "UTF-8")), payload);

        status = reply.optString("status", null);
        this.action = reply.optString("action", action);
        peerDevice = reply.optString("peer_device", null);
        resultKey = reply.optString("result_key", resultKey);
        limited = reply.optBoolean("limited", false);
        resumeCount = reply.optInt("resume_count", resumeCount);
        String mode = reply.optString("connection", "");
        connectionMode = mode.equals("active") ? ConnectionMode.ACTIVE
                : mode.equals("passive") ? ConnectionMode.PASSIVE
                : mode.equals("server") ? ConnectionMode.SERVER : ConnectionMode.NONE;
        if ("cancel".equals(status) && !"cancel".equals(action)) failedByPeer = true;

        JSONArray list = reply.optJSONArray("files");
        if (list != null) {
            FileEntry[] received = new FileEntry[list.length()];
            for (int i = 0; i < received.length; i++) {
                JSONObject f = list.getJSONObject(i);
                received[i] = new FileEntry(f.getString("name"), f.optLong("size", -1), f.optLong("time", 0));
                received[i].transferred = f.optLong("transferred", 0);
                received[i].offset = f.optLong("offset", 0);
                received[i].url = f.optString("url", null);
            }
            entries = received;
            if (transferredSizes == null || transferredSizes.length != received.length) {
                transferredSizes = new long[received.length];
            }
        }
        if ("transfer".equals(status) && stream == null) {
            stream = new TransferDownloader(context, this);
        }
    }

    public String getStatus() {
        return status;
    }

    public String getAction() {
        return action;
    }

    public String getPeerDevice() {
        return peerDevice;
    }

    public synchronized void setFiles(ResponseFile[] files) {
        this.responseFiles = files;
    }

    public int getFileCount() {
        return entries != null && status != null ? entries.length : 0;
    }

    public FileEntry getFile(int index) {
        return entries[index];
    }

    public FileEntry getFileEntry(int index) {
        return entries[index];
    }

    public FileStatus getFileStatus(int index) {
        FileEntry e = entries[index];
        return new FileStatus(e.transferred, e.size, e.offset);
    }

    /** A file the other side already holds in full. */
    public boolean isSkipped(int index) {
        FileEntry e = entries[index];
        return e.size >= 0 && e.offset >= e.size;
    }

    /** The stream of this info, made when the server first lets the transfer run. */
    public TransferDownloader getStream() {
        return stream;
    }

    /** Caps this info's stream at bytesPerSecond; 0 lifts the cap. */
    public void setLimit(int bytesPerSecond) {
        limit = bytesPerSecond;
    }

    public int getLimit() {
        return limit;
    }

    /** Ends this info's part: tells the server the final status and the error name. */
    public void finish(String status, String error, NetworkStatus networkStatus) throws IOException, JSONException {
        finished = true;
        JSONObject payload = new JSONObject().put("action", status).put("error", error);
        if (networkStatus != null) payload.put("network", networkStatus.type);
        if (url == null) throw new IOException("No transfer server");
        http.apiKey = apiKey;
        http.authTokenValue = authToken;
        http.request(new URL(url, "transfer/" + URLEncoder.encode(key, "UTF-8")), payload);
        this.status = status;
    }

    public void finish(String status, String error) throws IOException, JSONException {
        finish(status, error, null);
    }

    /** Gives up this side; the next request tells the server "cancel". */
    public void cancel() {
        finished = true;
        TransferDownloader s = stream;
        if (s != null) s.abort();
        http.cancel();
    }

    /** Cancels and allows no retry (the task was canceled). */
    public void stop() {
        noRetry = true;
        cancel();
    }
}
