/*
 * Holds one discovered file's attributes and turns them into the map sent as an add-file event.
 * Lombok's @Data supplies the accessors, which the discovery code uses to read the path and type.
 * toMap builds the event payload from the fields.
 */
package tv.pandora.vlcplayer.mediaPath.FolderManager;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import tv.pandora.vlcplayer.mediaPath.VerifiedMap;

@Data
public class FileMeta {
    /**
     * Leaves parentFolderId at 0, not -1, so toMap on such an instance includes parent_id 0 unless
     * the field is set.
     */
    public FileMeta(){

    }

    public FileMeta(String path,
                    String mrl,
                    long size,
                    int type,
                    long lastModificationDate,
                    boolean removable,
                    boolean external,
                    boolean network,
                    boolean partial,
                    boolean hidden) {
        this();
        this.path = path;
        this.mrl = mrl;
        this.size = size;
        this.type = type;
        this.lastModificationDate = lastModificationDate;
        this.removable = removable;
        this.external = external;
        this.network = network;
        this.partial = partial;
        this.hidden = hidden;
        // -1 marks "no parent folder"; toMap leaves parent_id out for this value.
        this.parentFolderId = -1;
    }

    private String path;
    private String mrl;
    private long size;
    private int type;
    private long lastModificationDate;
    private boolean removable;
    private boolean external;
    private boolean network;
    private boolean partial;
    private boolean hidden;
    private int parentFolderId;
    /**
     * Extra metadata that goes into the event only when it holds at least one entry.
     */
    private VerifiedMap<String, Object> extendMeta = new VerifiedMap<>();


    public Map<String, Object> toMap(){
        return toMap("mediaPath.medialibrary.add.file");
    }

    /**
     * Builds a new HashMap on each call with a caller-supplied event name; the map holds the
     * extendMeta object itself, so later changes to extendMeta show through it.
     */
    public Map<String, Object> toMap(String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event );
        map.put("path", path);
        map.put("mrl", mrl);
        map.put("size", size);
        map.put("type", type);
        map.put("lastModificationDate",lastModificationDate);
        map.put("removable",removable);
        map.put("network",network);
        map.put("partial",partial);
        map.put("hidden", hidden);
        if(extendMeta.size() > 0)
            map.put("extendMeta",extendMeta);
        if(this.parentFolderId != -1 )
            map.put("parent_id",parentFolderId);
        return map;
    }

}
