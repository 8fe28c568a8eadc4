// Plain stand-in of LibVLC's HWDecoderUtil (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

/** The audio output a device asks for: the stand-in knows no device that needs one (ALL). */
public class HWDecoderUtil {
    public enum AudioOutput {
        OPENSLES, AUDIOTRACK, ALL
    }

    public static AudioOutput getAudioOutputFromDevice() {
        return AudioOutput.ALL;
    }
}
