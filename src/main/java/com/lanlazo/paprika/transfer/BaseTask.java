/*
 * Base for background server tasks. start creates the TaskResult, a TaskHandler on the main looper
 * and a worker thread that runs the subclass's run. Progress, errors and tracking events are
 * posted as messages to that handler, which delivers status updates to the OnTaskListener. The
 * static API key and server address are shared by all tasks, and start refuses to run without a
 * key. The canceled flag, checked by runRetry and waitBeforeRetry, lets cancel stop retries and
 * abort the request in flight.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlazo.paprika.transfer.http.TaskResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask implements Runnable {
    /**
     * FINISHED_* codes accompany type FINISHED and ERROR_* codes accompany type ERROR.
     * getStatusName maps these and the type codes to names.
     */
    protected static final int FINISHED_SUCCESS = 257;
    protected static final int FINISHED_CANCEL = 258;
    protected static final int FINISHED_ERROR = 259;

    protected static final int PREPARING = 10;

    protected static final int ERROR_WRONG_API_KEY = 513;
    protected static final int ERROR_SERVER_WRONG_PROTOCOL = 514;
    protected static final int ERROR_SERVER_NETWORK = 515;
    protected static final int ERROR_SERVER_AUTHENTICATAION = 518;
    protected static final int ERROR_REQUIRED_LOGIN = 517;

    /**
     * errorCode travels to run, which posts it as the ERROR status. The no-argument form uses 532.
     */
    protected final class TaskException extends Exception {
        int errorCode;

        TaskException() {
            errorCode = 532;
        }

        TaskException(int code, String message) {
            super(message);
            errorCode = code;
        }
    }

    protected Context context;
    protected URL apiUrl;

    protected static String apiKey;

    /**
     * Written by callers of cancel and read by the worker thread, hence atomic.
     */
    protected AtomicBoolean canceled = new AtomicBoolean();
    /**
     * Created by the first start and reused on later starts. It carries the API key and the status
     * code of the last request.
     */
    protected TaskResult result;

    private Thread thread;
    Handler handler;

    private OnTaskListener taskListener;

    private static HttpClient httpClient;
    private static Tracker tracker;

    /**
     * Copies the static server address at construction, so setApiServer affects only tasks created
     * afterwards.
     */
    BaseTask(Context context) {
        this.context = context;
        setApiUrl(apiServer);
    }

    /** The server new tasks start with; setOptionValues still changes it per task. */
    private static String apiServer = "https://api.filetransfer.example/api/v1/";

    public static void setApiServer(String apiServer) {
        BaseTask.apiServer = apiServer;
    }

    /**
     * A malformed address is only printed, leaving apiUrl at its previous value or null.
     */
    private void setApiUrl(String url) {
        try {
            this.apiUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static void setApiKey(String apiKey) {
        BaseTask.apiKey = apiKey;
    }

    public interface Option {
        String getApiServer();
    }

    public interface HttpClient {
    }

    public interface Tracker {
    }

    public interface OnTaskListener {
        void onNotify(int type, int status, Object value);
    }

    protected static final int FINISHED = 1;
    protected static final int ERROR = 2;

    public String getStatusName(int status) {
        switch (status) {
            case 0:
                return "UNKNOWN";
            case FINISHED:
                return "FINISHED";
            case ERROR:
                return "ERROR";

            case FINISHED_SUCCESS:
                return "FINISHED_SUCCESS";
            case FINISHED_CANCEL:
                return "FINISHED_CANCEL";
            case FINISHED_ERROR:
                return "FINISHED_ERROR";

            case ERROR_WRONG_API_KEY:
                return "ERROR_WRONG_API_KEY";
            case ERROR_SERVER_WRONG_PROTOCOL:
                return "ERROR_SERVER_WRONG_PROTOCOL";
            case ERROR_SERVER_NETWORK:
                return "ERROR_SERVER_NETWORK";
        }
        return null;
    }

    protected final void postState(int type, int status) {
        sendState(type, status, null);
    }

    private int lastState;
    private Object lastValue;

    protected void sendState(int type, int status, Object value) {
        // lastState and lastValue track the latest status, and the value is compared by reference.
        // The message below is posted whether or not anything changed.
        if (status != lastState || value != lastValue) {
            String name = getClass().getName();
            String typeStr = getStatusName(type);
            String statusStr = getStatusName(status);
            String.format("%s:%s", typeStr, statusStr);

            lastState = status;
            lastValue = value;
        }

        // what 1 carries a status update as {type, status, value}, matching case 1 of TaskHandler.
        handler.obtainMessage(1, new Object[]{type, status, value}).sendToTarget();

        // Runs for every state; only type ERROR produces tracking events.
        reportError(type, status);
    }

    /**
     * Stamps the current static API key into the result. Subclasses extend this to attach more
     * request state.
     */
    protected void prepareResult(TaskResult result) {
        this.result = result;
        this.result.apiKey = apiKey;
    }

    public Object getValue(int key) {
        return null;
    }

    protected final void logEvent(String category, String action, String label) {
        trackEvent(category, action, label, 0);
    }

    protected final void trackEvent(String category, String action, String label, long value) {
        String name = getClass().getName();
        String.format("[GA] %s:%s:%s:%d", category, action, label, value);

        // what 2 carries a tracking event. The value is boxed as a Long, which the handler casts
        // back to long.
        handler.obtainMessage(2, new Object[]{category, action, label, value}).sendToTarget();
    }

    protected final void trackFlurryEvent(String event, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = getClass().getName();
            String.format("[flurry] %s => %s:%s", event, entry.getKey(), entry.getValue());
        }

        // what 3 carries a named event with its parameter map.
        handler.obtainMessage(3, new Object[]{event, params}).sendToTarget();
    }

    /**
     * Calls callable at most three times. A TaskException escapes at once, and any other exception
     * is retried after waitBeforeRetry while tryCount stays below 3. For example, failures on
     * calls 1 and 2 each wait, and the third failure is rethrown. Cancellation ends the loop
     * without another call.
     */
    protected final void runRetry(Callable<Void> callable) throws Exception {
        int tryCount = 0;

        while (!canceled.get()) {
            try {
                callable.call();
                break;
            } catch (TaskException exception) {
                throw exception;
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    String name = getClass().getName();
                    String msg = e.getMessage();
                    new StringBuilder("runRetry error: ").append(msg);
                }

                if (++tryCount < 3 && !canceled.get()) {
                    String name = getClass().getName();
                    waitBeforeRetry();
                } else {
                    throw e;
                }
            }
        }
    }

    protected final void waitBeforeRetry() {
        // Sleeps about three seconds in one-second steps and checks canceled between steps, so a
        // cancel cuts the wait short. Interrupts are printed and the wait continues.
        for (int i = 0; i < 3 && !canceled.get(); i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks until the worker thread ends, then clears it so the next start creates a new thread.
     */
    public void await() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.thread = null;
    }

    public String getErrorName(int status) {
        switch (status) {
            case 0:
                return "RETRY_EXCEEDED";
            case ERROR_SERVER_WRONG_PROTOCOL:
                return "PROTOCOL_ERROR";
        }
        return null;
    }

    protected void reportError(int type, int status) {
        // For type ERROR, the lowercased status name goes out as a task_error event under the
        // subclass's category and as the error parameter of a second event.
        switch (type) {
            case ERROR:
                String category = getCategory();
                logEvent(category, "task_error", getStatusName(status).toLowerCase());
                Map<String, String> params = new HashMap<String, String>();
                params.put("error", getStatusName(status).toLowerCase());
                trackFlurryEvent(category, params);
        }
    }

    public final void start() {
        // A task whose thread is still alive is not started twice; the caller gets FINISHED_ERROR
        // instead.
        if (thread == null || !thread.isAlive()) {
            if (result == null) {
                prepareResult(new TaskResult());
            }

            // The handler is rebuilt on each start, so a listener set through setOnTaskListener
            // takes effect from the next start.
            handler = new TaskHandler(context.getMainLooper(), taskListener, tracker);

            canceled.set(false);

            boolean keyNonNull = (apiKey != null);
            // Without a static API key no thread is created, and the listener gets
            // ERROR_WRONG_API_KEY followed by FINISHED_ERROR.
            if (keyNonNull) {
                thread = new Thread(this);
                thread.start();
            } else {
                sendState(ERROR, ERROR_WRONG_API_KEY, null);
                sendState(FINISHED, FINISHED_ERROR, null);
            }
        } else {
            sendState(FINISHED, FINISHED_ERROR, null);
        }
    }

    public void cancel() {
        String name = getClass().getName();
        // Sets the flag seen by the retry loops, then cancels the request in flight on a separate
        // thread, so cancel returns without waiting.
        canceled.set(true);

        if (result != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    result.cancel();
                }
            }).start();
        }
    }

    public void setOnTaskListener(OnTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Does nothing here; AuthBaseTask overrides it to store the token holder.
     */
    public void setAuthTokenValue(AuthTokenValue authTokenValue) {

    }

    public void setOptionValues(Option opts) {
        // A null server leaves the address copied at construction.
        if (opts.getApiServer() != null) {
            setApiUrl(opts.getApiServer());
        }
    }

    protected abstract String getCategory();

    /**
     * Runs on the looper passed by start, which is the main looper, so listener callbacks happen
     * on that thread.
     */
    static final class TaskHandler extends Handler {
        private OnTaskListener listener;
        private Tracker tracker;

        TaskHandler(Looper looper, OnTaskListener listener, Tracker tracker) {
            super(looper);
            this.listener = listener;
            this.tracker = tracker;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Message codes match the senders: 1 is a status update, 2 a tracked event and 3 a
            // named event. Each is unpacked only when its receiver is non-null and the array has
            // enough entries.
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        Object[] values = (Object[]) msg.obj;
                        if (values.length >= 3) {
                            int type = (int) values[0];
                            int status = (int) values[1];
                            Object value = values[2];

                            listener.onNotify(type, status, value);
                        }
                    }
                    break;
                case 2:
                    if (tracker != null) {
                        Object[] values = (Object[]) msg.obj;
                        if (values.length >= 4) {
                            String category = (String) values[0];
                            String action = (String) values[1];
                            String label = (String) values[2];
                            long value = (long) values[3];


                        }
                    }
                    break;
                case 3:
                    if (httpClient != null) {
                        Object[] values = (Object[]) msg.obj;
                        if (values.length >= 2) {
                            String event = (String) values[0];
                            Map<String, String> params = (Map<String, String>) values[1];
                        }
                    }
                    break;
            }
        }
    }
}
