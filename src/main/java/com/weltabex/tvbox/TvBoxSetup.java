package com.weltabex.tvbox;

import android.content.Context;
import android.os.AsyncTask;

import com.weltabex.asynctask.ListTvBoxTask;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.controler.TvBoxControler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ListTvBoxEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.TvBoxSetupCallbacks;

/**
 * The start screen's TV box setup: loads the TV box channel list (ListTvBoxTask) into
 * TvBoxControler, where the players look channels up, and tells the listener how it went.
 */
public class TvBoxSetup {
    private static final String TAG = "TvBoxSetup";

    private final Context mContext;

    public TvBoxSetup(Context context) {
        mContext = context;
    }

    public void start(final TvBoxSetupCallbacks.TvBoxSetupListener listener) {
        try {
            new ListTvBoxTask(mContext, new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry result) {
                    if (result.getResultBaseMessage() instanceof ListTvBoxEntry) {
                        TvBoxControler.INSTANCE.addTvBoxList((ListTvBoxEntry) result.getResultBaseMessage());
                        listener.onSuccess(new TvBoxSetupCallbacks.TvBoxSetupResult(
                                result.getResultCode(), result.getResultContents(), null));
                    } else {
                        listener.onFailure();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
            listener.onError(-1);
        }
    }
}
