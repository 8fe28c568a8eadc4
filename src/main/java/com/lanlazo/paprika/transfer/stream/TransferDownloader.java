/*
 * Carries the bytes of a TransferInfo's files: transfer posts the tail of a local file, and
 * download writes a response into a local file from an offset. Both open their connection through
 * open, which adds the offset query parameter and the API key and records the connection so that
 * abort can break it. Each buffer passes through checkAborted, throttle and the progress listener,
 * and each call adds its wall time to info.elapsedMillis. transfer keeps its first error for close
 * to throw, while download throws at once. abort sets a flag that open, every loop pass and close
 * all check.
 */
package com.lanlazo.paprika.transfer.stream;

import android.content.Context;
import android.net.Uri;

import com.lanlazo.paprika.transfer.http.TransferInfo;
import com.lanlazo.paprika.transfer.util.StorageUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The stream of one TransferInfo: each file is one HTTP request to its URL on the transfer server
 * (a POST of the bytes from the offset, or a GET from the offset). Keeps the info's elapsed time,
 * honours its rate limit, and stops when the info stops.
 */
public class TransferDownloader extends Downloader {
    /**
     * Upper bound of one read, and so of the byte count that one throttle sleep covers.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    private final Context context;
    private final TransferInfo info;
    private ProgressListener listener;
    private IOException failure;
    private volatile HttpURLConnection connection;
    private volatile boolean aborted;

    public TransferDownloader(Context context, TransferInfo info) {
        this.context = context;
        this.info = info;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void transfer(Uri file, long offset, long length, long start, URL url) {
        // The later resume point wins: with offset 100 and start 250 sending begins at 250, and
        // negative values clamp to 0.
        long from = Math.max(Math.max(offset, start), 0);
        long begin = System.currentTimeMillis();
        try {
            HttpURLConnection conn = open(url, from);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Content-Length is the bytes still to send: with length 1000 from 250 that is 750,
            // and it is 0 when from is past the end.
            conn.setFixedLengthStreamingMode(Math.max(length - from, 0));
            // Progress counts from the file's start, so START already reports the bytes before
            // from.
            notify(url, from, length, Event.START);
            long done = from;
            try (InputStream in = openInput(file); OutputStream out = conn.getOutputStream()) {
                skipFully(in, from);
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                // Each read is capped at the bytes still owed, so no more than the declared length
                // is written even if the file has grown.
                while (done < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
                    // Checked after each read, so an abort stops the loop before the next write.
                    checkAborted();
                    out.write(buffer, 0, n);
                    done += n;
                    throttle(n);
                    notify(url, done, length, Event.PROGRESS);
                }
            }
            // The status is read only after the body is fully sent.
            finish(conn, url);
            notify(url, done, length, Event.END);
        } catch (IOException e) {
            // Only the first failure is kept and the method returns normally; close throws it.
            if (failure == null) failure = e;
        } finally {
            connection = null;
            // Counted in finally, so failed attempts also add their time.
            info.elapsedMillis += System.currentTimeMillis() - begin;
        }
    }

    @Override
    public void download(URL url, Uri target, long offset) throws IOException {
        long begin = System.currentTimeMillis();
        try {
            HttpURLConnection conn = open(url, offset);
            // No method is set, so this sends a GET from the requested offset.
            int code = conn.getResponseCode();
            if (code >= 400) {
                // Disconnected here because nothing later reads or closes this response.
                conn.disconnect();
                throw new DownloadException("HTTP " + code + " " + url);
            }
            // -1 when the server sends no Content-Length; otherwise, for example, offset 500 plus
            // 1500 remaining gives a total of 2000.
            long remaining = conn.getContentLengthLong();
            long total = remaining >= 0 ? offset + remaining : -1;
            notify(url, offset, total, Event.START);
            long done = offset;
            try (InputStream in = conn.getInputStream(); OutputStream out = openOutput(target, offset)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    checkAborted();
                    out.write(buffer, 0, n);
                    done += n;
                    throttle(n);
                    notify(url, done, total, Event.PROGRESS);
                }
            }
            // A truncated stream can be detected only when the total is known.
            if (total >= 0 && done < total) {
                throw new DownloadException("Stream ended at " + done + " of " + total);
            }
            notify(url, done, total, Event.END);
        } finally {
            connection = null;
            info.elapsedMillis += System.currentTimeMillis() - begin;
        }
    }

    /**
     * Ends this pass over the files and throws the first failure of its transfers. Every file is
     * its own request, so no connection stays open for the resume count to keep.
     */
    public void close(int resumeCount) throws IOException {
        // Cleared before throwing, so the next pass starts without the old error.
        IOException e = failure;
        failure = null;
        if (e != null) throw e;
        checkAborted();
    }

