/*
 * Rescans a folder tree into FolderManager's shared folder and file maps and reports new entries
 * as plugin events. run first drops every folderMap and fileMap entry whose key starts with the
 * root path, then discovery walks the tree. The walk skips folders with no known device root or
 * under a not-allowed folder, starts an observer for each folder not yet in folderMap, and stores
 * each file's meta under its absolute path. Each access to a shared map is synchronized on that
 * map, and add events go out only when isSendMessage is set.
 */
package tv.pandora.vlcplayer.mediaPath.FolderManager;

import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

import tv.pandora.vlcplayer.mediaPath.PluginMessages;

public class FileSystemDiscoveryTask implements Runnable{
    private final PluginRegistry.Registrar registrar;
    private final String  path;
    private final int     discoverType;
    private final boolean isSendMessage;
    private final boolean recursive;
    private final boolean removable;
    private final boolean external;
    private final boolean network;
    private final boolean partial;
    /**
     * Lets discovery descend into a subfolder whose path is absent from fileMap even when
     * recursive is false.
     */
    private final boolean newFolderRecursive;
    private final String key;

    public FileSystemDiscoveryTask(final PluginRegistry.Registrar registrar,
                                   final String key,
                                   final String path,
                                   boolean isSendMessage,
                                   boolean recursive,
                                   boolean removable,
                                   boolean external,
                                   boolean network,
                                   boolean partial,
                                   boolean newFolderRecursive,
                                   int discoverType){
        this.registrar  = registrar;
        this.key        = key;
        this.path       = path;
        this.isSendMessage  = isSendMessage;
        this.recursive  = recursive;
        this.removable  = removable;
        this.external   = external;
        this.network    = network;
        this.partial    = partial;
        this.newFolderRecursive = newFolderRecursive;
        this.discoverType       = discoverType;
    }

    /**
     * Returns without effect for a missing path, a non-directory, a folder with no device root, or
     * a folder under a not-allowed folder.
     */
    public void discovery(final String path, int loop){

        final File folder = new File(path);

        if(!folder.exists() || !folder.isDirectory()){
            return;
        }

        String folder_path = folder.getAbsolutePath();

        String rootFolder = FolderUtils.getDeviceRootPath(folder_path, FolderManager.deviceMap);
        if(rootFolder == null ){
            return;
        }

        //////////////////////////////////////////////////////
        //  FOLDER LIST TO BE ADDED OR WATCHED              //
        //////////////////////////////////////////////////////
        // 1 : folder lies under an allowed folder of its device
        // 2 : folder lies under a not allowed folder (skipped)
        // 0 : neither
        //////////////////////////////////////////////////////
        int folderTypeInt = 0;
        for (String allowed_path: FolderManager.allowedFolder
        ) {
            // Plain string prefix of device root plus list entry: root /mnt/usb with entry /Music
            // gives /mnt/usb/Music, which matches /mnt/usb/Music/Rock and also /mnt/usb/Music2.
            if(folder_path.startsWith(rootFolder+allowed_path)){
                folderTypeInt = 1;
                break;
            }
        }

        // Allowed wins: the not-allowed list is checked only when no allowed prefix matched, so a
        // folder matching both lists is scanned.
        if(folderTypeInt != 1){
            for (String allowed_path: FolderManager.notAllowedFolder
            ) {
                if(folder_path.startsWith(rootFolder+allowed_path)){
                    folderTypeInt = 2;
                    break;
                }
            }
        }

        // Folders that match neither list (type 0) are scanned like allowed ones.
        if(folderTypeInt == 2){
            return;
        }

        //////////////////////////////////////////////////////
        // ADD / WATCH FOLDER                               //
        //////////////////////////////////////////////////////
        synchronized (FolderManager.folderMap){
            // Only a folder path not yet in folderMap gets a new observer and an add-folder event;
            // when called through run, entries under the root path were cleared just before the
            // walk.
            if (!FolderManager.folderMap.containsKey(folder_path)) {
                FolderObserver observer = new FolderObserver(folder_path);
                observer.startWatching();
                if(isSendMessage ) PluginMessages.sendAddFolder(key, folder_path);
            }
        }

        //////////////////////////////////////////////////////
        // LISTING FOLDER CONTENTS                          //
        //////////////////////////////////////////////////////
        File[] files = folder.listFiles();
        // File.listFiles returns null on an I/O error or when the path is not a readable
        // directory; the folder then stays watched but contributes no files.
        if(files == null){
            return;
        }

        for(File item : files){
            final String current_path = item.getAbsolutePath();

            // A directory that fails this test falls through to the else branch and is passed to
            // getMeta like a file.
            if(item.isDirectory() && (recursive || (newFolderRecursive && !FolderManager.fileMap.containsKey(current_path)))){
                discovery(item.getAbsolutePath(), ++loop);
            }
            else {
                FileMeta fileMeta = FolderUtils.getMeta(item,removable,external,network,partial, this.discoverType);
                if (fileMeta == null) {
                    continue;
                }
                boolean fileAdded = false;
                // Substring test on the whole absolute path, so a weltabex/mp3 segment anywhere in
                // it counts; it only affects discoverType 1.
                boolean isMP3InWeltaBexFolder = (fileMeta.getPath().indexOf("weltabex/mp3")> -1);
                // discoverType 0 and 2 keep every file getMeta returns. Type 1 keeps only types 1
                // and 5, or files under weltabex/mp3. fileAdded is true only for a path new to
                // fileMap, so re-found files send no event.
                if(discoverType == 0) {
                    synchronized (FolderManager.fileMap){
                        fileAdded = FolderManager.fileMap.put(item.getAbsolutePath(), fileMeta) == null;
                    }
                    if (fileAdded && isSendMessage) PluginMessages.sendAddFile(this.key, fileMeta);

                }else if(discoverType ==1 && fileMeta!= null && (fileMeta.getType() == 1 || fileMeta.getType() == 5 || isMP3InWeltaBexFolder)){
                    synchronized (FolderManager.fileMap){
                        fileAdded = FolderManager.fileMap.put(item.getAbsolutePath(), fileMeta) == null;
                    }
                    if (fileAdded && isSendMessage) PluginMessages.sendAddFile(this.key, fileMeta);

                }else if(discoverType == 2  && fileMeta!= null ){
                    synchronized (FolderManager.fileMap){
                        fileAdded = FolderManager.fileMap.put(item.getAbsolutePath(), fileMeta) == null;
                    }
                    if (fileAdded  && isSendMessage) PluginMessages.sendAddFile(this.key, fileMeta);
                }
            }

        }

    }

    @Override
    public void run() {
        // Clearing by prefix before rescanning removes files deleted since the last scan from both
        // maps; no delete events are sent for them here.
        synchronized (FolderManager.folderMap){
            FolderUtils.removeStartsWithPath(FolderManager.folderMap, path);
        }

        synchronized (FolderManager.fileMap){
            FolderUtils.removeStartsWithPath(FolderManager.fileMap, path);
        }
        discovery(path, 0);
    }
}
