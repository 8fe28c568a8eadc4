/*
 * Watches one folder with Android's FileObserver and turns create, write, delete and move events
 * into add, delete and rename messages sent through PluginMessages. Each instance registers itself
 * in FolderManager.folderMap under its path when constructed. A newly created subfolder gets its
 * own observer, so watching spreads downward as folders appear. A created media file is announced
 * only on its close-write event, and a move is paired across two events through a static field
 * holding the MOVED_FROM path.
 */
package tv.pandora.vlcplayer.mediaPath.FolderManager;

import android.os.FileObserver;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import tv.pandora.vlcplayer.mediaPath.PluginMessages;

public class FolderObserver extends FileObserver
{
    private String mPath;

    public String getMPath() {
        return mPath;
    }

    public void setMPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * Keyed by the name relative to the watched folder, with the file size at creation as the
     * value; shared by all observers.
     */
    private static ConcurrentHashMap<String, Long> createdFileMap = new ConcurrentHashMap<>();

    /**
     * A per-observer countdown that clears movedFrom if no MOVED_TO follows within the next event.
     * It is set to 1 by MOVED_FROM, becomes 2 at the end of that call and 0 on the next call.
     */
    private int moveFromClear = 0;

    /**
     * Static, so a MOVED_FROM seen by one observer can pair with a MOVED_TO seen by another, which
     * covers moves between watched folders.
     */
    private static String movedFrom = null;

    /**
     * Registers in folderMap but does not start watching; callers must call startWatching, as
     * onEvent does for new subfolders.
     */
    public FolderObserver(String path) {
        super(path, CLOSE_WRITE | CREATE | DELETE | MOVED_FROM | MOVED_TO);
        mPath = path;
        synchronized (FolderManager.folderMap) {
            FolderManager.folderMap.put(path, this);
        }
    }

    public FolderObserver(String path, int eventMask)
    {
        super(path, eventMask);
        this.mPath = path;
        synchronized (FolderManager.folderMap) {
            FolderManager.folderMap.put(path, this);
        }
    }

    /**
     * Stops and unregisters the observer for path, which may be a different instance than this
     * one.
     */
    private void removeFolder(String path) {
        synchronized (FolderManager.folderMap) {
            FileObserver observer = FolderManager.folderMap.get(path);
            if (observer != null)
                observer.stopWatching();
            FolderManager.folderMap.remove(path);
        }
    }

    private boolean isFolder(String path) {
        synchronized (FolderManager.folderMap) {
            return FolderManager.folderMap.containsKey(path);
        }
    }

    private void folderRename(String from, String to) {
        synchronized (FolderManager.folderMap) {
            FolderUtils.renameStartsWithPath(FolderManager.folderMap, from, to);
        }
    }

    private int[] eventValue = new int[] { ACCESS, ALL_EVENTS, ATTRIB, CLOSE_NOWRITE, CLOSE_WRITE, CREATE, DELETE, DELETE_SELF, MODIFY, MOVED_FROM, MOVED_TO, MOVE_SELF, OPEN };
    private String[] eventName = new String[] { "ACCESS", "ALL_EVENTS", "ATTRIB", "CLOSE_NOWRITE", "CLOSE_WRITE", "CREATE", "DELETE", "DELETE_SELF", "MODIFY", "MOVED_FROM", "MOVED_TO", "MOVE_SELF", "OPEN" };
    /**
     * Lists the names of the event bits set in mask; a name is included only when all of its bits
     * are set, so ALL_EVENTS appears only when every bit is present.
     */
    private void debugEvent(int mask, String path) {
        StringBuilder builder = new StringBuilder();
        builder.append("Event : ");

        builder.append('(').append(mask).append(')');

        for (int i = 0 ; i < eventValue.length ; ++i) {
            if ((eventValue[i] & mask) == eventValue[i]) {
                builder.append(eventName[i]).append(',');
            }
        }

        builder.append("\tPath : ").append(path).append('(').append(mPath).append(')');
    }

