package com.weltabex.model;

/**
 * One row of the player's subtitle browser: a file or folder (local, or a Google Drive entry), its
 * icon, and whether it is the "back" row.
 */
public class MediaItem {
    private String title;
    private String path;
    private int icon;
    private boolean backItem;
    private boolean folder;
    /** The Drive entry the row stands for; null for a local file. */
    public GoogleDriveContentEntry driveEntry;

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isBack() {
        return backItem;
    }

    public void setBackItem(boolean backItem) {
        this.backItem = backItem;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public String getDownloadUrl() {
        return driveEntry == null ? null : driveEntry.getDownUrl();
    }
}
