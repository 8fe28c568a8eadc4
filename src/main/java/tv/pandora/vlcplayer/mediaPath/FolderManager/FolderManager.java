/*
 * Tracks storage devices, watched folders and cached media files for a Flutter media plugin and
 * reports changes to the Dart side. Static maps shared with FolderObserver hold the state:
 * folderMap is filled by each observer's constructor, deviceMap by the constructor here and by the
 * mount listener it installs, and fileMap is only read in this class. Mount and unmount events
 * update deviceMap and push device messages through the event sink or PluginMessages, and an
 * unmount also stops every observer under that device's path. The validation and resend methods
 * compare caller-supplied path lists against these maps, and discovery scans run on a small shared
 * pool.
 */
package tv.pandora.vlcplayer.mediaPath.FolderManager;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.mediaPath.MediaPath;
import tv.pandora.vlcplayer.mediaPath.MountPoint;
import tv.pandora.vlcplayer.mediaPath.Mounts;
import tv.pandora.vlcplayer.mediaPath.PluginMessages;
import tv.pandora.vlcplayer.mediaPath.QueuingEventSink;

public class FolderManager {

    public static String TAG = "test";
    // Cached files, watched folders and known devices.
    public static final HashMap<String, FileMeta> fileMap = new HashMap<>();
    /**
     * Keyed by absolute folder path; entries are removed when their folder is deleted or their
     * device is unmounted.
     */
    public static final HashMap<String, FolderObserver> folderMap = new HashMap<>();
    /**
     * Keyed by mount UUID. An entry whose isPresent is false makes getDeviceRootPath return null
     * for every path on that device.
     */
    public static final HashMap<String, MountPoint> deviceMap = new HashMap<>();

    public static final List<String> allowedFolder = new ArrayList<>();
    public static final List<String> notAllowedFolder = new ArrayList<>();

    private final QueuingEventSink eventSink;
    private final PluginRegistry.Registrar registrar;
    private final MediaPath mediaPath;

    /**
     * Absolute path of the primary external storage, resolved once when the class loads.
     */
    final static String DeviceRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final LinkedBlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<>();
    
