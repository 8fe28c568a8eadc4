package tv.pandora.vlcplayer.mediaPath;

/** File name helpers for the media library. */
public class FileUtils {
    /** The title shown for a file without one: its name without the extension ("a.b.mp4" gives "a.b"). */
    public static String getTitleWithFileName(String filename) {
        String name = filename.substring(filename.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
