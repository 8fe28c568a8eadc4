/*
 * Builds media-library event maps and delivers them to a Flutter event sink. Each send method sets
 * an "event" name and either posts the map through success, which hops to the Activity's UI thread
 * and writes under a lock on the sink, or appends it to a caller's list. Such a list can later go
 * out as one event via sendContents. init must run before any send, since success and error use
 * the static sink and activity it sets.
 */
package tv.pandora.vlcplayer.mediaPath;

import android.app.Activity;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pandora.vlcplayer.mediaPath.FolderManager.FileMeta;

public class PluginMessages{

    /**
     * Shared by all callers; every write to it happens on the UI thread inside
     * synchronized(eventSink).
     */
    private static QueuingEventSink eventSink;
    private static Activity activity;

    /**
     * Replaces any earlier sink and activity; later sends go to the new pair.
     */
    public static void init(final QueuingEventSink m, final Activity a){
        eventSink     = m;
        activity =a;
    }

    /**
     * sendSuccess
     **/
    public static void success(final Map list) {
        // Posting to the UI thread makes delivery asynchronous: the method returns before the map
        // is sent, so a caller that changes the map afterwards changes what is delivered.
        activity.runOnUiThread(() -> {
            synchronized (eventSink) {
                eventSink.success(list);
            }
        });
    }

    /**
     * sendError
     **/
    public static void error(final String error_code, final String error_message, final Map error_details) {
        // Same UI-thread hop and lock as success, for error events.
        activity.runOnUiThread(() -> {
            synchronized (eventSink) {

                eventSink.error(error_code, error_message, error_details);
            }
        });
    }

