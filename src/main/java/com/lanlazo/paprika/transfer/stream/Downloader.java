package com.lanlazo.paprika.transfer.stream;

import android.net.Uri;

import java.io.IOException;
import java.net.URL;

/**
 * Moves the bytes of one file between this device and a transfer URL: transfer sends a local file,
 * download receives one. Both resume from an offset and report START, PROGRESS and END events.
 */
public abstract class Downloader {

    public interface ProgressListener {
        /** bytesDownloaded counts from the file's start, including the bytes before the offset. */
        void onProgress(URL url, long bytesDownloaded, long bytesTotal, int eventType);
    }

    public static final class Event {
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int END = 3;

        private Event() {}
    }

    /** The other side refused or broke off the file (as opposed to a local read or write error). */
    public static class DownloadException extends IOException {
        public DownloadException(String message) {
            super(message);
        }
    }

    /**
     * Sends file, whose size is length, to url from the later of offset (where the other side's
     * entry resumes) and start (the file state's offset). A failure is kept and thrown by the
     * stream's close.
     */
    public abstract void transfer(Uri file, long offset, long length, long start, URL url);

    /** Receives url into target, appending from offset. */
    public abstract void download(URL url, Uri target, long offset) throws IOException;
}
