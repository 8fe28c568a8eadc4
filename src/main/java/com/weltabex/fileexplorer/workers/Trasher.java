package com.weltabex.fileexplorer.workers;

import android.os.AsyncTask;

import com.weltabex.fileexplorer.callbacks.OperationCallback;
import com.weltabex.view.FileListFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes files and folders (with their contents) off the main thread; the callback hears of the
 * end on the main thread: onSuccess once all are gone, onFailure with the error that stopped it.
 */
public class Trasher extends AsyncTask<File, Void, Throwable> {

	private final FileListFragment caller;
	private final OperationCallback<Void> callback;

	public Trasher(FileListFragment caller, OperationCallback<Void> callback) {
		this.caller = caller;
		this.callback = callback;
	}

	@Override
	protected Throwable doInBackground(File... files) {
		try {
			for (File file : files) {
				FileUtils.forceDelete(file);
			}
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Throwable error) {
		if (callback == null) {
			return;
		}
		if (error == null) {
			callback.onSuccess();
		} else {
			callback.onFailure(error);
		}
	}
}
