package com.weltabex.tvbox;

/**
 * The callbacks of the app's small HTTP requests (log calls, TV box setup) and their result.
 * (network.RequestTask's callers named it in network, SplashActivity in tvbox: one class, here.)
 */
public class TvBoxSetupCallbacks {

    public interface Callback {
        void onPrepare();

        void onResult(TvBoxSetupResult result);
    }

    public interface RequestListener extends Callback {
    }

    /** Told how TvBoxSetup ended: the TV box is set up, it is off, or a request failed (its code). */
    public interface TvBoxSetupListener {
        void onSuccess(TvBoxSetupResult tvBoxSetupResult);

        void onFailure();

        void onError(int errorCode);
    }

    public static class TvBoxSetupResult {
        private final int code;
        private final String body;
        private final Exception error;

        public TvBoxSetupResult(int code, String body, Exception error) {
            this.code = code;
            this.body = body;
            this.error = error;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccess() {
            return error == null && code >= 200 && code < 300;
        }

        @Override
        public String toString() {
            return "TvBoxSetupResult{code=" + code + ", error=" + error + ", body=" + body + "}";
        }
    }
}