    /**
     * generate Map object from arguments
     *
     * sample :
     *   if arguments are as given below
     *     key1, value,     key2, value, key3, null ( null will be excluded )
     *     "key1", 1234,    "key2", 1234.5, "key3", null
     *
     *   Resulting map should be as the following
     *   {
     *   	"key1" : 1234,
     *   	"key2" : 1234.5
     *   }
     */
    private static Map<String, Object> mapBuilder(Object ...args){
        // Expects key/value pairs: even-index args must be Strings or a ClassCastException is
        // thrown, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
        Map<String,Object> map = new HashMap<>();
        for(int i = 0; i < args.length; i+=2){
            final String key = (String) args[i];
            final Object value = args[i+1];
            if(value != null){
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * @path : mediaPath.medialibrary.add.device
     * @data : mountpoint
     */
    public static void sendAddDevice(MountPoint mountPoint){

        Map<String, Object> mountPointMap 	= mountPoint.toMap();
        Map map = mapBuilder(
                "event", "mediaPath.medialibrary.add.device",
                "mountpoint", mountPointMap
        );
        success(map);
        mountPointMap.toString();
    }

    /**
     * @path : mediaPath.medialibrary.requirelogin.folder
     * @data : parent_id
     */
    public static void sendNeedLoginFolder(int parent_id) {
        // parent_id is autoboxed to Integer and so never null, so this key is always present.
        Map map = mapBuilder(
                "event","mediaPath.medialibrary.requirelogin.folder",
                "parent_id", parent_id
        );
        success(map);
    }

    /**
     * @path : mediaPath.medialibrary.delete.device
     * @data : mountpoint
     */
    public static void sendDeletedDevice(MountPoint mountPoint){

        Map<String, Object> mountPointMap 	= mountPoint.toMap();
        Map map = mapBuilder(
                "event", "mediaPath.medialibrary.delete.device",
                "mountpoint",   mountPointMap
        );
        success(map);
        mountPointMap.toString();
    }

    /**
     * @path : mediaPath.medialibrary.begin.discovery
     * @data : batchKey, path, predict
     */
    public static void sendBeginDiscovery(final String key , final String path, final Number predict){

        // A null key, path or predict is left out of the map by mapBuilder rather than sent as
        // null.
        Map map = mapBuilder(
                "event",  "mediaPath.medialibrary.begin.discovery",
                "batchKey", key,
                "path", path,
                "predict", predict
        );
        success(map);
    }

    /**
     * @path : mediaPath.medialibrary.end.discovery
     * @data : batchKey, path
     */
    public static void sendEndDiscovery(final String key , final String path){
        Map<String, Object> map = mapBuilder(
                "event", "mediaPath.medialibrary.end.discovery",
                "batchKey", key,
                "path",path
        );
        success(map);
    }

    /**
     * @path : mediaPath.medialibrary.begin.deleted
     * @data : batchKey, predict
     */
    public static void sendBeginDeletedList(final String key,  final Number predict){

        Map<String, Object> map = mapBuilder(
                "event", "mediaPath.medialibrary.begin.deleted",
                "batchKey", key,
                "predict", predict
        );
        success(map);
    }

    /**
     * @path : mediaPath.medialibrary.end.deleted
     * @data : batchKey
     */
    public static void sendEndDeletedList(final String key ){

        Map<String, Object>  map = mapBuilder(
                "event", "mediaPath.medialibrary.end.deleted",
                "batchKey", key
        );
        success(map);
    }

    /**
     * @path : mediaPath.medialibrary.rename.folder
     * @data : batchKey, from, to
     */
    public static void sendRenameFolder(final String key, final String from, final String to){

        Map<String, Object>  map = mapBuilder(
                "event", "mediaPath.medialibrary.rename.folder",
                "batchKey", key,
                "from", from,
                "to", to
        );
        success(map);
    }

    /**
     * @path : mediaPath.medialibrary.delete.folder
     * @data : batchKey, folderId, path
     */
    public static void sendDeletedFolder(final String key, final String id, final String path, List<Map<String, Object>> addTo){

        Map<String, Object> map = mapBuilder(
                "event",  "mediaPath.medialibrary.delete.folder",
                "batchKey", key,
                "folderId", id,
                "path",     path
        );

        // With a list, the map is only appended and not sent; it reaches the sink only if the
        // caller later sends that list, for example through sendContents.
        if(addTo != null ){
            addTo.add(map);
        }else{
            success(map);
        }
    }

    /**
     * @path : mediaPath.medialibrary.delete.file
     * @data : batchKey, fileId, path
     */
    public static void sendDeletedFile(final String key, final String id, final String path, List<Map<String, Object>> addTo){

        Map<String, Object> map = mapBuilder(
                "event",  "mediaPath.medialibrary.delete.file",
                "batchKey", key,
                "fileId", id,
                "path",     path
        );

        if(addTo != null ){
            addTo.add(map);
        }else{
            success(map);
        }
    }

    /**
     * @path : mediaPath.medialibrary.add.file
     * @data : file meta
     */
    public static void sendAddFile(final String key, FileMeta fileMeta){
        // A null meta is ignored; a non-null one is sent at once, with no batching and no extra
        // fields.
        if(fileMeta!= null){
            sendAddFile(key, fileMeta ,null);
        }
    }

    public static void sendAddFile(final String key, FileMeta fileMeta, List<Map<String, Object> > addTo, Object ...args){
        if(fileMeta == null)
            return;

        // Starts from toMap's fields; extra args are written over them, so an arg can replace path
        // or size, but event is reset afterwards and batchKey is set only for a non-empty key.
        Map<String,Object> map = fileMeta.toMap();

        // Unlike mapBuilder, pairs with null values are kept as null entries here.
        if(args.length > 0 ){
            for(int i = 0; i < args.length; i+=2){
                final String argKey = (String) args[i];
                final Object value = args[i+1];
                map.put(argKey, value);
            }
        }

        map.put("event", "mediaPath.medialibrary.add.file");

        if(key != null && !key.isEmpty())
            map.put("batchKey",key);

        if(addTo != null ){
            addTo.add(map);
        }else{
            success(map);
        }

    }

    /**
     * @path : mediaPath.medialibrary.add.folder
     * @data : batchKey, path, name
     */
    public static void sendAddFolder(final String key, final String path) {
        sendAddFolder(key, path, null);
    }

    /**
     * args are applied after event and path, so they can override those two, while device_id,
     * parent_id and name are set afterwards and override args. parentId -1 means no parent, and a
     * null path argument leaves name out; the name comes from the path parameter, not folder_path.
     */
    public static void sendAddFolderWithName(final int device_id , final int parentId, String folder_path, String path, List<Map<String, Object> > addTo, Object ...args) {

        Map<String, Object> map = new HashMap<>();
        map.put("event",  "mediaPath.medialibrary.add.folder");
        map.put("path", folder_path);

        if(args.length > 0 ){
            for(int i = 0; i < args.length; i+=2){
                final String argKey = (String) args[i];
                final Object value = args[i+1];
                map.put(argKey, value);
            }
        }

        map.put("device_id", device_id);
        if(parentId != -1 ){
            map.put("parent_id", parentId);
        }

        if(path!= null){
            map.put("name",path);
        }


        if(addTo == null ){
            success(map);
        }else{
            addTo.add(map);
        }
    }
    /**
     * Wraps a batch collected through the addTo lists into a single add.contents event, with the
     * list placed in the map as-is.
     */
    public static void sendContents(List<Map<String, Object>> contents) {

        Map<String, Object> map = new HashMap<>();

        map.put("event", "mediaPath.medialibrary.add.contents");
        map.put("contents",contents);
        success(map);
    }
    public static void sendAddFolder(final String key, final String path, List<Map<String, Object> > addTo) {

        Map<String, Object> map = new HashMap<>();
        map.put("event",  "mediaPath.medialibrary.add.folder");
        map.put("path", path);
        // The name is the text after the last slash: "/storage/usb/Music" gives "Music"; with no
        // slash lastIndexOf is -1, so the whole path is used, and a trailing slash gives an empty
        // name. path must not be null.
        String name = path.substring(path.lastIndexOf("/")+1);
        if(key != null && !key.isEmpty())
            map.put("batchKey",key);

        // NFC merges decomposed characters, such as an e followed by a combining accent, into
        // single code points, so names match composed text.
        map.put("name", Normalizer.normalize(name, Normalizer.Form.NFC));
        if(addTo == null ){
            success(map);
        }else{
            addTo.add(map);
        }
    }

    /**
     * @path : mediaPath.event.begin.metadata
     * @data : group, type
     */
    public static void sendBeginMetaExtract(String group){
        final Map map = mapBuilder(
                "event", "mediaPath.event.begin.metadata",
                "group", group,
                "type",  "meta"
        );
        success(map);
    }

    /**
     * @path : mediaPath.event.progress.stats
     * @data : group, type, progress
     */
    public static void sendMetaProgress(String group, int progress){
        final Map map = mapBuilder(
                "event", "mediaPath.event.progress.stats",
                "group", group,
                "type", "meta",
                "progress", progress
        );
        success(map);
    }


    /**
     * @path : mediaPath.medialibrary.extracted.metadata
     * @data : extracted metadata with success and key
     */
    public static void sendExtractedMeta(String key, boolean success, Map<String, Object> map){
        // Mutates and sends the caller's own map, so the caller ends up holding event, success and
        // key in it.
        map.put("event", "mediaPath.medialibrary.extracted.metadata");

        // Only one title is normalized: audioInfo's title when present; else a title made from
        // filename when there is no title; else the top-level title. A map with both an audioInfo
        // title and a top-level title keeps the top-level one unnormalized.
        if(map.containsKey("audioInfo") && ((Map<String,Object>)map.get("audioInfo")).containsKey("title")){
            String title = (String) ((Map<String,Object>)map.get("audioInfo")).get("title");
            ((Map<String,Object>)map.get("audioInfo")).put("title", Normalizer.normalize(title, Normalizer.Form.NFC));
        }else if( !map.containsKey("title")  && map.containsKey("filename")){
            String filename = (String) map.get("filename");
            map.put("title", Normalizer.normalize(FileUtils.getTitleWithFileName(filename), Normalizer.Form.NFC));
        }else if(map.containsKey("title")){
            map.put("title", Normalizer.normalize((String)map.get("title"), Normalizer.Form.NFC));
        }

        map.put("success",  success	);
        // key must be a decimal long string: "42" gives 42L, while null or "abc" throws
        // NumberFormatException before anything is sent.
        map.put("key",  Long.parseLong(key)	);


        success(map);
    }

    /**
     * @path : mediaPath.event.end.metadata
     * @data : group, type
     */
    public static void sendEndMetaExtract(String group){
        final Map map = mapBuilder(
                "event", "mediaPath.event.end.metadata",
                "group", group,
                "type","meta"
        );
        success(map);

    }

    /**
     * @path : mediaPath.medialibrary.extracted.thumbnail
     * @data : fileId, path, success
     */
    public static void sendExtractedThumbnail(long fileId, String path, boolean success){

        // fileId boxes to a Long and success to a Boolean, so only a null path can be dropped from
        // this event.
        final Map map = mapBuilder(
                "event", "mediaPath.medialibrary.extracted.thumbnail",
                "fileId", fileId,
                "path", path,
                "success", success
        );
        success(map);
    }

}
