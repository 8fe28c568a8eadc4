/*
 * The outcome of deleting one media item: a result code from Constrants and the entry it refers
 * to. The code stays -1 and the entry stays null until they are set.
 */
package com.weltabex.edit;

import com.weltabex.model.MediaEntry;

public class DeleteMediaEntry {
	private int resultCode = -1;
	private MediaEntry deletedMediaEntry = null;

	public MediaEntry getDeletedMediaEntry() {
		return deletedMediaEntry;
	}

	public void setDeletedMediaEntry(MediaEntry deletedMediaEntry) {
		this.deletedMediaEntry = deletedMediaEntry;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
