/*
 * Keeps one instance whose broadcast receiver reports media mounts and unmounts to whichever
 * listener setEvent stored last. initialize registers that receiver once on the application
 * context. It is synchronized and returns early when an instance already exists, so repeated calls
 * register only once. Broadcasts that arrive with no listener are dropped. getMountInfo and
 * getMountPoints are static and ask StorageManager directly, with no need for initialize.
 */
package tv.pandora.vlcplayer.mediaPath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage devices of the phone: the primary storage and the mounted volumes. After
 * initialize, media mount and unmount broadcasts reach the listener set with setEvent.
 */
public class Mounts {
    public enum Event { MT_MEDIA_MOUNTED, MT_MEDIA_UNMOUNTED }

    public interface OnMountEvent {
        void onEvent(Event event, String path);
    }

    private static Mounts instance;
    private OnMountEvent listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies the listener so that a setEvent call running at the same moment cannot change
            // it between the null check and the call.
            OnMountEvent l = listener;
            if (l == null || intent.getData() == null) {
                return;
            }
            String path = intent.getData().getPath();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                l.onEvent(Event.MT_MEDIA_MOUNTED, path);
            } else {
                l.onEvent(Event.MT_MEDIA_UNMOUNTED, path);
            }
        }
    };

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            return;
        }
        instance = new Mounts();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI, and onReceive takes the mount path from that URI.
        filter.addDataScheme("file");
        // From Android 13 a receiver must declare whether it is exported, and it is exported here
        // so the system's media broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(instance.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(instance.receiver, filter);
        }
    }

    public static Mounts getInstance() {
        // Null until initialize has run.
        return instance;
    }

    public void setEvent(OnMountEvent listener) {
        this.listener = listener;
    }

    /** The device mounted at path; the primary storage has the id "primary". */
    public static MountPoint getMountInfo(Context context, String path, boolean present) {
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume volume = storage == null ? null : storage.getStorageVolume(new File(path));
        // A path that StorageManager cannot match to a volume counts as primary storage, gets the
        // id "primary" and is not removable.
        boolean primary = volume == null || volume.isPrimary();
        // A secondary volume without a UUID uses its own path as its id.
        String uuid = primary ? "primary" : (volume.getUuid() != null ? volume.getUuid() : path);
        return new MountPoint(uuid, path, volume != null && volume.isRemovable(), present);
    }

    public static List<MountPoint> getMountPoints(Context context) {
        List<MountPoint> list = new ArrayList<>();
        // Primary storage always comes first and is marked present.
        list.add(getMountInfo(context, Environment.getExternalStorageDirectory().getAbsolutePath(), true));
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storage != null) {
            for (StorageVolume volume : storage.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // Skips primary volumes, since that one is already listed, along with volumes that
                // have no directory or are not mounted.
                if (!volume.isPrimary() && dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    list.add(getMountInfo(context, dir.getAbsolutePath(), true));
                }
            }
        }
        return list;
    }
}
