/*
 * Strategy that deletes the given media and returns result entries for the items it processed.
 */
package com.weltabex.edit;

import com.weltabex.model.MediaEntry;

import java.util.List;

public interface DeleteMedia {
	List<DeleteMediaEntry> remove(List<MediaEntry> mediaList) throws Exception;
}