    @Override
    public void onEvent(int event, String path)
    {
        // Masks off flag bits outside ALL_EVENTS, such as the directory flag, so the tests below
        // see only event types.
        int filteredEvent = event & FileObserver.ALL_EVENTS;

        if((filteredEvent & FileObserver.MOVED_FROM) == FileObserver.MOVED_FROM)
        {
            String pname = mPath + "/" + path;
            File file = new File(pname);
            movedFrom = mPath + "/" + path;

            moveFromClear = 1;
        }
        if((filteredEvent & FileObserver.MOVED_TO) == FileObserver.MOVED_TO)
        {
            String pname = mPath + "/" + path;
            File file = new File(pname);

            // No pending MOVED_FROM means the file came from outside any watched folder, so it is
            // treated as a new file.
            if (movedFrom == null && path != null)
            {
                if (file.isFile() && FolderUtils.isSupportedFile(path)) {
                    PluginMessages.sendAddFile(null, FolderUtils.getMeta(file,
                            true,
                            true,
                            false,
                            true,
                            0));
                }
            }
            else if(path != null)//rename
            {
                // A directory is renamed in place, so its observers stay registered under the new
                // prefix. A file rename is sent as a delete of the old path plus an add of the new
                // one, each only if its extension is supported.
                if(file.isDirectory())
                {
                    PluginMessages.sendRenameFolder(null, movedFrom, pname);
                    folderRename(movedFrom, pname);
                }
                else {
                    if (FolderUtils.isSupportedFile(movedFrom))
                        PluginMessages.sendDeletedFile(null, null, movedFrom, null);
                    if (FolderUtils.isSupportedFile(pname))
                            PluginMessages.sendAddFile(null, FolderUtils.getMeta(file,
                                    true, true, false, true, 0));
                }
            }

            movedFrom = null;
        }

        if((filteredEvent & FileObserver.DELETE) == FileObserver.DELETE) {

            if(path != null) {

                String name = mPath + "/" + path;

                // A deleted directory is recognised by its folderMap entry, since it can no longer
                // be checked on disk.
                if (isFolder(name)) {

                    PluginMessages.sendDeletedFolder(null, null, name, null);
                    removeFolder(name);
                } else if (FolderUtils.isSupportedFile(name)) {

                    PluginMessages.sendDeletedFile(null, null, name, null);
                }
            }
        }

        if((filteredEvent & FileObserver.CREATE) == FileObserver.CREATE)
        {
            if(path != null) {
                String pname = mPath + "/" + path;

                File file = new File(pname);

                // The new folder is watched at once, so files written into it later are seen.
                if (file.isDirectory()) {
                    new FolderObserver(pname).startWatching();
                    PluginMessages.sendAddFolder(null, pname);
                } else if (FolderUtils.isSupportedFile(pname)) {
                    // announced once the file has been fully written
                    createdFileMap.put(path, file.length());
                }
            }
        }

        if((filteredEvent & FileObserver.CLOSE_WRITE) == FileObserver.CLOSE_WRITE) {

            if(path != null) {

                String pname = mPath + "/" + path;
                File file = new File(pname);

                // Files under .mtp are skipped. Only files first seen by a CREATE event here are
                // announced, once, when writing ends; a file rewritten in place without a CREATE
                // sends nothing.
                if (!path.startsWith(".mtp") && file.isFile() && FolderUtils.isSupportedFile(pname))
                    if (createdFileMap.containsKey(path))
                    {
                        PluginMessages.sendAddFile(null, FolderUtils.getMeta(file, true, true, false, true, 0));
                        createdFileMap.remove(path);
                    }
            }
        }

        // Example: MOVED_FROM sets 1, and this step turns it into 2. On the next event the counter
        // drops to 0 and movedFrom is forgotten, whether or not that event was the matching
        // MOVED_TO.
        if (moveFromClear == 1) {
            moveFromClear = 2;
        } else if (moveFromClear == 2) {
            moveFromClear = 0;
            movedFrom = null;
        }
    }
}
