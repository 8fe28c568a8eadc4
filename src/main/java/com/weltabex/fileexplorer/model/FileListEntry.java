package com.weltabex.fileexplorer.model;

import java.io.File;

/**
 * One row of the file list: the file, its name, for a folder the number of folders and files in
 * it, the row's mode (0 normal, 1 its swiped delete view open) and its check in delete mode. Two
 * entries are equal when they name the same path.
 */
public class FileListEntry {

	private final File path;
	private final String name;
	private int subDirCnt;
	private int subFileCnt;
	private int mode;
	private boolean checked;

	public FileListEntry(String fileAbsolutePath) {
		this(new File(fileAbsolutePath));
	}

	public FileListEntry(File file) {
		path = file;
		name = file.getName();
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					subDirCnt++;
				} else {
					subFileCnt++;
				}
			}
		}
	}

	public File getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public int getSubDirCnt() {
		return subDirCnt;
	}

	public int getSubFileCnt() {
		return subFileCnt;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileListEntry && path.getAbsolutePath().equals(((FileListEntry) o).path.getAbsolutePath());
	}

	@Override
	public int hashCode() {
		return path.getAbsolutePath().hashCode();
	}
}
