// Plain stand-in of LibVLC's IMedia (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.interfaces;

/** Track, slave and event types of a media. */
public interface IMedia {

    /** One elementary stream of a media. */
    class Track {
        public static class Type {
            public static final int Unknown = -1;
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public final int type;
        public final int fourcc;
        public final String codec;
        /** The FourCC of the stream's codec as its four characters. */
        public final String originalCodec;

        public Track(int type, int fourcc, String codec) {
            this.type = type;
            this.fourcc = fourcc;
            this.codec = codec;
            this.originalCodec = new String(new byte[] {(byte) fourcc, (byte) (fourcc >> 8), (byte) (fourcc >> 16),
                    (byte) (fourcc >> 24)}, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    class VideoTrack extends Track {
        public static final class Orientation {
            public static final int TopLeft = 0;
            public static final int TopRight = 1;
            public static final int BottomLeft = 2;
            public static final int BottomRight = 3;
            public static final int LeftTop = 4;
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
            public static final int RightBottom = 7;
        }

        public final int width;
        public final int height;
        /** The stand-in reads no rotation tag: every picture stands upright. */
        public final int orientation = Orientation.TopLeft;

        public VideoTrack(int fourcc, String codec, int width, int height) {
            super(Track.Type.Video, fourcc, codec);
            this.width = width;
            this.height = height;
        }
    }

    /** A subtitle or audio file added to a media. */
    class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }

        public final int type;
        public final int priority;
        public final String uri;

        public Slave(int type, int priority, String uri) {
            this.type = type;
            this.priority = priority;
            this.uri = uri;
        }
    }

    class Event {
        public static final int MetaChanged = 0;
        public static final int ParsedChanged = 3;
        public static final int SubItemTreeAdded = 6;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }
}
