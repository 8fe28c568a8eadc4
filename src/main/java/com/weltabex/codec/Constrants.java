/*
 * Defines distinct int codes from 1 to 9: a pair for whether an external codec exists, then
 * codec-support results split by video, audio, combined and hardware.
 */
package com.weltabex.codec;

public class Constrants {

    public static final int EXIST_EXTERNAL_CODEC    = 1;
    public static final int NOT_EXIST_EXTERNAL_CODEC = 2;

    public static final int VIDEO_CODEC_SUPPORTED                   = 3;
    public static final int AUDIO_CODEC_SUPPORTED                   = 4;
    public static final int CODEC_SUPPORTED                         = 5;
    public static final int VIDEO_CODEC_SUPPORTED_ON_HARDWARE       = 6;
    public static final int AUDIO_CODEC_SUPPORTED_ON_HARDWARE       = 7;

    /**
     * The not-supported codes continue at 8, after all the supported codes, so no value is reused.
     */
    public static final int VIDEO_CODEC_NOT_SUPPORTED               = 8;
    public static final int AUDIO_CODEC_NOT_SUPPORTED               = 9;

}
