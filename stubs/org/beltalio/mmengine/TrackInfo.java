// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) track description, not the real one.
package org.beltalio.mmengine;

/** One elementary stream: Type 0 audio, 1 video, 2 text. The stand-in's parser gives no channel count. */
public class TrackInfo {
    public int Type;
    public String Codec;
    public int Channels;
}
