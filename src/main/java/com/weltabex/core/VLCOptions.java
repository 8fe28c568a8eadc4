/*
 * Turns stored preferences and device checks into LibVLC settings. getLibOptions builds the flat
 * option list for creating the library, where most flags are followed by their value as a separate
 * element. setMediaOptions sets hardware decoding and per-media options on a Media before it
 * plays. The two getAout methods choose the audio output, and a device-reported output takes
 * priority over the preference. getEqualizer and setEqualizer read and write the equalizer as one
 * float array: pre-amp at index 0, then one value per band.
 */
package com.weltabex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.MainThread;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.service.PlaybackService;
import com.weltabex.utils.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.libvlc.util.HWDecoderUtil;
import org.videolan.libvlc.util.VLCUtil;

public class VLCOptions {
    private static final String TAG = "VLCOptions";

    public static final int AOUT_AUDIOTRACK = 0;
    /**
     * These numbers are compared with the stored audio output preference in getAout.
     */
    public static final int AOUT_OPENSLES = 1;

    /**
     * These values are compared with the stored hardware acceleration preference in
     * setMediaOptions.
     */
    public static final int HW_ACCELERATION_AUTOMATIC = -1;
    public static final int HW_ACCELERATION_DISABLED = 0;
    public static final int HW_ACCELERATION_DECODING = 1;
    public static final int HW_ACCELERATION_FULL = 2;

    public static ArrayList<String> getLibOptions() {
        Context context = GlobalApplication.getAppContext();

        final ArrayList<String> options = new ArrayList<String>(50);

        final String subtitlesEncoding = PreferenceUtil.INSTANCE.getSubtitlesTextEncoding();
        final boolean frameSkip = PreferenceUtil.INSTANCE.getEnableFrameSkip();
        String chroma = PreferenceUtil.INSTANCE.getChromaFormat();
        final boolean verboseMode = PreferenceUtil.INSTANCE.getVerboseMode();
        final boolean timeStreching = PreferenceUtil.INSTANCE.getEnableTimeStretchingAudio();

        LogUtil.INSTANCE.info(TAG, "getLibOptions > subtitleTextEncoding : "+ subtitlesEncoding);
        LogUtil.INSTANCE.info(TAG, "getLibOptions > enableFrameSkip : "+ frameSkip);
        LogUtil.INSTANCE.info(TAG, "getLibOptions > chromaFormat : "+ chroma);
        LogUtil.INSTANCE.info(TAG, "getLibOptions > enableVerboseMode : "+ verboseMode);
        LogUtil.INSTANCE.info(TAG, "getLibOptions > timeStreching : "+ timeStreching);

        // A YV12 chroma setting is cleared before Gingerbread; the empty string is then passed as
        // the chroma value, since only null falls back to RV32.
        if (chroma != null && chroma.equals("YV12") && !AndroidUtil.isGingerbreadOrLater())
            chroma = "";

        // Stays -1 if the preference cannot be parsed, and that value is then passed as is.
        int deblocking = -1;
        try {
            deblocking = PreferenceUtil.INSTANCE.getDeblocking();
            deblocking = getDeblocking(deblocking);
        } catch (NumberFormatException ignored) {
        }

        // Clamped to the range 0 to 60000 milliseconds, so a stored 75000 becomes 60000 and -5
        // becomes 0.
        int networkCaching = PreferenceUtil.INSTANCE.getNetworkCachingValues();
        if (networkCaching > 60000) {
            networkCaching = 60000;
        } else if (networkCaching < 0) {
            networkCaching = 0;
        }


        if (timeStreching) {
            options.add("--audio-time-stretch");
        } else {
            options.add("--no-audio-time-stretch");
        }
        // Each of these flags takes the next list element as its value, so a flag and its value
        // must be added together and in this order.
        options.add("--avcodec-skiploopfilter");
        options.add("" + deblocking);
        options.add("--avcodec-skip-frame");
        options.add(frameSkip ? "2" : "0");
        options.add("--avcodec-skip-idct");
        options.add(frameSkip ? "2" : "0");
        options.add("--subsdec-encoding");
        options.add(subtitlesEncoding);
        options.add("--stats");

        // A value of 0 leaves the option out, so LibVLC uses its own default caching.
        if (networkCaching > 0)
            options.add("--network-caching=" + networkCaching);
        options.add("--androidwindow-chroma");
        options.add(chroma != null ? chroma : "RV32");
        options.add("--audio-resampler");
        options.add(getResampler());
        options.add("--keystore");

        // From Marshmallow on, the keystore uses file_crypt; earlier versions use file_plaintext.
        // In both cases none is listed after it.
        if(AndroidUtil.isMarshMallowOrLater()) {
            options.add("file_crypt,none");
        }else {
            options.add("file_plaintext,none");
        }

        options.add("--keystore-file");
        options.add(new File(context.getDir("keystore", 0), "file").getAbsolutePath());

        options.add(verboseMode ? "-vvv" : "-vv");

        return options;
    }

