package tv.pandora.vlcplayer.mediaPath.FolderManager;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tv.pandora.vlcplayer.mediaPath.MountPoint;

/** Path and file-type helpers of the folder scan. */
public class FolderUtils {
    public static final Set<String> SupportedVideo = new HashSet<>(Arrays.asList("3g2", "3gp", "asf", "avi",
            "divx", "flv", "iso", "m2ts", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "mts", "ogv", "rm", "rmvb",
            "tp", "ts", "vob", "webm", "wmv"));
    public static final Set<String> SupportedAudio = new HashSet<>(Arrays.asList("aac", "ac3", "aif", "aiff",
            "amr", "ape", "flac", "m4a", "mka", "mp2", "mp3", "oga", "ogg", "opus", "wav", "wma"));
    public static final Set<String> SupportedSubtitle = new HashSet<>(Arrays.asList("ass", "idx", "smi", "srt",
            "ssa", "sub", "sup", "txt", "vtt"));

    /** The extension in lower case without the dot; "" when there is none. */
    public static String getFileExt(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean isSupportedFile(String path) {
        String ext = getFileExt(path);
        return SupportedVideo.contains(ext) || SupportedAudio.contains(ext) || SupportedSubtitle.contains(ext);
    }

    /** The file's meta (type 1 video, 5 subtitle, 2 audio), or null for an unsupported file. */
    public static FileMeta getMeta(File file, boolean removable, boolean external, boolean network,
                                   boolean partial, int discoverType) {
        String ext = getFileExt(file.getAbsolutePath());
        int type;
        if (SupportedVideo.contains(ext)) {
            type = 1;
        } else if (SupportedSubtitle.contains(ext)) {
            type = 5;
        } else if (SupportedAudio.contains(ext)) {
            type = 2;
        } else {
            return null;
        }
        return new FileMeta(file.getAbsolutePath(), file.getAbsolutePath(), file.length(), type,
                file.lastModified(), removable, external, network, partial, file.getName().startsWith("."));
    }

    /** The mount path of the present device that holds path, or null. */
    public static String getDeviceRootPath(String path, HashMap<String, MountPoint> deviceMap) {
        synchronized (deviceMap) {
            for (MountPoint mnt : deviceMap.values()) {
                if (path.startsWith(mnt.getPath())) {
                    return mnt.isPresent() ? mnt.getPath() : null;
                }
            }
        }
        return null;
    }

    /** Removes the entries at or under path; removed folder observers stop watching. */
    public static void removeStartsWithPath(Map<String, ?> map, String path) {
        Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> entry = it.next();
            if (isAtOrUnder(entry.getKey(), path)) {
                if (entry.getValue() instanceof FileObserver) {
                    ((FileObserver) entry.getValue()).stopWatching();
                }
                it.remove();
            }
        }
    }

    /** Moves the entries at or under from to the same place under to. */
    public static <V> void renameStartsWithPath(Map<String, V> map, String from, String to) {
        for (String key : new ArrayList<>(map.keySet())) {
            if (isAtOrUnder(key, from)) {
                V value = map.remove(key);
                String renamed = to + key.substring(from.length());
                if (value instanceof FolderObserver) {
                    ((FolderObserver) value).setMPath(renamed);
                }
                map.put(renamed, value);
            }
        }
    }

    /** True when key is path itself or a path below it. */
    private static boolean isAtOrUnder(String key, String path) {
        return key.equals(path) || key.startsWith(path.endsWith("/") ? path : path + "/");
    }
}
