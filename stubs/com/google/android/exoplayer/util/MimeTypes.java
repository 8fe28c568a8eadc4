// Plain stand-in of ExoPlayer r1 (Google's media player library, version 1.x, not served), not the real one.
package com.google.android.exoplayer.util;

/** Mime type names and their top-level type (the part before the slash). */
public final class MimeTypes {
    public static final String BASE_TYPE_VIDEO = "video";
    public static final String BASE_TYPE_AUDIO = "audio";
    public static final String VIDEO_UNKNOWN = BASE_TYPE_VIDEO + "/x-unknown";
    public static final String AUDIO_UNKNOWN = BASE_TYPE_AUDIO + "/x-unknown";

    private MimeTypes() {
    }

    public static String getTopLevelType(String mimeType) {
        int indexOfSlash = mimeType.indexOf('/');
        if (indexOfSlash == -1) {
            throw new IllegalArgumentException("Invalid mime type: " + mimeType);
        }
        return mimeType.substring(0, indexOfSlash);
    }

    public static boolean isVideo(String mimeType) {
        return getTopLevelType(mimeType).equals(BASE_TYPE_VIDEO);
    }

    public static boolean isAudio(String mimeType) {
        return getTopLevelType(mimeType).equals(BASE_TYPE_AUDIO);
    }
}
