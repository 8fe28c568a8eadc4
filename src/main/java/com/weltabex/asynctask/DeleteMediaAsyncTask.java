/*
 * Removes a list of media entries off the UI thread through CheckDeleteMedia, showing a progress
 * dialog meanwhile. The per-item DeleteMediaEntry results go to a DeleteMediaResultListener. Any
 * failure is logged and reported as a null list.
 */
package com.weltabex.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.weltabex.dialog.CustomProgressDialog;
import com.weltabex.edit.CheckDeleteMedia;
import com.weltabex.edit.DeleteMediaEntry;
import com.weltabex.edit.DeleteMediaResultListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;

import java.util.List;

public class DeleteMediaAsyncTask extends AsyncTask<Void, Void, List<DeleteMediaEntry>> {

	private final String TAG = "DeleteMediaAsyncTask";
	private CustomProgressDialog dialog;
	private Context context = null;
	
	private DeleteMediaResultListener listener = null;
	
	private List<MediaEntry> mediaList = null;
	
	/**
	 * With only a context, the media list and listener stay null. The task shows and dismisses the
	 * dialog, does no work and reports nothing.
	 */
	public DeleteMediaAsyncTask(Context context) {
		this.context = context;
	}
	
	public DeleteMediaAsyncTask (Context context, List<MediaEntry> mediaList, DeleteMediaResultListener listener) {
		this.context = context;
		this.mediaList = mediaList;
		this.listener = listener;
		
		LogUtil.INSTANCE.info("birdgangmediaremove", "DeleteMediaAsyncTask ");
		
	}
	
	@Override
	protected void onPreExecute() {

		try {

			// If building or showing the dialog fails, the task still runs, and onPostExecute
			// checks for null before dismissing.
			dialog = new CustomProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		
		super.onPreExecute();
	}
	
	@Override
	protected List<DeleteMediaEntry> doInBackground(Void... params) {
		
		List<DeleteMediaEntry> list = null;
		
		try {

			// A null or empty list skips removal and yields null, the same value the listener gets
			// when removal throws.
			if (mediaList != null && mediaList.size() > 0) {
				CheckDeleteMedia check = new CheckDeleteMedia(context);
				list = check.remove(mediaList);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		
		return list;
	}

	@Override
	protected void onPostExecute(List<DeleteMediaEntry> result) {
		super.onPostExecute(result);
		
		if (dialog != null) {
			dialog.dismiss();
		}
		
		if (listener != null) {
			listener.onResultDeleteMedia(result);
		}
		
	}
	
}
