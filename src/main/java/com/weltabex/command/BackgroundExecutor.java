package com.weltabex.command;

import android.os.Handler;
import android.os.Looper;

import com.weltabex.listener.PlayerListener;
import com.weltabex.logs.print.LogUtil;

/**
 * Hands a screen's PlayerListener its outcome after the caller's current work: the listener's
 * done calls (finished, command executed, success, media ready) run on the main thread; if one of
 * them throws, the failure calls (cancelled, command failed, failure, cancel) run instead.
 */
public class BackgroundExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute(final PlayerListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFinished();
                    listener.onCommandExecuted();
                    listener.onSuccess();
                    listener.onMediaReady();
                } catch (Exception e) {
                    LogUtil.INSTANCE.error("BackgroundExecutor", e);
                    listener.onCancelled();
                    listener.onCommandFailed();
                    listener.onFailure();
                    listener.onCancel2();
                }
            }
        });
    }
}
