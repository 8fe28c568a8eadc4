/*
 * Holds one storage device: its id, mount path, whether it is removable and whether it is present
 * now. Only the present flag can change, through setPresent. toMap gives all four fields under
 * string keys for sending over the channel.
 */
package tv.pandora.vlcplayer.mediaPath;

import java.util.HashMap;
import java.util.Map;

/** A storage device: its id, the path it is mounted at, and whether it is there now. */
public class MountPoint {
    private final String uuid;
    private final String path;
    private final boolean removable;
    /**
     * Changed by setPresent as the device comes and goes, while the other fields stay fixed.
     */
    private boolean present;

    public MountPoint(String uuid, String path, boolean removable, boolean present) {
        this.uuid = uuid;
        this.path = path;
        this.removable = removable;
        this.present = present;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPath() {
        return path;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * Builds a new map on each call, so changing the returned map leaves the device unchanged.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("path", path);
        map.put("removable", removable);
        map.put("present", present);
        return map;
    }
}
