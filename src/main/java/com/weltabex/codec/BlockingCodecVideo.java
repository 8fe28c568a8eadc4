/*
 * Decides whether a media item's video can play by matching its FourCC codes against one fixed
 * table, the DIVX list, and reading the device support level from preferences. As with the audio
 * check, blocking reads codes from the tracks of a parsed libvlc Media, and blockingCodecOnMedia
 * reads them from the code string on a MediaEntry, so each instance must be built with the
 * matching constructor. A code outside the table, or an exception, leaves the result at
 * VIDEO_CODEC_SUPPORTED.
 */
package com.weltabex.codec;

import android.content.Context;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.StringUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.Media;

public class BlockingCodecVideo implements BlockingCodec {
    private final String TAG = "BlockingCodecVideo";

    private Context context = null;
    private MediaEntry mediaEntry = null;
    private Media media = null;

    public BlockingCodecVideo(MediaEntry mediaEntry) {
        super();
        this.mediaEntry = mediaEntry;
        this.context = GlobalApplication.getContext();
    }

    public BlockingCodecVideo(Media media) {
        super();
        this.media = media;
        this.context = GlobalApplication.getContext();
    }

    @Override
    public int blocking() {

        try {

            int fourccCodecNameDIVX[] = {
                    1482049860      //DIVX
                    , 861292868     //DIV3
                    , 878070084
                    , 808802372
                    , 1179473988
                    , 1983148141

            };

            // Only the raw preference values 1 and 4 map a DIVX-list code to
            // VIDEO_CODEC_SUPPORTED_ON_HARDWARE; every other value maps it to
            // VIDEO_CODEC_NOT_SUPPORTED.
            int device_support_codec = PreferenceUtil.INSTANCE.getDeviceSupportCodec();
            // getUri and getDuration are read only for this log line, but an exception from either
            // one still ends the scan through the catch.
            LogUtil.INSTANCE.info("devtracecodec", "BlockingCodecVideo > m.getTrackCount() : " + media.getTrackCount() + " , device_support_codec : " + device_support_codec
                    + " , media.getUri().toString() : " + media.getUri().toString() + " , media.getDuration() : " + media.getDuration());
            Media.Track info;

            for (int i = 0; i < media.getTrackCount(); i++) {
                info = media.getTrack(i);

                // Tracks with a null codec are skipped, even if they carry a fourcc value.
                if (info.codec != null) {
                    int type = info.type;
                    String codec = info.codec.toLowerCase(Locale.ENGLISH);
                    String originalCodec = info.originalCodec != null ? info.originalCodec.toLowerCase(Locale.ENGLISH) : null;
                    int fourccCode = info.fourcc;

                    LogUtil.INSTANCE.info("devtracecodec", "BlockingCodecVideo > originalCodec : " + originalCodec + " , codec : " + codec + " , fourccCode : " + fourccCode + " , type : " + type);

                    // Example: a track with fourcc 861292868 and preference 4 returns
                    // VIDEO_CODEC_SUPPORTED_ON_HARDWARE at once. With preference 2 the same track
                    // returns VIDEO_CODEC_NOT_SUPPORTED, and later tracks are never checked.
                    for (int j = 0; j < fourccCodecNameDIVX.length; j++) {
                        if (fourccCode == fourccCodecNameDIVX[j]) {


                            return (device_support_codec == 1 || device_support_codec == 4) ? Constrants.VIDEO_CODEC_SUPPORTED_ON_HARDWARE : Constrants.VIDEO_CODEC_NOT_SUPPORTED;
                        }
                    }
                }
            }


        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return Constrants.VIDEO_CODEC_SUPPORTED;


    }


    @Override
    public int blockingCodecOnMedia() {


        try {


            int fourccCodecNameDIVX[] = {
                    1482049860      //DIVX
                    , 861292868     //DIV3
                    , 878070084
                    , 808802372
                    , 1179473988
                    , 1983148141

            };

            int device_support_codec = PreferenceUtil.INSTANCE.getDeviceSupportCodec();

            // Codes come from the MediaEntry as strings. Blank ones are skipped, and a non-numeric
            // one makes parseInt throw, which the catch turns into VIDEO_CODEC_SUPPORTED.
            String codes[] = StringUtil.generateToListBuild(mediaEntry.getFourCCCode());
            for (int i = 0; i < codes.length; i++) {
                String strFourccCode = codes[i];

                if (StringUtils.isNotBlank(strFourccCode)) {
                    int fourccCode = Integer.parseInt(strFourccCode);

                    LogUtil.INSTANCE.info("devtracecodec", "blockingCodecOnMedia > fourccCode : " + fourccCode);

                    for (int j = 0; j < fourccCodecNameDIVX.length; j++) {
                        if (fourccCode == fourccCodecNameDIVX[j]) {
                            return (device_support_codec == 1 || device_support_codec == 4) ? Constrants.VIDEO_CODEC_SUPPORTED_ON_HARDWARE : Constrants.VIDEO_CODEC_NOT_SUPPORTED;
                        }
                    }
                }
            }


        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return Constrants.VIDEO_CODEC_SUPPORTED;

    }


}
