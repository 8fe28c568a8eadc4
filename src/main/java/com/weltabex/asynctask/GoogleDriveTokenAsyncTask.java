/*
 * Fetches an OAuth access token for the account selected in a GoogleAccountCredential on a
 * background thread and reports it through a listener. doInBackground calls getToken and stores
 * the token string as the ResponseEntry contents, and onPostExecute passes the entry to the
 * listener. When the user must grant consent, the exception's intent is launched with request code
 * 1001 so that the hosting screen receives the outcome in onActivityResult.
 */
package com.weltabex.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;

import java.io.IOException;

public class GoogleDriveTokenAsyncTask extends AsyncTask<Void, Void, ResponseEntry> {
    private final String TAG = "GoogleDriveTokenAsyncTask";
    private GoogleAccountCredential mCredential = null;
    private BaseMessageListener mBaseMessageListener = null;
    private Context mContext = null;
    private Fragment mFragment = null;

    /**
     * Either fragment or context may launch the consent screen. The fragment takes precedence, and
     * a context used for this must be an Activity because it is cast to one.
     */
    public GoogleDriveTokenAsyncTask(Context context, Fragment fragment, GoogleAccountCredential mCredential, BaseMessageListener messageListener) {
        this.mCredential = mCredential;
        this.mBaseMessageListener = messageListener;
        this.mContext = context;
        this.mFragment = fragment;
    }

    @Override
    protected ResponseEntry doInBackground(Void... params) {
        ResponseEntry resultEntry = new ResponseEntry();
        try {
            String scope = mCredential.getScope();
            String selectedAccountName = mCredential.getSelectedAccountName();
            LogUtil.INSTANCE.info("birdganggoogledrive", "GoogleDriveTokenAsyncTask >  scope : "+scope+" , selectedAccountName : "+selectedAccountName);
            String result = mCredential.getToken();
            LogUtil.INSTANCE.info("birdganggoogledrive", "GoogleDriveTokenAsyncTask > result received : "+(result != null));
            // Any caught failure skips this line, so the listener still receives an entry, but one
            // whose contents were never set.
            resultEntry.setResultContents(result);
        } catch (IOException transientEx) {
            LogUtil.INSTANCE.error(TAG, transientEx);
        } catch (UserRecoverableAuthException e) {
            if (mFragment != null) {
                // The caller's onActivityResult must match request code 1001 to recognize the
                // consent result.
                mFragment.startActivityForResult(e.getIntent(), 1001);
            } else if (mContext != null) {
                ((Activity)mContext).startActivityForResult(e.getIntent(), 1001);
            }
            LogUtil.INSTANCE.error(TAG, e);
        } catch (GoogleAuthException authEx) {
            LogUtil.INSTANCE.error(TAG, authEx);
        }

        return resultEntry;
    }

    @Override
    protected void onPostExecute(ResponseEntry resultEntry) {
        super.onPostExecute(resultEntry);
        try {
            if (mBaseMessageListener != null && resultEntry != null) {
                mBaseMessageListener.onResult(resultEntry);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }
}
