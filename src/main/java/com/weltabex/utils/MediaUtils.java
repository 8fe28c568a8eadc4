package com.weltabex.utils;

import android.content.Context;

import com.weltabex.model.MediaEntry;

/** The texts a media entry is shown and searched by; a missing artist, album or genre reads as empty. */
public class MediaUtils {

    /** The title, or the file name when the entry has none. */
    public static String getMediaTitle(MediaEntry media) {
        String title = media.getTitle();
        if (title == null || title.isEmpty()) {
            title = media.getUri() == null ? null : media.getUri().getLastPathSegment();
        }
        return title;
    }

    public static String getMediaArtist(Context context, MediaEntry media) {
        return orEmpty(media.getArtist());
    }

    public static String getMediaAlbumArtist(Context context, MediaEntry media) {
        return orEmpty(media.getDisplayArtist());
    }

    public static String getMediaAlbum(Context context, MediaEntry media) {
        return orEmpty(media.getAlbum());
    }

    public static String getMediaGenre(Context context, MediaEntry media) {
        return orEmpty(media.getGenre());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
