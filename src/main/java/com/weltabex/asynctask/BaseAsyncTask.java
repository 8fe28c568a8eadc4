/*
 * Base for tasks that take string parameters and yield a ResponseEntry: subclasses supply
 * doInBackground. This class can show a progress dialog around the work and hands a non-null
 * result to the listener. The disable flag stays true from onPreExecute until onPostExecute ends,
 * even if the listener throws.
 */
package com.weltabex.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.weltabex.R;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.dialog.CustomProgressDialog;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;

public abstract class BaseAsyncTask extends AsyncTask<String, Void, ResponseEntry> {

	protected Context mContext = null;

	protected BaseMessageListener messageListener;
	
	protected boolean hasProgress = false;
	
	protected boolean disable = false;

	private CustomProgressDialog mProgressDialog;

	protected BaseAsyncTask(Context context, BaseMessageListener m, boolean hasProgress) {
		this.mContext = context;
		this.messageListener = m;
		this.hasProgress = hasProgress;
		// The dialog is built even when hasProgress is false, so every task needs a context able
		// to create it.
		mProgressDialog = new CustomProgressDialog(context, R.style.TransparentDialog);
		mProgressDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected void onCancelled() {
		// AsyncTask does not call onPostExecute after cancellation, so the dialog has to be
		// dismissed here.
		super.onCancelled();

		if (hasProgress && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		hasProgress = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.disable = true;
		if (hasProgress && mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(ResponseEntry result) {

		try {

			if (hasProgress && mProgressDialog != null) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
				}
			}

			// A null result, which subclasses return on failure, never reaches the listener.
			if (messageListener != null && result != null) {
				messageListener.onResult(result);
            }
			
		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		} finally {
			this.disable = false;
		}
	}

}
