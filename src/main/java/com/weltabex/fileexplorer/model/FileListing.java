package com.weltabex.fileexplorer.model;

import java.util.List;

/**
 * A listed folder: its entries in the order to show, and whether a .nomedia file keeps the folder
 * out of the media library.
 */
public class FileListing {

	private final List<FileListEntry> children;
	private final boolean excludeFromMedia;

	public FileListing(List<FileListEntry> children, boolean excludeFromMedia) {
		this.children = children;
		this.excludeFromMedia = excludeFromMedia;
	}

	public List<FileListEntry> getChildren() {
		return children;
	}

	public boolean isExcludeFromMedia() {
		return excludeFromMedia;
	}
}
