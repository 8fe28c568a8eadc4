/*
 * Runs an IRequest on its own background thread and reports back through an ICallback, in one of
 * two modes. The plain mode retries HttpUtils.get, turns the text into a map with IRequest.parse
 * and hands a Result to onResult. The object mode wraps the text in a ResponseEntry, attaches the
 * message from IRequest.parseObject and hands that entry to onResultForObject. In both modes
 * onPrepare comes first, and the runnable passes itself to HttpUtils.get as the listener. The
 * final callback fires from a finally block, so it follows failed runs too, and all callbacks run
 * on the worker thread rather than the caller's.
 */
package com.weltabex.network;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.converter.BaseConverter;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

public class NetworkThread {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;

    /**
     * Implemented by both runnables below; each method forwards to the ICallback only when one was
     * given, so a null callback is allowed.
     */
    public interface NotifyListener {
        void notifyPrepare();

        void notifyProgress(int progress);

        void notifyResult(Result result);
        void notifyResultForObject(Result result);
    }

    public interface IRequest {
        void setConverter(BaseConverter converter);
        void onParams();

        /**
         * request.
         */
        String getName();

        String getURL();

        NetParam getParam();

        void addParam(String key, Object val);

        void addParam(NetParam param);

        void clearParams();

        String getReqMethod();

        int getMultipartContentLength();

        String getMultipartContent();

        boolean isMultipartContent();

        boolean isFixedLengthStreamingMode();

        void onRequestProperty(URLConnection conn);

        void addFile(String fullName, String storedName);

        int getFileCount();

        NetParam getFiles();

        String getAttachFile();

        String getParamNameForAttachFile();

        String getMultipartFileDescription(String paramName, File file);

        String getMultipartDescriptionForFile(File file);

        /**
         * response.
         */
        String getCharSet();

        String getContent();

        /**
         * Used by the plain mode on the raw response text; the returned map becomes Result.data
         * and is what Result.isValid inspects.
         */
        Map<String, Object> parse(String contents);
        Map<String, Object> parse(String contents, boolean isEncoded);
        /**
         * Used by the object mode on an entry that already carries the success code and the raw
         * text; the returned message is stored back on that same entry.
         */
        BaseMessage parseObject(ResponseEntry contents);

        void execute(ICallback callback);
        void executeForObject(ICallback callback);
    }

    /**
     * Filled in by the worker thread and then handed to the callback; data or responseEntry stays
     * null when no response arrived.
     */
    public static class Result {
        public IRequest request;
        public Map<String, Object> data;
        public ResponseEntry responseEntry;

        public Result(IRequest request) {
            this.request = request;
        }

        public IRequest getRequest() {
            return request;
        }

        public Map<String, Object> getData() {
            return data;
        }

        /**
         * True only when data maps the key "command" to the string "ok"; a null map, a missing key
         * or any other value gives false.
         */
        public boolean isValid() {
            return data != null && "ok".equals(data.get("command"));
        }
        public ResponseEntry getResponseEntry() {
            return responseEntry;
        }
    }

    public interface ICallback {
        void onPrepare();

        void onProgress(int progress);

        void onResult(Result result);
        /**
         * Defaults to doing nothing, so callbacks used only with the plain mode need not implement
         * it.
         */
        default void onResultForObject(ResponseEntry result) {
        }
    }

    /**
     * Every method is empty, so a caller can extend it and override just the events it needs.
     */
    public static class SimpleCallback implements ICallback {
        @Override
        public void onPrepare() {

        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onResult(Result result) {
        }
        @Override
        public void onResultForObject(ResponseEntry result) {
        }
    }

