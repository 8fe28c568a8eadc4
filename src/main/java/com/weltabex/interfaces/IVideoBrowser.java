/*
 * Adds whole-list updates and setting or updating a single media entry to the browser contract.
 */
package com.weltabex.interfaces;

import com.weltabex.model.MediaEntry;

public interface IVideoBrowser extends IBrowser {
	void updateList();

    void setItemToUpdate(MediaEntry item);

    void updateItem(MediaEntry item);
}
