/*
 * Video counterpart of the audio codec: wraps a libvlc Media or a MediaEntry in a
 * BlockingCodecVideo stored in blockingCodec.
 */
package com.weltabex.codec;

import com.weltabex.model.MediaEntry;

import org.videolan.libvlc.Media;

public class CodecVideo extends Codec {

    public CodecVideo(Media media){
        this.blockingCodec = new BlockingCodecVideo(media);
    }

    public CodecVideo(MediaEntry media){
        this.blockingCodec = new BlockingCodecVideo(media);
    }
}
