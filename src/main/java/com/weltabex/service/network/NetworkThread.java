/*
 * Runs network requests away from the caller's thread. execute wraps a request and its callback in
 * an ExecuteRunnable and appends it to a shared queue. A daemon looper thread takes one queued
 * item per handler message and hands it to a fixed pool of three worker threads. Each worker calls
 * the request's onParams, fetches through HttpUtils with up to three attempts, parses the response
 * into a Result and ends by calling onResult. mQueue holds pending work under its own lock, and
 * mSync is the monitor the looper thread waits on while the queue is empty; push and the shutdown
 * hook wake it.
 */
package com.weltabex.service.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltabex.GlobalApplication;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkThread {
    public static final String TAG = "NetworkThread";

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;

    /**
     * This is the total number of HttpUtils.get attempts per request, not the number of extra
     * retries.
     */
    private static final int RETRY_COUNT = 3;

    private static NetworkThread singleton;

    /**
     * Creates the instance on first use. Its constructor starts the looper thread, so the first
     * execute call also starts the background work.
     */
    private static NetworkThread getInstance() {
        if (singleton == null)
            singleton = new NetworkThread();

        return singleton;
    }

    /**
     * Returns at once. The callback methods later run on a pool thread, not on the caller's
     * thread.
     */
    public static void execute(IRequest request, ICallback callback) {
        getInstance().push(new ExecuteRunnable(request, callback));
    }

    private final TaskThread mThread = new TaskThread();

    private final List<ExecuteRunnable> mQueue;
    /**
     * Used only for waiting and waking: poll waits on it while the queue is empty, and push and
     * the shutdown hook notify it.
     */
    private final Object mSync;

    NetworkThread() {
        mThread.setPriority(Thread.NORM_PRIORITY);
        mThread.setDaemon(true);
        // The thread starts before mQueue is assigned. poll is reached only from handleMessage
        // after a push has posted a message, and a push cannot happen before construction returns.
        mThread.start();

        mQueue = new LinkedList<ExecuteRunnable>();
        mSync = new Object();

        // At JVM shutdown, sets the flag and wakes a looper thread that may be blocked in poll, so
        // its loop sees the flag and returns null.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                if (mThread.isShutdown() == false) {
                    mThread.shutdown();

                    NetworkThread.this.syncNotify();
                }
            }
        });
    }

    /**
     * Adds the task under the mQueue lock, then wakes a waiting poll and posts a message so the
     * looper thread takes the task. post can block this caller until the handler exists.
     */
    private void push(final ExecuteRunnable task) {
        synchronized (mQueue) {
            mQueue.add(task);
        }

        syncNotify();
        mThread.post();
    }

    /**
     * Runs on the looper thread and returns the oldest queued task. If the queue is empty, it
     * drops the mQueue lock and waits on mSync, then checks again. It returns null only once
     * shutdown is flagged.
     */
    private ExecuteRunnable poll() {
        while (mQueue != null && !mThread.isShutdown()) {
            synchronized (mSync) {
                synchronized (mQueue) {
                    if (mQueue.size() > 0) {
                        ExecuteRunnable task = mQueue.remove(0);
                        if (task != null)
                            return task;
                    }
                }

                syncWait();
            }
        }

        return null;
    }

    private void syncNotify() {
        synchronized (mSync) {
            mSync.notify();
        }
    }

    /**
     * An interrupt only ends the wait early; poll's loop then re-checks the queue and the flag.
     */
    private void syncWait() {
        synchronized (mSync) {
            try {
                mSync.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private static void safeSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static class SimpleCallback implements ICallback {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onProgress(int value) {
        }

        @Override
        public void onResult(Result result) {
        }
    }

    public static interface ICallback {
        public void onPrepare();
        public void onProgress(int value);
        public void onResult(Result result);
    }

    public static interface NotifyListener {
        public void notifyPrepare();
        public void notifyProgress(int value);
        public void notifyResult(Result result);
    }

    public static interface IRequest {
        public String getURL();
        public String getContent();
        public String getCharSet();
        public String getReqMethod();

        public void onParams();
        public void onRequestProperty(URLConnection con);
        public void addFile(String field, String path);
        public boolean isMultipartContent();
        public int getFileCount();
        public NetParam getParam();
        public NetParam getFiles();
        public void addParam(String key, Object value);
        public void addParam(NetParam param);
        public void clearParams();
        public boolean isFixedLengthStreamingMode();
        public int getMultipartContentLength();
        public String getMultipartContent();
        public String getMultipartFileDescription(String boundary, File file);
        public Map<String, Object> parse(String data, boolean unescape);
        public void execute(ICallback callback);
    }

    public static class Result {
        private final IRequest request;
        private final Map<String, Object> data;

        public Result(IRequest request) {
            this.request = request;
            data = new HashMap<String, Object>();
        }

        public IRequest getRequest() {
            return request;
        }

        public void putData(Map<String, Object> data) {
            this.data.putAll(data);
        }

        public Map<String, Object> getData() {
            return data;
        }

        /**
         * True only when the parsed map holds "cmd" equal to "ok", so a request that got no
         * response or whose parse failed gives an invalid Result.
         */
        public boolean isValid() {
            return data != null && "ok".equals(data.get("cmd"));
        }

        public Object get(String key) {
            return data.get(key);
        }

        /**
         * Returns null when the key is absent. A value that is not a List throws
         * ClassCastException here, and the element type is not checked.
         */
        @SuppressWarnings("unchecked")
        public List<Map<String, Object>> getList(String key) {
            if (data.containsKey(key) == false)
                return null;

            return (List<Map<String, Object>>) data.get(key);
        }

        public boolean containsKey(String key) {
            return data.containsKey(key);
        }
    }

    /**
     * Carries one request from execute to the pool. It also serves as the NotifyListener that is
     * passed to HttpUtils.get.
     */
    static class ExecuteRunnable implements NotifyListener, Runnable {
        private Result result;
        private ICallback callback;

        private ExecuteRunnable(IRequest request, ICallback callback) {
            this.result = new Result(request);
            this.callback = callback;
        }

        @Override
        public void run() {
            // Exceptions thrown by onPrepare and onProgress are dropped; exceptions thrown by
            // onResult are printed.
            notifyPrepare();

            try {
                IRequest request = result.getRequest();
                request.onParams();

                String response = null;
                // Trace: count 3, first call; 3→2 with null, second call; 2→1 with null, third
                // call; 1→0 ends the loop. It also stops at the first non-null response.
                int retryCount = RETRY_COUNT;
                do {
                    response = HttpUtils.get(request, this);
                } while (--retryCount > 0 && response == null);

                // A null or empty response leaves data empty. A null parse result makes putAll
                // throw, which the catch logs.
                if (response != null && response.length() > 0)
                    result.putData(request.parse(response, true));
            } catch (Exception e) {
                GlobalApplication.showLog(TAG, e + "");
            } finally {
                // The finally block runs after success and after a caught exception, so a non-null
                // callback gets one onResult per run.
                notifyResult(result);
            }
        }

        @Override
        public void notifyPrepare() {
            if (callback != null) {
                try {
                    callback.onPrepare();
                } catch (Exception e) {}
            }
        }

        @Override
        public void notifyProgress(int value) {
            if (callback != null) {
                try {
                    callback.onProgress(value);
                } catch (Exception e) {}
            }
        }

        @Override
        public void notifyResult(Result result) {
            if (callback != null) {
                try {
                    callback.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Owns the Handler and a fixed pool of three threads. Each message 0 moves one task from the
     * queue to the pool, so up to three requests run at once.
     */
    class TaskThread extends Thread {
        Handler handler;
        boolean isShutdown = false;

        final ExecutorService executor = Executors.newFixedThreadPool(3);

        /**
         * Does nothing if the handler has not appeared before waitForHandler gives up.
         */
        public void post() {
            if (waitForHandler())
                handler.sendEmptyMessage(0);
        }

        /**
         * The flag is set before the message is sent, so a poll that is woken up leaves its loop.
         */
        public void shutdown() {
            isShutdown = true;

            if (waitForHandler())
                handler.sendEmptyMessage(39321);
        }

        public boolean isShutdown() {
            return isShutdown;
        }

        @Override
        public void run() {
            try {
                Looper.prepare();

                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The shutdown code stops the pool from accepting work and quits the
                        // looper, which ends run.
                        if (msg.what == 39321) {
                            executor.shutdown();

                            Looper looper = Looper.myLooper();
                            if (looper != null)
                                looper.quit();
                        } else {
                            // poll may block this thread until work arrives. A null return means
                            // shutdown.
                            ExecuteRunnable runnable = poll();
                            if (runnable != null)
                                executor.submit(runnable);
                            // Re-posts while items remain, so pushes whose messages raced with
                            // this one still each reach the pool.
                            if (!mQueue.isEmpty())
                                handler.sendEmptyMessage(0);
                        }
                    }
                };

                Looper.loop();
            } catch (Exception e) {
            }
        }

        /**
         * Sleeps 100 ms per try while run has not yet set the handler, until the counter runs out.
         * Returns whether the handler exists.
         */
        boolean waitForHandler() {
            int count = 39321;
            while (handler == null && --count > 0)
                safeSleep(100);
            return handler != null;
        }
    }
}
