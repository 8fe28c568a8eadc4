package tv.pandora.vlcplayer.mediaPath;

import io.flutter.plugin.common.PluginRegistry;

import tv.pandora.vlcplayer.mediaPath.FolderManager.FolderManager;

/** The media library of the mediaPath channel: its folder manager, sending to one event sink. */
public class MediaPath {
    private final FolderManager folderManager;

    public MediaPath(QueuingEventSink eventSink, PluginRegistry.Registrar registrar) {
        PluginMessages.init(eventSink, registrar.activity());
        folderManager = new FolderManager(eventSink, registrar, this);
    }

    public FolderManager getFolderManager() {
        return folderManager;
    }
}
