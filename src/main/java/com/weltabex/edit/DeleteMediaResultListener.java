/*
 * Callback that receives the list of per-item deletion results.
 */
package com.weltabex.edit;

import java.util.List;

public interface DeleteMediaResultListener {
	void onResultDeleteMedia(List<DeleteMediaEntry> deleteMediaEntry);
}
