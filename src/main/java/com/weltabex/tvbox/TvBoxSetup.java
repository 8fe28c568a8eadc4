package com.weltabex.tvbox;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.weltabex.asynctask.ListTvBoxTask;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.ResponseCode;
import com.weltabex.controler.TvBoxControler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ListTvBoxEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.NetworkThread;
import com.weltabex.network.RequestTVBoxOnOffInfo;

import java.util.Map;

/**
 * Sets the TV box up at the app's start: reads the TV box on/off setting for the device's language
 * and, when the TV box runs, loads its programme list into TvBoxControler.
 */
public class TvBoxSetup {
    private final Context context;

    public TvBoxSetup(Context context) {
        this.context = context;
    }

    /**
     * The listener hears, on the main thread, onSuccess with the list's result once the programmes
     * are loaded, onFailure when the TV box is off, or onError with the failed request's code (-1
     * when the on/off setting could not be read).
     */
    public void start(final TvBoxSetupCallbacks.TvBoxSetupListener listener) {
        new RequestTVBoxOnOffInfo(context).execute(new NetworkThread.SimpleCallback() {
            @Override
            public void onResult(NetworkThread.Result result) {
                final Map<String, Object> data = result.getData();
                LogUtil.INSTANCE.info("devtrace", "TvBoxSetup > on/off : " + data);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null || data.get("run") == null) {
                            listener.onError(-1);
                        } else if (!Integer.valueOf(1).equals(data.get("run"))) {
                            listener.onFailure();
                        } else {
                            loadList(listener);
                        }
                    }
                });
            }
        });
    }

    private void loadList(final TvBoxSetupCallbacks.TvBoxSetupListener listener) {
        new ListTvBoxTask(context, new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry responseEntry) {
                int code = responseEntry == null ? -1 : responseEntry.getResultCode();
                if (code == ResponseCode.SUCCESS_CODE && responseEntry.getResultBaseMessage() instanceof ListTvBoxEntry) {
                    TvBoxControler.INSTANCE.addTvBoxList((ListTvBoxEntry) responseEntry.getResultBaseMessage());
                    listener.onSuccess(new TvBoxSetupCallbacks.TvBoxSetupResult(code, null, null));
                } else {
                    listener.onError(code);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