    /** Breaks off the request in progress; this stream transfers nothing more. */
    public void abort() {
        aborted = true;
        HttpURLConnection conn = connection;
        if (conn != null) conn.disconnect();
    }

    private HttpURLConnection open(URL url, long offset) throws IOException {
        checkAborted();
        String spec = url.toString();
        // The offset goes into the query string: a URL ending "/f" becomes "/f?offset=250", and
        // one ending "?a=1" becomes "?a=1&offset=250".
        URL target = new URL(spec + (spec.contains("?") ? "&" : "?") + "offset=" + offset);
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        if (info.apiKey != null) conn.setRequestProperty("X-Api-Key", info.apiKey);
        // Recorded so that abort, from another thread, can disconnect it.
        connection = conn;
        return conn;
    }

    private void finish(HttpURLConnection conn, URL url) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 400) {
            throw new DownloadException("HTTP " + code + " " + url);
        }
        // Closing the response stream completes the exchange; its body is not read.
        conn.getInputStream().close();
    }

    private void notify(URL url, long done, long total, int event) {
        if (listener != null) listener.onProgress(url, done, total, event);
    }

    private void checkAborted() throws IOException {
        if (aborted) throw new IOException("Transfer stopped");
    }

    private void throttle(int bytes) {
        int limit = info.getLimit();
        if (limit <= 0) return;
        try {
            // Sleeps long enough to keep the average at the limit: 65536 bytes at 32768 bytes per
            // second sleeps 2000 ms.
            Thread.sleep(bytes * 1000L / limit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the calling thread still sees the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    private InputStream openInput(Uri file) throws IOException {
        // File URIs are opened directly; other URIs go through the ContentResolver, which may
        // return null.
        if (StorageUtils.isFileUri(file)) return new FileInputStream(StorageUtils.toFile(file));
        InputStream in = context.getContentResolver().openInputStream(file);
        if (in == null) throw new IOException("Cannot read " + file);
        return in;
    }

    private OutputStream openOutput(Uri target, long offset) throws IOException {
        if (StorageUtils.isFileUri(target)) {
            final RandomAccessFile file = new RandomAccessFile(StorageUtils.toFile(target), "rw");
            // Drops anything past the resume point before writing: a 3000-byte partial file
            // resumed at 2000 is cut to 2000 bytes, and writing starts there.
            file.setLength(offset);
            file.seek(offset);
            return new OutputStream() {
                @Override public void write(int b) throws IOException { file.write(b); }
                @Override public void write(byte[] b, int off, int len) throws IOException { file.write(b, off, len); }
                @Override public void close() throws IOException { file.close(); }
            };
        }
        // Appends when resuming from a non-zero offset, and writes from the start otherwise.
        OutputStream out = context.getContentResolver().openOutputStream(target, offset > 0 ? "wa" : "w");
        if (out == null) throw new IOException("Cannot write " + target);
        return out;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            // skip may move fewer bytes than asked, so it is repeated; a result of 0 or less is
            // treated as the end of the file.
            if (n <= 0) throw new IOException("File is shorter than the offset");
            count -= n;
        }
    }
}