    /**
     * The core size is 0 and the queue is unbounded, so ThreadPoolExecutor only starts a thread
     * when none is running. Discovery tasks therefore run one at a time in submission order, and
     * an idle thread exits after 50 ms.
     */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 3, 50,
            TimeUnit.MILLISECONDS, threadQueue);

    /**
     * Asks UsbManager for the attached devices and narrows the list to those with a mass-storage
     * interface that has exactly two endpoints, at least one of them bulk.
     */
    public static String getUSBProblematic(Context context)
    {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // getSystemService can return null, so the method stops here with an empty string.
        if(manager == null)
        {
            Log.e(TAG, "Unable to get USB_SERVICE");
            return "";
        }

        HashMap<String, UsbDevice> usbMap = manager.getDeviceList();
        if (usbMap != null)
        {
            List<UsbDevice> usbList = new ArrayList<>(usbMap.values());

            // keep only mass storage devices with a bulk endpoint
            Iterator<UsbDevice> iter = usbList.iterator();
            while (iter.hasNext())
            {
                UsbDevice dev = iter.next();
                boolean hasBulkTransfer = false;
                // A device is kept if any one of its interfaces qualifies. For example, a
                // two-endpoint mass-storage interface with one bulk and one interrupt endpoint
                // still counts.
                for (int i = 0; i < dev.getInterfaceCount(); ++i)
                {
                    //USB_CLASS_MASS_STORAGE
                    UsbInterface intf = dev.getInterface(i);
                    if(intf.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE
                            && intf.getEndpointCount() == 2)
                    {
                        for(int j = 0; j != intf.getEndpointCount(); ++j)
                        {
                            UsbEndpoint endp = intf.getEndpoint(j);
                            if(endp != null && endp.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                                hasBulkTransfer = true;
                        }
                    }
                }
                if(!hasBulkTransfer)
                    iter.remove();
            }
        }
        return "";
    }

    /**
     * Guesses a removable mount by listing /storage and dropping entries whose path contains
     * emulated, sdcard or self, then returns the first one left. It returns an empty string when
     * the directory is missing, unreadable or yields nothing. listFiles gives no guaranteed order,
     * so with two removable drives either one may be returned.
     */
    public static String getUSB()
    {
        File storage = new File("/storage");
        File[] pot;
        if(!storage.exists())
        {
            Log.e(TAG, "getUSB: '/storage' does not exist on this device");
            return "";
        }
        // listFiles returns null on an I/O error or when the path is not a directory.
        if((pot = storage.listFiles()) == null)
        {
            Log.e(TAG, "getUSB: Null when requesting directories inside '/storage'");
            return "";
        }
        List<String> dirs = new ArrayList<>();

        for (File aPot : pot) {
            String pname = aPot.getPath(); //get the path to the directory
            // This is a substring test on the full path, so a name such as /storage/mysdcard2 is
            // dropped as well.
            if (!pname.contains("emulated") && !pname.contains("sdcard") && !pname.contains("self"))
                dirs.add(pname); //add the path to the list.
        }

        if(dirs.size() == 0)
        {
            Log.e(TAG, "getUSB: Did not find any possible USB mounts");
            return "";
        }

        return dirs.get(0);
    }

    /**
     * Initializes Mounts with the app context and installs the mount/unmount listener. It then
     * seeds deviceMap with the mounts present now and fills the excluded-folder list.
     */
    public FolderManager(QueuingEventSink eventSink, PluginRegistry.Registrar registrar, MediaPath mediaPath) {

        this.eventSink = eventSink;
        this.registrar = registrar;
        this.mediaPath = mediaPath;

        Mounts.initialize(registrar.context());
        Mounts.getInstance().setEvent(
                (event, path) -> {

                    Map<String, Object> params = new HashMap<>();
                    MountPoint mnt;
                    switch (event) {
                        case MT_MEDIA_UNMOUNTED:
                            // Holding deviceMap here also covers stopAndRemoveDevice, which
                            // removes from deviceMap without locking it itself. Devices not
                            // already in deviceMap are ignored, so no deleted message goes out for
                            // them.
                            synchronized (deviceMap) {
                                if (path != null)
                                {
                                    mnt = Mounts.getMountInfo(registrar.context(), path, true);
                                    if(deviceMap.containsKey(mnt.getUuid()))
                                    {
                                        stopAndRemoveDevice(mnt);

                                        // send unmount storage event
                                        PluginMessages.sendDeletedDevice(mnt);
                                    }
                                }
                            }
                            break;
                        case MT_MEDIA_MOUNTED:
                            if (path == null || path.isEmpty())
                                break;

                            mnt = Mounts.getMountInfo(registrar.context(), path, true);
                            // For a known device marked absent, the flag is flipped back to
                            // present and the device is announced again. If it is already present
                            // the event is dropped, so a repeated mount event sends nothing.
                            if (deviceMap.containsKey(mnt.getUuid())) {
                                if (!deviceMap.get(mnt.getUuid()).isPresent()) {
                                    deviceMap.get(mnt.getUuid()).setPresent(true);
                                    params.put("event", "mediaPath.medialibrary.add.device");
                                    params.put("mountpoint", mnt.toMap());

                                    Toast.makeText(registrar.context(), "REMOUNT : INTENT_MOUNT_STORAGE " + path, Toast.LENGTH_LONG).show();

                                    // send mount storage event
                                    eventSink.success(params);
                                }
                                break;
                            }
                            // An unknown device is stored under its UUID and announced with the
                            // same event name as a remount.
                            synchronized (deviceMap)
                            {
                                deviceMap.put(mnt.getUuid(), mnt);
                            }

                            params.put("event", "mediaPath.medialibrary.add.device");
                            params.put("mountpoint", mnt.toMap());

                            // send mount storage event
                            eventSink.success(params);
                            break;
                    }
                });

        // Keys overwrite, so a UUID reported twice keeps the last MountPoint.
        for (MountPoint mnt : Mounts.getMountPoints(registrar.context())) {
            deviceMap.put(mnt.getUuid(), mnt);
        }

        // Path fragments with a leading slash and no storage root; the list is static and shared
        // by all instances.
        notAllowedFolder.add("/Android/data");
        notAllowedFolder.add("/Android/media");
        notAllowedFolder.add("/Android/obb");
        notAllowedFolder.add("/.mtp");
        notAllowedFolder.add("/LOST.DIR");
        notAllowedFolder.add("/.");
        notAllowedFolder.add("/.Trash");
        notAllowedFolder.add("/Download/.weltabex");
        notAllowedFolder.add("/XiaoYing/Templates");
        notAllowedFolder.add("/WhatsApp/Media/WhatsApp Voice Notes");
        notAllowedFolder.add("/WhatsApp/Media/.Statuses");
        notAllowedFolder.add("/Telegram/Telegram Audio");
    }

    /**
     * Drops the device and stops every observer whose folder path starts with the device's mount
     * path. Keys are copied to an array first, so entries can be removed during the loop without a
     * ConcurrentModificationException. deviceMap itself is not locked here; the unmount listener
     * calls this while holding that lock.
     */
    public void stopAndRemoveDevice(MountPoint mnt)
    {
        deviceMap.remove(mnt.getUuid());

        synchronized (folderMap)
        {
            // remove all folders from folderMap under this mountPoint
            Object[] keySet = folderMap.keySet().toArray();
            for (Object key : keySet) {
                String _key = (String) key;
                if (_key.startsWith(mnt.getPath())) {
                    folderMap.get(_key).stopWatching();
                    folderMap.remove(_key);
                }
            }
        }
    }
    void dispose() {
    }

    /**
     * Builds metadata for a supported file, or returns null for any other extension. Type code 1
     * is video, 5 is subtitle and 2 is audio; they are tested in that order, so an extension in
     * more than one set takes the first match. The MRL is the absolute path itself, and hidden is
     * true only when the name begins with a dot, e.g. .clip.mp4.
     */
    public FileMeta getMeta(File file, boolean removable, boolean external,
                            boolean network, boolean partial) {
        FileMeta info = new FileMeta();

        int type;

        String ext = FolderUtils.getFileExt(file.getAbsolutePath());

        boolean hasHiddenName = file.getName().startsWith(".");

        if (FolderUtils.SupportedVideo.contains(ext)) {
            type = 1;
        } else if (FolderUtils.SupportedSubtitle.contains(ext)) {
            type = 5;
        } else if (FolderUtils.SupportedAudio.contains(ext)) {
            type = 2;
        } else {
            return null;
        }

        info.setPath(file.getAbsolutePath());
        info.setMrl(info.getPath());
        info.setSize(file.length());
        info.setType(type);

        info.setLastModificationDate(file.lastModified());
        info.setRemovable(removable);
        info.setExternal(external);
        info.setNetwork(network);
        info.setPartial(partial);
        info.setHidden(hasHiddenName);

        return info;
    }

    /**
     * Validate if the folder still exists
     *
     * @param msgId
     * @param deletedFolder Map String key, String path
     */
    public void folderValidation(String msgId, Map<String, Object> deletedFolder) {
        // Each entry maps a caller key to a folder path. A path is reported deleted only when no
        // observer is registered for it and it lies on a device that is present, so folders on
        // unplugged storage are not reported.
        for (Map.Entry<String, Object> entry : deletedFolder.entrySet()) {
            String path = (String) entry.getValue();

            synchronized (folderMap) {
                if (!folderMap.containsKey(path) && getDeviceRootPath(path) != null) {

                    PluginMessages.sendDeletedFolder(msgId, entry.getKey(), path, null);
                }
            }
        }
    }

    /**
     * Applies the same check as folderValidation, this time against fileMap, whose keys are file
     * paths; the entry key goes back as the item id in the deleted-file message.
     */
    public void fileValidation(String msgId, Map<String, Object> deletedFiles) {
        for (Map.Entry<String, Object> stringObjectEntry : deletedFiles.entrySet()) {
            Object meta = ((Map.Entry) stringObjectEntry).getValue();
            String path = (String) meta;

            synchronized (fileMap) {
                if (!fileMap.containsKey(path) && getDeviceRootPath(path) != null) {

                    PluginMessages.sendDeletedFile(msgId, stringObjectEntry.getKey(), path, null);
                }

            }
        }
    }

    /**
     * Returns the mount path of the first device whose path is a string prefix of the given path.
     * It returns null when nothing matches or the matching device is marked absent. HashMap order
     * is unspecified, so if one mount path is a prefix of another, the result depends on iteration
     * order. Example: with a present device at /storage/ABCD, the path /storage/ABCD/Movies/a.mkv
     * yields /storage/ABCD.
     */
    public String getDeviceRootPath(String path) {

        synchronized (deviceMap) {
            Object[] keySet = deviceMap.keySet().toArray();

            for (Object key : keySet) {
                String _key = (String) key;

                if (path.startsWith(deviceMap.get(_key).getPath())) {
                    if (!deviceMap.get(_key).isPresent()) {
                        return null;
                    } else {
                        return deviceMap.get(_key).getPath();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Queues a FileSystemDiscoveryTask on the shared pool and returns its Future at once. The scan
     * runs later on the pool thread, and clearThreadPool can drop it while it is still waiting.
     */
    public Future discovery(String path, String sources, boolean withNoMedia, boolean hidden,
                            boolean withFiles, boolean withFolders, boolean fastThumbnail,
                            boolean ignoreFolders, boolean includeVideoTracks, int upnpPlayerId) {
        return threadPool.submit(new FileSystemDiscoveryTask(registrar, path, sources, withNoMedia, hidden,
                withFiles, withFolders, fastThumbnail, ignoreFolders, includeVideoTracks, upnpPlayerId));
    }

    /**
     * Sends every watched folder and cached file the caller does not already have, limited to
     * those under path, or all of them when path is null. The caller's maps are compared by their
     * values, which are paths. It returns how many sent files are video or audio. Example: fileMap
     * holds a.mkv, b.srt and c.mp3 and the caller knows c.mp3; a.mkv and b.srt are sent, and 1 is
     * returned because subtitles are not counted.
     */
    public long sendFileAndFolder(String msgId, String path, Map<String, Object> folderList, Map<String, Object> fileList,
                                  List<Map<String, Object>> addFolderOutParamList, List<Map<String, Object>> addFileOutParamList, int upnpPlayerId) {


        HashSet<Object> folderListPath = new HashSet<>(folderList.values());
        HashSet<Object> fileListpath = new HashSet<>(fileList.values());

        synchronized (folderMap){
            // Folders are matched by their key, and files below by their MRL, which getMeta sets
            // equal to the path.
            for (Map.Entry<String, FolderObserver> entry : folderMap.entrySet()){

                if(!folderListPath.contains(entry.getKey()))
                    if(path == null || entry.getKey().startsWith(path))
                        PluginMessages.sendAddFolder(msgId, entry.getKey(), addFolderOutParamList);

            }
        }

        synchronized (fileMap){

            long totalMediaToSend = 0;
            for (Map.Entry<String, FileMeta> entry : fileMap.entrySet()) {
                if(!fileListpath.contains(entry.getKey()))
                    if(    path == null
                            || entry.getValue().getMrl().startsWith(path))
                {
                    PluginMessages.sendAddFile(msgId,entry.getValue() , addFileOutParamList);
                    if(entry.getValue().getType() == 1 || entry.getValue().getType() == 2 )
                        totalMediaToSend++;
                }
            }

            return totalMediaToSend;
        }
    }

    /**
     * Drops tasks still waiting in the queue; a task already running is not stopped. Removing from
     * the queue inside a for-each over it is allowed because LinkedBlockingQueue iterators are
     * weakly consistent, and the final clear catches anything added meanwhile.
     */
    public void clearThreadPool() {
        for (Runnable r : threadQueue) {
            threadPool.remove(r);
            threadQueue.remove(r);
        }
        threadQueue.clear();
    }
}
