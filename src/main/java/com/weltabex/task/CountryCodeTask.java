package com.weltabex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.HttpResponse;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.Constants;
import com.weltabex.network.RequestApiBO;
import com.weltabex.network.converter.CountryCodeConverter;
import com.weltabex.support.CountryCodeCallback;

/**
 * Asks the TV box server for the country code (the request asynctask.GetCountryCodeTask makes) and
 * answers the callback on the main thread with the status and the body; null when the call failed.
 */
public class CountryCodeTask extends AsyncTask<String, Void, HttpResponse> {
    private final Context context;
    private final CountryCodeCallback callback;

    public CountryCodeTask(Context context, CountryCodeCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected HttpResponse doInBackground(String... params) {
        try {
            ResponseEntry entry = RequestApiBO.requestApiCall(context, Constants.KMP_TVBOX_URL + Constants.GET_COUNTRY, new CountryCodeConverter());
            if (entry != null) {
                return new HttpResponse(entry.getResultCode(), entry.getResultContents(), entry.getResultBaseMessage());
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error("CountryCodeTask", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
