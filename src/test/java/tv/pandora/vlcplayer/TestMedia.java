/*
 * Builds a 512-byte AVI (RIFF) header in a little-endian buffer and writes it to a file, giving
 * media tests a readable file with one video and one audio stream of chosen codec, size, frame
 * count and audio format; playerArgs gives the argument map for creating a player.
 */
package tv.pandora.vlcplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Writes small media files for the tests: an AVI header with one video and one audio stream. */
public final class TestMedia {
    private TestMedia() {
    }

    /** frames at 25 fps: 50 frames last 2000 ms. audioFormat is the WAVE format tag (0xFF is AAC). */
    public static File avi(File file, String videoCodec, int width, int height, int audioFormat, int frames)
            throws IOException {
        // allocate zero-fills, so every field skipped by moving position() stays 0; the whole
        // 512-byte array is written, trailing zeros included.
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(500).put(ascii("AVI "));
        b.put(ascii("LIST")).putInt(480).put(ascii("hdrl"));
        // The 56-byte avih block: 40000 microseconds per frame gives the 25 fps, then the total
        // frames; the remaining 36 bytes stay zero.
        b.put(ascii("avih")).putInt(56).putInt(40000).putInt(0).putInt(0).putInt(0).putInt(frames);
        b.position(b.position() + 36);
        b.put(ascii("LIST")).putInt(116).put(ascii("strl"));
        // videoCodec must be exactly four ASCII characters, such as H264 or XVID; any other length
        // shifts every later field.
        b.put(ascii("strh")).putInt(56).put(ascii("vids")).put(ascii(videoCodec));
        b.position(b.position() + 48);
        // The 40-byte bitmap header: width, height, one plane, 24 bits per pixel and the codec as
        // compression; its last 20 bytes stay zero.
        b.put(ascii("strf")).putInt(40).putInt(40).putInt(width).putInt(height).putShort((short) 1)
                .putShort((short) 24).put(ascii(videoCodec));
        b.position(b.position() + 20);
        b.put(ascii("LIST")).putInt(94).put(ascii("strl"));
        b.put(ascii("strh")).putInt(56).put(ascii("auds")).putInt(0);
        b.position(b.position() + 48);
        // The 18-byte wave format: the format tag, 2 channels and 44100 Hz, the rest zero.
        b.put(ascii("strf")).putInt(18).putShort((short) audioFormat).putShort((short) 2).putInt(44100);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** The arguments of "create" on pandora.tv/videoPlayer for the media at uri. */
    public static Map<String, Object> playerArgs(String uri, String title) {
        Map<String, Object> args = new HashMap<>();
        args.put("uri", uri);
        args.put("subtitleList", new ArrayList<>());
        args.put("audioTrackList", new ArrayList<>());
        args.put("options", new ArrayList<>());
        args.put("titleIdx", 0);
        args.put("hwDecode", true);
        args.put("equalizerPreset", -1);
        args.put("title", title);
        args.put("artist", "Singer");
        args.put("albumTitle", "Album");
        args.put("cover", "");
        args.put("audioAmp", 1.0);
        args.put("isVideo", true);
        return args;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
