package com.weltabex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weltabex.codec.CheckExistExternalCodec;
import com.weltabex.model.HttpResponse;
import com.weltabex.support.CountryCodeCallback;

/**
 * Looks for the external codec library off the main thread and answers the callback with 200 when
 * it is found, else 404.
 */
public class CodecCheckTask extends AsyncTask<String, Void, HttpResponse> {
    private final Context context;
    private final CountryCodeCallback callback;

    /** userRequested: the check was asked for by the user (the settings screen passes true). */
    public CodecCheckTask(Context context, CountryCodeCallback callback, boolean userRequested) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected HttpResponse doInBackground(String... params) {
        boolean found = new CheckExistExternalCodec(context).existExternalCodec();
        return new HttpResponse(found ? 200 : 404, null, Boolean.valueOf(found));
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
