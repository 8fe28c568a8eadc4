/*
 * Sends log entries to a remote HTTP endpoint from an Android service that can be both started and
 * bound. sendLog builds a GET URL from the entry's type and title plus the device id, URL-encodes
 * each value, and runs it as a RequestTask whose LogSendCallback gets the entry. onStartCommand
 * runs one BigLogWorker at a time. onCreate and onDestroy create and clear the static pending list
 * and stop the worker.
 */
package com.weltabex.service.biglog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weltabex.GlobalApplication;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.network.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BigLogService extends Service {
    public static final String TAG = BigLogService.class.getSimpleName();

    /**
     * Static, so any class in the package shares it; it exists only between onCreate and onDestroy
     * and is null otherwise.
     */
    static List<BigLogEntry> pendingEntries;

    /**
     * Holds the latest id passed to onStartCommand; it stays -1 until the first start.
     */
    private int startId = -1;

    private BigLogWorker worker;
    private final IBinder binder;


    public BigLogService() {
        AppLogger.INSTANCE.log("biglog", "BigLogService constructor");
        binder = new BigLogBinder(this);
    }

    final void sendLog(BigLogEntry entry) {
        if (entry != null) {
            // A null entry sends nothing and gives no error.
            new RequestTask("http://log.videoapp.example/MobileApp?device=ANDROID&type=" + encodeParam(entry.type) + "&title=" + encodeParam(entry.title) + "&guid=" + encodeParam(GlobalApplication.readDeviceId(GlobalApplication.getInstance()))).execute(new LogSendCallback(this, entry));
        }
    }

    private static String encodeParam(Object value) {
        try {
            // String.valueOf turns a null field into the text "null", so that text is sent. UTF-8
            // is a required charset on every Java platform, so the catch branch is not expected to
            // run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private void clearEntries() {
        if (pendingEntries != null) {
            pendingEntries.clear();
            pendingEntries = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.INSTANCE.log(TAG, "onBind()");
        // Only intents with this action get the binder; any other action gets null, so that bind
        // gets no connection.
        if (intent.getAction().equals("intent.action.com.weltabex.service.biglog")) {
            AppLogger.INSTANCE.log(TAG, "onBind() " + intent.getAction());
            return binder;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        AppLogger.INSTANCE.log("biglog", "onCreate");
        super.onCreate();
        pendingEntries = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        AppLogger.INSTANCE.log("biglog", "onDestroy");
        clearEntries();
        // The worker only exists if the service was started, not merely bound
        if (worker != null) {
            worker.shutdown();
        }
        worker = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.INSTANCE.log("biglog", "onStartCommand");
        this.startId = startId;
        // Each new start command shuts down the running worker before making a new one, so at most
        // one worker runs per service.
        if (worker != null) {
            worker.shutdown();
        }
        worker = new BigLogWorker(this);
        worker.start();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.INSTANCE.log(TAG, "onUnbind()");
        // Unbinding also asks to stop the started service, using the latest start id. Returning
        // true makes the system call onRebind when clients bind again.
        stopSelf(startId);
        return true;
    }

}
