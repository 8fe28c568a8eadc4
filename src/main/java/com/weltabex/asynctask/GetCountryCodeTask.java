/*
 * Background task that fetches a country code from the endpoint built from Constants.KMP_TVBOX_URL
 * and GET_COUNTRY. It parses the response with CountryCodeConverter and shows no progress dialog.
 */
package com.weltabex.asynctask;

import android.content.Context;

import com.weltabex.common.BaseMessageListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.Constants;
import com.weltabex.network.RequestApiBO;
import com.weltabex.network.converter.CountryCodeConverter;

public class GetCountryCodeTask extends BaseAsyncTask {

    private final String TAG = "GetCountryCodeTask";

    public GetCountryCodeTask(Context context, BaseMessageListener listener) {
        super(context, listener, false);
    }

    @Override
    protected ResponseEntry doInBackground(String... params) {

        ResponseEntry result = null;

        try {

            // The URL is the plain concatenation of two constants, and no format arguments are
            // supplied.
            final String url = String.format(Constants.KMP_TVBOX_URL+ Constants.GET_COUNTRY);
            LogUtil.INSTANCE.info("url", TAG + " > url :" + url);
            // On any exception the result stays null, so BaseAsyncTask's onPostExecute skips the
            // listener and the caller hears nothing.
            result = RequestApiBO.requestApiCall(mContext, url, new CountryCodeConverter());

        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }

        return result;
    }
}