    /**
     * The preference is used only when the device reports neither AudioTrack nor OpenSL ES. Any
     * result other than OpenSL ES, including an unparsed -1, gives android_audiotrack.
     */
    public static String getAout() {
        int aout = -1;

        try {
            aout = PreferenceUtil.INSTANCE.getAOut();
        } catch (NumberFormatException ignored) {}

        HWDecoderUtil.AudioOutput hwaout = HWDecoderUtil.getAudioOutputFromDevice();
        if (hwaout == HWDecoderUtil.AudioOutput.AUDIOTRACK || hwaout == HWDecoderUtil.AudioOutput.OPENSLES)
            aout = (hwaout == HWDecoderUtil.AudioOutput.OPENSLES ? AOUT_OPENSLES : AOUT_AUDIOTRACK);
        return aout == AOUT_OPENSLES ? "opensles_android" : "android_audiotrack";
    }


    /**
     * Same choice as getAout() but reads the "aout" string from the given preferences, and returns
     * null instead of android_audiotrack when OpenSL ES is not chosen.
     */
    public static String getAout(SharedPreferences pref) {
        int aout = -1;
        try {
            aout = Integer.parseInt(pref.getString("aout", "-1"));
        } catch (NumberFormatException ignored) {}

        HWDecoderUtil.AudioOutput hwaout = HWDecoderUtil.getAudioOutputFromDevice();
        if (hwaout == HWDecoderUtil.AudioOutput.AUDIOTRACK || hwaout == HWDecoderUtil.AudioOutput.OPENSLES)
            aout = (hwaout == HWDecoderUtil.AudioOutput.OPENSLES ? AOUT_OPENSLES : AOUT_AUDIOTRACK);
        return aout == AOUT_OPENSLES ? "opensles_android" : null;
    }

    /**
     * A negative value means automatic: ARMv6 without ARMv7, or MIPS, gives 4. More than two cores
     * at 1200 MHz or faster gives 1, checked by clock first and then by bogoMIPS, for example 4
     * cores at 1400 MHz. Otherwise it gives 3. Values above 4 become 3, values 0 to 4 are kept,
     * and missing machine specs keep the negative input.
     */
    private static int getDeblocking(int deblocking) {
        int ret = deblocking;
        if (deblocking < 0) {
            final VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
            if (m == null)
                return ret;
            if ((m.hasArmV6 && !(m.hasArmV7)) || m.hasMips)
                ret = 4;
            else if (m.frequency >= 1200 && m.processors > 2)
                ret = 1;
            else if (m.bogoMIPS >= 1200 && m.processors > 2) {
                ret = 1;
                LogUtil.INSTANCE.debug(TAG, "Used bogoMIPS due to lack of frequency info");
            } else
                ret = 3;
        } else if (deblocking > 4) {
            ret = 3;
        }
        return ret;
    }

