package com.weltabex.fileexplorer.callbacks;

/**
 * The end of a file operation (delete, rename, move): onSuccess once it is done, onFailure with the
 * error that stopped it.
 */
public interface OperationCallback<T> {
	T onSuccess();

	void onFailure(Throwable e);
}
