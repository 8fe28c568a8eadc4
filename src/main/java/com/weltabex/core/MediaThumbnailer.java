/*
 * start launches the worker thread if none is alive and sets the browser it reports to. stop
 * interrupts that thread, which ends at its next take. Jobs queue without bound. For each job a
 * mini thumbnail is made from the file path, scaled to the target width with its aspect ratio
 * kept, stored on the entry and announced to the browser from the worker thread.
 */
package com.weltabex.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;

import com.weltabex.interfaces.IVideoBrowser;
import com.weltabex.model.MediaEntry;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Makes the video lists' thumbnails on a thread of its own: each queued entry without a picture gets
 * one (a quarter of the display wide), then the list is told to redraw that entry.
 */
public class MediaThumbnailer implements Runnable {

    private final LinkedBlockingQueue<MediaEntry> jobs = new LinkedBlockingQueue<MediaEntry>();
    private final int width;
    private volatile IVideoBrowser browser;
    private Thread thread;

    public MediaThumbnailer(Context context, Display display) {
        // A quarter of the display width, and at least 1 so createScaledBitmap never gets zero. A
        // 1080-pixel display gives 270.
        width = Math.max(display.getWidth() / 4, 1);
    }

    public synchronized void start(IVideoBrowser browser) {
        this.browser = browser;
        // A thread that has ended is replaced. A running one keeps going and reports to the new
        // browser from then on.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this, "MediaThumbnailer");
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            // A take that is waiting ends at once. A thumbnail already being made is finished
            // first, and the loop then stops at its next check.
            thread.interrupt();
            thread = null;
        }
    }

    public void clearJobs() {
        jobs.clear();
    }

    public void addJob(MediaEntry entry) {
        // Entries that already have a picture are skipped, but an entry can still be queued twice
        // before its first job is done.
        if (entry.getPicture() == null) {
            jobs.offer(entry);
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            MediaEntry entry;
            try {
                entry = jobs.take();
            } catch (InterruptedException e) {
                return;
            }
            // Only the Uri's path is used. A null result means no frame could be made, and the
            // entry stays without a picture.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(Uri.parse(entry.getLocation()).getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame == null) {
                continue;
            }
            // Keeps the aspect ratio with integer division: a 320×240 frame at width 270 gives
            // 240*270/320 = 202.
            int height = Math.max(frame.getHeight() * width / frame.getWidth(), 1);
            entry.setPicture(Bitmap.createScaledBitmap(frame, width, height, true));
            IVideoBrowser current = browser;
            if (current != null) {
                current.setItemToUpdate(entry);
            }
        }
    }
}
