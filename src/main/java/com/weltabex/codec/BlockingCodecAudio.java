/*
 * Decides whether a media item's audio can play on this device. It matches the item's FourCC codes
 * against two fixed tables, the Dolby list and the DTS list, and compares the result with the
 * device support level read from preferences. blocking reads the codes from the parsed tracks of a
 * libvlc Media, and blockingCodecOnMedia reads them from the code string stored on a MediaEntry.
 * The first listed code found decides the result, and any exception ends the scan at the default
 * return.
 */
package com.weltabex.codec;

import android.content.Context;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.StringUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.Media;

/**
 * Each instance serves one of its two methods: built from a Media it supports blocking, and built
 * from a MediaEntry it supports blockingCodecOnMedia, since the other field stays null.
 */
public class BlockingCodecAudio implements BlockingCodec {
    private final String TAG = "BlockingCodecAudio";

    private Context context = null;
    private MediaEntry mediaEntry = null;
    private Media media = null;

    public BlockingCodecAudio(MediaEntry mediaEntry) {
        super();
        this.mediaEntry = mediaEntry;
        this.context = GlobalApplication.getContext();
    }

    public BlockingCodecAudio(Media media) {
        super();
        this.media = media;
        this.context = GlobalApplication.getContext();
    }

    /**
     * Walks the tracks in order and skips those whose codec is null. For each track the Dolby
     * table is checked before the DTS table, so the first matching track ends the method.
     */
    @Override
    public int blocking() {

        try {

            int fourccCodecNameDolby[] = {
                    540161377       //Dolby
                    , 1647457633    //Dolby
                    , 862151027     //Dolby
                    , 2126701       //Dolby
                    , 858612577     //Dolby
                    , 862151013     //Dolby
                    , 544238701
                    , 1684566644

            };

            int fourccCodecNameDTS[] = {
                    544437348
                    , 542331972
                    , 1651733604
                    , 1668510820
                    , 1702065252
                    , 1752396900
                    , 1819505764
                    , 18903917

            };


            // Only DEVICE_SUPPORT_ALL, or the DOLBY or DTS level that matches the table hit, turns
            // a listed code into AUDIO_CODEC_SUPPORTED_ON_HARDWARE; any other level gives
            // AUDIO_CODEC_NOT_SUPPORTED.
            int deviceSupportCodec = PreferenceUtil.INSTANCE.getDeviceSupportCodec();
            LogUtil.INSTANCE.info("devtracecodec", "isNeed_Blocking_AudioCodec > m.getTrackCount() : " + media.getTrackCount() + " , device_support_codec : " + deviceSupportCodec);
            Media.Track info;

            for (int i = 0; i < media.getTrackCount(); i++) {
                info = media.getTrack(i);

                if (info.codec != null) {
                    int type = info.type;
                    String codec = info.codec.toLowerCase(Locale.ENGLISH);
                    int fourccCode = info.fourcc;

                    LogUtil.INSTANCE.info("devtracecodec", "isNeed_Blocking_AudioCodec > codec : " + codec);

                    for (int j = 0; j < fourccCodecNameDolby.length; j++) {
                        if (fourccCode == fourccCodecNameDolby[j]) {
                            // Example: a track with fourcc 2126701 and preference
                            // DEVICE_SUPPORT_DTS returns AUDIO_CODEC_NOT_SUPPORTED; with
                            // DEVICE_SUPPORT_ALL it returns AUDIO_CODEC_SUPPORTED_ON_HARDWARE.
                            return (deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_DOLBY || deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_ALL) ? Constrants.AUDIO_CODEC_SUPPORTED_ON_HARDWARE : Constrants.AUDIO_CODEC_NOT_SUPPORTED;
                        }
                    }

                    for (int j = 0; j < fourccCodecNameDTS.length; j++) {
                        if (fourccCode == fourccCodecNameDTS[j]) {
                            return (deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_DTS || deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_ALL) ? Constrants.AUDIO_CODEC_SUPPORTED_ON_HARDWARE : Constrants.AUDIO_CODEC_NOT_SUPPORTED;
                        }
                    }


                }
            }


        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        // Reached when no track carries a listed code, when there are no tracks, or after a logged
        // exception.
        return Constrants.AUDIO_CODEC_SUPPORTED;


    }


    @Override
    public int blockingCodecOnMedia() {


        try {

            int deviceSupportCodec = PreferenceUtil.INSTANCE.getDeviceSupportCodec();
            int fourccCodecNameDolby[] = {
                    540161377       //Dolby
                    , 1647457633    //Dolby
                    , 862151027     //Dolby
                    , 2126701       //Dolby
                    , 858612577     //Dolby
                    , 862151013     //Dolby
                    , 544238701
                    , 1684566644

            };

            int fourccCodecNameDTS[] = {
                    544437348
                    , 542331972
                    , 1651733604
                    , 1668510820
                    , 1702065252
                    , 1752396900
                    , 1819505764
                    , 18903917

            };

            // StringUtil.generateToListBuild splits the stored code string into strings; blank
            // ones are skipped and each of the others is parsed with Integer.parseInt.
            String codes[] = StringUtil.generateToListBuild(mediaEntry.getFourCCCode());
            for (int i = 0; i < codes.length; i++) {
                String strFourccCode = codes[i];

                if (StringUtils.isNotBlank(strFourccCode)) {
                    // A non-numeric code throws NumberFormatException here; the catch logs it and
                    // the method returns 3 without looking at any later codes.
                    int fourccCode = Integer.parseInt(strFourccCode);
                    LogUtil.INSTANCE.info("devtracecodec", "blockingCodecOnMedia > fourccCode : " + fourccCode);

                    for (int j = 0; j < fourccCodecNameDolby.length; j++) {
                        if (fourccCode == fourccCodecNameDolby[j]) {
                            return (deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_DOLBY || deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_ALL) ? Constrants.AUDIO_CODEC_SUPPORTED_ON_HARDWARE : Constrants.AUDIO_CODEC_NOT_SUPPORTED;
                        }
                    }

                    for (int j = 0; j < fourccCodecNameDTS.length; j++) {
                        if (fourccCode == fourccCodecNameDTS[j]) {
                            return (deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_DTS || deviceSupportCodec == AndroidDevicesUtil.DEVICE_SUPPORT_ALL) ? Constrants.AUDIO_CODEC_SUPPORTED_ON_HARDWARE : Constrants.AUDIO_CODEC_NOT_SUPPORTED;
                        }
                    }
                }
            }


        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        // Returned when no code matches either table, or after a logged exception.
        return 3;

    }


}
