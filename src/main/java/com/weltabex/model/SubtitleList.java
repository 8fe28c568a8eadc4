package com.weltabex.model;

import java.util.ArrayList;

/** The rows of one subtitle folder listing. */
public class SubtitleList {
    private final ArrayList<MediaItem> items;

    public SubtitleList(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }
}
