/*
 * Holds one playlist row whose four values are set once by the constructor and never change, since
 * every field is final and there are no setters.
 */
package com.weltabex.model;

/**
 * One row of a playlist: its id, the playlist's name, the media location and its order.
 */
public class PlayListEntry {
    private final long id;
    private final String playlistName;
    private final String mediaLocation;
    private final int order;

    public PlayListEntry(long id, String playlistName, String mediaLocation, int order) {
        this.id = id;
        this.playlistName = playlistName;
        this.mediaLocation = mediaLocation;
        this.order = order;
    }

    public long getId() {
        return id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getMediaLocation() {
        return mediaLocation;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public String toString() {
        // Prints every field in one line, for example PlayListEntry{id=3, playlist=Road,
        // location=/music/a.mp3, order=1}; a null name or location prints as null.
        return "PlayListEntry{id=" + id + ", playlist=" + playlistName + ", location=" + mediaLocation + ", order=" + order + "}";
    }
}
