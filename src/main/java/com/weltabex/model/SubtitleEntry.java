package com.weltabex.model;

/**
 * One row of the subtitle file picker: a file or folder name, its icon and whether it is the
 * "back" row or a folder.
 */
public class SubtitleEntry {
    private String file;
    public int icon;
    private boolean back;
    private boolean folder;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /** The name shown for the row: the file or folder name. */
    public String getName() {
        return file;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
