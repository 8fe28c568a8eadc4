// Plain stand-in of LibVLC's HWDecoderUtil (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

/** The audio output a device asks for: the stand-in knows no device that needs one (ALL). */
public class HWDecoderUtil {
    public enum AudioOutput {
        OPENSLES, AUDIOTRACK, ALL
    }

    /** Subtitles get a surface of their own over the video (every Android version the app runs on). */
    public static final boolean HAS_SUBTITLES_SURFACE = android.os.Build.VERSION.SDK_INT >= 9;

    public static AudioOutput getAudioOutputFromDevice() {
        return AudioOutput.ALL;
    }
}
