/*
 * Describes one Google Drive file or folder as a list entry, with its id, size, type, title,
 * links, date and parent folder id.
 */
package com.weltabex.model;

/**
 * Fields are public and the setters are optional; strings start empty rather than null.
 */
public class GoogleDriveContentEntry extends ContentEntry {
	
	public String id;
	public Long size;
	public String type;
	public String title;
	public String downUrl;
	public String thumbUrl;
	public String date;
	public String folderId;
	/**
	 * These two are set at declaration rather than in the constructor, but they are likewise empty
	 * before any setter runs.
	 */
	public String playUrl = "";
	public String directory = "";
	/**
	 * False until setHasSmi is called.
	 */
	public boolean hasSmi;
	
	public GoogleDriveContentEntry() {
		id = "";
		// size stays null until set, meaning unknown; unboxing getSize() into a long before then
		// throws a NullPointerException.
		size = null;
		type = "";
		title = "";
		downUrl = "";
		thumbUrl = "";
		date = "";
		folderId = "";
	}
	
	public String getFolderId() {
		return folderId;
	}
	public String getId() {
		return id;
	}
	public Long getSize() {
		return size;
	}
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public String getDate() {
		return date;
	}
	public void setFolderId(String _folderId) {
		this.folderId = _folderId;
	}
	public void setId(String _id) {
		this.id = _id;
	}
	public void setSize(Long _size) {
		this.size = _size;
	}
	public void setDate(String _date) {
		this.date = _date;
	}
	/**
	 * Overrides ContentEntry.setType, so on this class it sets the Drive type field and leaves the
	 * inherited content type unchanged; use setContentType to change that.
	 */
	public void setType(String _type) {
		this.type = _type;
	}
	public void setTitle(String _title) {
		this.title = _title;
	}
	public void setDownUrl(String _downUrl) {
		this.downUrl = _downUrl;
	}
	public void setThumbUrl(String _thumbUrl) {
		this.thumbUrl = _thumbUrl;
	}

	public void setPlayUrl(String _playUrl) {
		this.playUrl = _playUrl;
	}
	public void setHasSmi(boolean _hasSmi) {
		this.hasSmi = _hasSmi;
	}
	/**
	 * There is no setter; directory changes only through the public field.
	 */
	public String getDirectory() {
		return directory;
	}
}
