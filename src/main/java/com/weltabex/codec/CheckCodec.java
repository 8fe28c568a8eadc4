/*
 * Runs the video blocking check and then the audio blocking check for one media item, and folds
 * the two results into one status. The Uri constructor creates and parses a libvlc Media for
 * check, and that Media must later be freed with post. The MediaEntry constructor serves
 * checkOnMedia and needs no release.
 */
package com.weltabex.codec;

import android.content.Context;
import android.net.Uri;

import com.weltabex.core.CoreInstance;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;

import org.videolan.libvlc.Media;

public class CheckCodec {

    private Context context = null;
    private Media media = null;
    private MediaEntry mediaEntry = null;

    public CheckCodec(Context context, Uri mediaUri) {
        super();
        this.context = context;
        this.media = new Media(CoreInstance.get(), mediaUri);
        // Parsing here fills in the track information that check reads.
        this.media.parse();
    }

    public CheckCodec(Context context, MediaEntry mediaEntry) {
        super();
        this.context = context;
        this.mediaEntry = mediaEntry;
    }

    public int existExternalCodec() {

        ExistExternalCodec existCode = new CheckExistExternalCodec(context);
        boolean isExistExternalCodec = existCode.existExternalCodec();
        LogUtil.INSTANCE.info("devtracecodec", " existExternalCodec : " + isExistExternalCodec);
        return (isExistExternalCodec) ? Constrants.EXIST_EXTERNAL_CODEC : Constrants.NOT_EXIST_EXTERNAL_CODEC;

    }


    /**
     * Audio is checked only if video did not return VIDEO_CODEC_NOT_SUPPORTED. After that, only
     * AUDIO_CODEC_NOT_SUPPORTED passes through; every other audio result, including the hardware
     * ones, becomes CODEC_SUPPORTED.
     */
    public int check() {

        Codec codecVideo = new CodecVideo(media);
        int isBlockingVideo = codecVideo.blockingCodec();
        LogUtil.INSTANCE.info("devtracecodec", " check > isBlockingVideo : " + isBlockingVideo);
        if (Constrants.VIDEO_CODEC_NOT_SUPPORTED != isBlockingVideo) {

            Codec codecAudio = new CodecAudio(context, media);
            int isBlockingAudio = codecAudio.blockingCodec();

            return (Constrants.AUDIO_CODEC_NOT_SUPPORTED == isBlockingAudio) ? Constrants.AUDIO_CODEC_NOT_SUPPORTED : Constrants.CODEC_SUPPORTED;
        } else {
            return isBlockingVideo;
        }
    }


    /**
     * Same decision as check, using the codes stored on the MediaEntry instead of a parsed Media.
     */
    public int checkOnMedia() {

        Codec codecVideo = new CodecVideo(mediaEntry);
        int isBlockingVideo = codecVideo.blockingCodecOnMedia();

        LogUtil.INSTANCE.info("devtracecodec", " check > isBlockingVideo : " + isBlockingVideo);
        if (Constrants.VIDEO_CODEC_NOT_SUPPORTED != isBlockingVideo) {

            Codec codecAudio = new CodecAudio(context, mediaEntry);
            int isBlockingAudio = codecAudio.blockingCodecOnMedia();

            return (Constrants.AUDIO_CODEC_NOT_SUPPORTED == isBlockingAudio) ? Constrants.AUDIO_CODEC_NOT_SUPPORTED : Constrants.CODEC_SUPPORTED;
        } else {
            return isBlockingVideo;
        }
    }


    public void post() {
        if (null != media) {
            media.release();
        }
    }
}