    /**
     * Blocks the current thread for the given milliseconds; an interrupt ends the wait early and
     * is not passed on.
     */
    public static void sleep(long milli) {
        try {
            Thread.sleep(milli);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns at once; each call starts a fresh thread, so concurrent calls run in parallel with
     * no shared queue.
     */
    public static void execute(IRequest request, ICallback listener) {
        Thread thread = new Thread(new ExecuteRunnable(request, listener));
        thread.start();
    }

    public static void executeForObject(IRequest request, ICallback listener) {
        Thread thread = new Thread(new ExecuteRunnableForObject(request, listener));
        thread.start();
    }

    static class ExecuteRunnableForObject implements Runnable, NotifyListener {
        private Result result;
        private ICallback callback;

        private ExecuteRunnableForObject(IRequest rquest, ICallback callback) {
            this.result = new Result(rquest);
            this.callback = callback;
        }

        @Override
        public void run() {

            notifyPrepare();

            try {
                IRequest request = result.getRequest();
                LogUtil.INSTANCE.info("devtagurl", "request.getURL() :" + request.getURL());
                // up to 5 attempts until a response arrives
                int retry = 5;
                String response = null;
                // Attempts run back to back with no pause. The counter starts at 5 and drops by
                // one after every call, so a fifth null response takes it to 0 and breaks; a
                // first-try success leaves it at 4 as the loop ends.
                while (response == null) {
                    response = HttpUtils.get(request, this);
                    if (--retry <= 0) break;
                }

                LogUtil.INSTANCE.info("devtagnetwork", "ExecuteRunnable >>> response : " + response);
                // When every attempt returns null no entry is built, so onResultForObject receives
                // null rather than a failure entry.
                if (response != null) {
                    ResponseEntry entry = new ResponseEntry();
                    entry.setResultCode(ResponseCode.SUCCESS_CODE);
                    entry.setResultContents(response);
                    BaseMessage bMessage =  request.parseObject(entry);
                    entry.setResultBaseMessage(bMessage);
                    result.responseEntry = entry;
                }
            } catch (Exception e) {
                // Any exception from the request or from parseObject lands here; this new entry
                // carries only FAIL_CODE and none of the response text.
                ResponseEntry entry = new ResponseEntry();
                entry.setResultCode(ResponseCode.FAIL_CODE);
                result.responseEntry = entry;
                e.printStackTrace();
            } finally {
                // Runs after success, an empty response and an exception alike, so the callback
                // gets one result call per run.
                notifyResultForObject(result);
            }
        }

        @Override
        public void notifyPrepare() {
            // Exceptions thrown by onPrepare are dropped silently so they cannot stop the request;
            // the result notifiers print theirs instead.
            if (callback != null) {
                try {
                    callback.onPrepare();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void notifyProgress(int progress) {
            if (callback != null) {
                try {
                    callback.onProgress(progress);
                } catch (Exception e) {
                }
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
        @Override
        public void notifyResultForObject(Result result) {
            if (callback != null) {
                try {
                    callback.onResultForObject(result.responseEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class ExecuteRunnable implements Runnable, NotifyListener {
        private Result result;
        private ICallback callback;

        private ExecuteRunnable(IRequest rquest, ICallback callback) {
            this.result = new Result(rquest);
            this.callback = callback;
        }

        @Override
        public void run() {
            notifyPrepare();

            try {
                IRequest request = result.getRequest();
                LogUtil.INSTANCE.info("devtagnetwork", "ExecuteRunnable > request.getURL() :" + request.getURL());
                // up to 5 attempts until a response arrives
                int retry = 5;
                String response = null;
                while (response == null) {
                    response = HttpUtils.get(request, this);
                    if (--retry <= 0) break;
                }
                // The logged retry equals 5 minus the attempts used: for example 3 after success
                // on the second attempt, and 0 when all five failed.
                LogUtil.INSTANCE.info("devtagnetwork", "ExecuteRunnable >>> final > response : " + response + " , rquest url : " + request.getURL() + " , retry : " + retry);
                if (response != null) {
                    // data stays null when no response arrived or parse threw, which makes
                    // Result.isValid return false.
                    result.data = request.parse(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Called on every path, so onResult fires once per run even after an exception.
                notifyResult(result);
            }
        }

        @Override
        public void notifyPrepare() {
            if (callback != null) {
                try {
                    callback.onPrepare();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void notifyProgress(int progress) {
            if (callback != null) {
                try {
                    callback.onProgress(progress);
                } catch (Exception e) {
                }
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

        @Override
        public void notifyResultForObject(Result result) {
            if (callback != null) {
                try {
                    callback.onResultForObject(result.responseEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
