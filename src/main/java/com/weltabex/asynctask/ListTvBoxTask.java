/*
 * Fetches the TV box list from a fixed CDN address on a background thread. The response is
 * converted with ListTvBoxConverter through RequestApiBO.
 */
package com.weltabex.asynctask;

import android.content.Context;

import com.weltabex.common.BaseMessageListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.Constants;
import com.weltabex.network.RequestApiBO;
import com.weltabex.network.converter.ListTvBoxConverter;

/**
 * Loads the TV box list
 */
public class ListTvBoxTask extends BaseAsyncTask {

    public ListTvBoxTask(Context context, BaseMessageListener messageListener) {
        super(context, messageListener, false);
    }

    @Override
    protected ResponseEntry doInBackground(String... params) {
        ResponseEntry result = null;
        try {
            // The address is the constant as it stands, so any params passed to execute are
            // ignored.
            String url = String.format(Constants.KMP_TVBOX_CDN);
            LogUtil.INSTANCE.info("url", "ListTvBoxTask > url :"+url);
            result = RequestApiBO.requestApiCall(
                    mContext,
                    url,
                    new ListTvBoxConverter()
            );
        } catch (Exception e) {
            // On any exception the method returns null, unlike the other tasks here, which return
            // an empty entry.
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
        return result;
    }
}
