/*
 * Builds an audio codec by wrapping either a libvlc Media or a MediaEntry in a BlockingCodecAudio
 * held in the inherited blockingCodec field.
 */
package com.weltabex.codec;

import android.content.Context;

import com.weltabex.model.MediaEntry;

import org.videolan.libvlc.Media;

public class CodecAudio extends Codec{

    public CodecAudio(Context context, Media media){
        this.blockingCodec = new BlockingCodecAudio(media);
    }

    public CodecAudio(Context context, MediaEntry media){
        this.blockingCodec = new BlockingCodecAudio(media);
    }
}