    /**
     * More than two processors selects soxr, otherwise ugly; if the specs cannot be read, the
     * exception is caught and soxr is kept.
     */
    private static String getResampler() {
        String result = "soxr";
        try {
            VLCUtil.MachineSpecs ms = VLCUtil.getMachineSpecs();
            result = ms.processors > 2 ? "soxr" : "ugly";
            LogUtil.INSTANCE.info("devtracevlcoption", "result : "+ result);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return result;
    }


    public static void setMediaOptions(final Media media, Context context, final int flags) {

        // flag bits: 1 allows video, 2 disables hardware acceleration, 4 starts paused
        final boolean noHardwareAcceleration = (flags & PlaybackService.MEDIA_NO_HWACCEL) != 0;
        final boolean noVideo = (flags & PlaybackService.MEDIA_VIDEO) == 0;
        final boolean noAudio = flags == 0;
        final boolean paused = (flags & PlaybackService.MEDIA_PAUSED) != 0;

        // A per-media value of 0 forces software decoding before any flag or preference is
        // checked.
        int nHwaccel = media.getNoHwaccel();

        LogUtil.INSTANCE.info("devtracehwa", "VLCOptions > setMediaOptions > noHardwareAcceleration : "+ noHardwareAcceleration + " , noVideo : "+ noVideo + " , noAudio : "+ noAudio + " , paused : "+ paused + " , flags : "+ flags  + " , noHwaaccel : "+ nHwaccel);

        if(nHwaccel == 0) {
            media.setHWDecoderEnabled(false, false);

        } else {
            // When the flags rule out hardware acceleration, accel stays 0 and so matches
            // HW_ACCELERATION_DISABLED below.
            int accel = 0;
            if (!noHardwareAcceleration) {
                try {
                    accel = PreferenceUtil.INSTANCE.getHardwareAcceleration();
                } catch (NumberFormatException ignored) {};
            }
            LogUtil.INSTANCE.info("devtraceplay", "setMediaOptions > hardwareAcceleration : "+ accel);


            // HW_ACCELERATION_AUTOMATIC and any other value fall through here, so the Media's
            // decoder setting is left as it was.
            if (accel == HW_ACCELERATION_DISABLED) {
                media.setHWDecoderEnabled(false, false);

            } else if (accel == HW_ACCELERATION_FULL
                    || accel == HW_ACCELERATION_DECODING) {
                media.setHWDecoderEnabled(true, true);

                // Decoding-only mode keeps hardware decoding but turns off direct rendering for
                // both MediaCodec and OMX IL.
                if (accel == HW_ACCELERATION_DECODING) {
                    media.addOption(":no-mediacodec-dr");
                    media.addOption(":no-omxil-dr");
                }
            }
        }

        if (noVideo)
            media.addOption(":no-video");
        if (paused)
            media.addOption(":start-paused");
    }


    /**
     * Rebuilds the equalizer from stored values only when it is enabled and the array holds
     * exactly one pre-amp plus one value per band. Otherwise it returns null, for example after
     * the band count changes.
     */
    @MainThread
    public static MediaPlayer.Equalizer getEqualizer(Context context) {

        final MediaPlayer.Equalizer eq;
        final boolean enabled = PreferenceUtil.INSTANCE.getEnableEqualizer();
        if (enabled) {
            final float values[] = PreferenceUtil.INSTANCE.getEqualizerValues();
            final int bandCount = MediaPlayer.Equalizer.getBandCount();
            if (values.length == bandCount+1) {
                eq = MediaPlayer.Equalizer.create();
                eq.setPreAmp(values[0]);
                for (int i = 0; i < bandCount; ++i)
                    eq.setAmp(i, values[i+1]);
            } else {
                eq = null;
            }
        } else {
            eq = null;
        }

        return eq;
    }

    public static int getEqualizerPreset() {
        return PreferenceUtil.INSTANCE.getEqualizerPreset();
    }

    /**
     * Stores the equalizer in the layout getEqualizer reads back, along with the preset position;
     * a null equalizer only turns the enable flag off and leaves the stored values and preset
     * unchanged.
     */
    public static void setEqualizer(MediaPlayer.Equalizer eq, int position) {
        if (eq != null) {
            PreferenceUtil.INSTANCE.setEnableEqualizer(true);

            final int bandCount = MediaPlayer.Equalizer.getBandCount();
            final float[] values = new float[bandCount+1];
            values[0] = eq.getPreAmp();
            for (int i = 0; i < bandCount; ++i)
                values[i+1] = eq.getAmp(i);

            PreferenceUtil.INSTANCE.setEqualizerValues(values);
            PreferenceUtil.INSTANCE.setEqualizerPreset(position);
        } else {
            PreferenceUtil.INSTANCE.setEnableEqualizer(false);
        }
    }
}
