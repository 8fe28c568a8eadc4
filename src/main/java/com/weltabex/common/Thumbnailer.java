/*
 * Runs one worker thread that takes media from a blocking queue, grabs a frame of each with
 * ThumbnailUtils, scales it to a fixed width with its aspect ratio kept, and stores it in
 * BitmapCache under the media's location. start binds a screen through a Browser adapter and
 * starts the thread only when none is alive; stop interrupts it and resets the bound screen's
 * barrier. After each picture the worker calls the screen's setThumb, then blocks in await, so
 * pictures reach the screen one at a time.
 */
package com.weltabex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;

import com.weltabex.view.FileListFragment;
import com.weltabex.view.VideoAllFragment;

import org.beltalio.mmengine.Media;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Makes the old list screens' video thumbnails on a thread of its own: each queued media gets a
 * picture (a quarter of the display wide) kept in BitmapCache under its location, then the screen
 * is told and the thread waits until the screen's handler has shown it.
 */
public class Thumbnailer implements Runnable {

    /**
     * The three calls the worker needs from a screen, so one loop serves both fragment types.
     */
    interface Browser {
        void setThumb(Media media);

        void await() throws Exception;

        void resetBarrier();
    }

    private final LinkedBlockingQueue<Media> jobs = new LinkedBlockingQueue<Media>();
    private final int width;
    /**
     * Written by start on the caller's thread and read by the worker, hence volatile.
     */
    private volatile Browser browser;
    private Thread thread;

    public Thumbnailer(Context context, Display display) {
        // A quarter of the display width, at least 1 so scaling never gets a zero width; a
        // 1080-pixel display gives 270.
        width = Math.max(display.getWidth() / 4, 1);
    }

    public void start(final FileListFragment fragment) {
        start(new Browser() {
            public void setThumb(Media media) {
                fragment.setThumbByThumbnailer(media);
            }

            public void await() throws Exception {
                fragment.await();
            }

            public void resetBarrier() {
                fragment.resetBarrier();
            }
        });
    }

    public void start(final VideoAllFragment fragment) {
        start(new Browser() {
            public void setThumb(Media media) {
                fragment.setThumbByThumbnailer(media);
            }

            public void await() throws Exception {
                fragment.await();
            }

            public void resetBarrier() {
                fragment.resetBarrier();
            }
        });
    }

    private synchronized void start(Browser browser) {
        this.browser = browser;
        // A second start only switches the browser; a thread that has ended is replaced by a new
        // one.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this, "Thumbnailer");
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            // Cleared so the next start makes a fresh thread; the bound screen's barrier is reset
            // as well, for a worker that may be waiting in await on it.
            thread = null;
        }
        Browser current = browser;
        if (current != null) {
            current.resetBarrier();
        }
    }

    public void clearJobs() {
        jobs.clear();
    }

    public void addJob(Media media) {
        // Media already in the cache are not queued; the same media can still be queued twice
        // before its picture exists.
        if (BitmapCache.getInstance().get(media.getLocation()) == null) {
            jobs.offer(media);
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            Media media;
            try {
                // Blocks until a job arrives; an interrupt from stop ends the thread here.
                media = jobs.take();
            } catch (InterruptedException e) {
                return;
            }
            // The location is a URI, and its path is the file path ThumbnailUtils reads; with no
            // frame nothing is cached, so a later addJob queues the media again.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(Uri.parse(media.getLocation()).getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame == null) {
                continue;
            }
            // Keeps the aspect ratio: a 640x360 frame at width 270 gives 360*270/640 = 151 after
            // integer division.
            int height = Math.max(frame.getHeight() * width / frame.getWidth(), 1);
            BitmapCache.getInstance().put(media.getLocation(), Bitmap.createScaledBitmap(frame, width, height, true));
            // Read once into a local, since start or stop may change the field meanwhile.
            Browser current = browser;
            if (current == null) {
                continue;
            }
            current.setThumb(media);
            try {
                // Waits until the screen has shown the picture; any other exception falls through
                // to the loop check, which ends the thread once it is interrupted.
                current.await();
            } catch (Exception e) {
                // Interrupted or reset (stop): the next job or the end.
                if (e instanceof InterruptedException) {
                    return;
                }
            }
        }
    }
}
