/*
 * Abstract base whose two methods forward to the BlockingCodec in a protected field that starts
 * null.
 */
package com.weltabex.codec;

public abstract class Codec {
    protected BlockingCodec blockingCodec = null;

    public int blockingCodec() {
        return this.blockingCodec.blocking();
    }
    public int blockingCodecOnMedia() {
        return this.blockingCodec.blockingCodecOnMedia();
    }
}
