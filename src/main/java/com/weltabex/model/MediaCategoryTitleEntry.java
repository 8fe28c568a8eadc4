package com.weltabex.model;

/**
 * A folder's title row in a media list: its directory, how many media it holds and whether it is
 * on the external SD card.
 */
public class MediaCategoryTitleEntry extends ContentEntry {
    private String directory;
    private int count;
    private boolean externalSd;

    public String getDirectory() {
        return directory;
    }

    public int getCount() {
        return count;
    }

    public boolean isExternalSd() {
        return externalSd;
    }
}
