/*
 * Answers the "pandora.tv/mediaPath" method channel by handing calls to the FolderManager that
 * MediaPath owns, to a LibVLC-based metadata reader, or to FourccExtractor. Every event goes
 * through one QueuingEventSink, which holds events until Dart listens on the event channel and
 * holds them again after Dart cancels. Discovery waiting and metadata extraction each run on a new
 * thread. Those calls get null as their result at once, and their progress and end arrive later as
 * events through PluginMessages.
 */
package tv.pandora.vlcplayer.mediaPath

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import kotlin.concurrent.thread
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.interfaces.IMedia
import tv.pandora.vlcplayer.mediaPath.MetaExtractor.FourccExtractor

/**
 * Handles the "pandora.tv/mediaPath" method channel: folder scans and checks of the media
 * library, and codec extraction. The library's events go to Dart on
 * "pandora.tv/mediaPath/events".
 */
class MediaPathPlugin(private val registrar: PluginRegistry.Registrar, private val channel: MethodChannel) :
    MethodChannel.MethodCallHandler {
    /**
     * This sink is shared: MediaPath hands it to PluginMessages and FolderManager, so it can take
     * events before Dart listens.
     */
    private val eventSink = QueuingEventSink()
    private val mediaPath: MediaPath
    private val fourccExtractor = FourccExtractor()

    init {
        EventChannel(registrar.messenger(), "pandora.tv/mediaPath/events").setStreamHandler(
            object : EventChannel.StreamHandler {
                // Setting the delegate also flushes the events queued so far.
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) = eventSink.setDelegate(events)

                // With the delegate gone, later events are queued again, not lost.
                override fun onCancel(arguments: Any?) = eventSink.setDelegate(null)
            })
        mediaPath = MediaPath(eventSink, registrar)
    }

    /** Reads the duration and video size of each file (keyed by its id), reporting progress. */
    private fun extractMeta(group: String, files: Map<String, String>) {
        // Each extraction creates its own LibVLC instance and releases it once every file is done.
        val libVLC = LibVLC(registrar.context())
        PluginMessages.sendBeginMetaExtract(group)
        // Destructures each entry into the id used in the event and the file path.
        files.entries.forEachIndexed { index, (key, path) ->
            val media = Media(libVLC, path)
            val parsed = media.parse()
            val meta = HashMap<String, Any>()
            meta["filename"] = File(path).name
            meta["duration"] = media.duration
            // Each video track overwrites width and height, so with two video tracks the second
            // track's size is sent.
            for (i in 0 until media.trackCount) {
                (media.getTrack(i) as? IMedia.VideoTrack)?.let {
                    meta["width"] = it.width
                    meta["height"] = it.height
                }
            }
            media.release()
            PluginMessages.sendExtractedMeta(key, parsed, meta)
            // Integer percent after each file: with 3 files this gives 33, 66, then 100.
            PluginMessages.sendMetaProgress(group, (index + 1) * 100 / files.size)
        }
        PluginMessages.sendEndMetaExtract(group)
        libVLC.release()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val folderManager = mediaPath.folderManager
        when (call.method) {
            "discovery" -> {
                val key = call.argument<String>("key")
                // The path is required, and a missing one throws before any event is sent. The key
                // may be null.
                val path = call.argument<String>("path")!!
                // The begin event goes out before the scan starts, always with 0 as its last
                // argument.
                PluginMessages.sendBeginDiscovery(key, path, 0)
                val task = folderManager.discovery(key, path,
                    call.argument<Boolean>("isSendMessage") ?: true,
                    call.argument<Boolean>("recursive") ?: true,
                    call.argument<Boolean>("removable") ?: false,
                    call.argument<Boolean>("external") ?: false,
                    call.argument<Boolean>("network") ?: false,
                    call.argument<Boolean>("partial") ?: false,
                    call.argument<Boolean>("newFolderRecursive") ?: false,
                    call.argument<Int>("discoverType") ?: 0)
                // A new thread blocks on the task. The finally block sends the end event even when
                // get throws.
                thread {
                    try {
                        task.get()
                    } finally {
                        PluginMessages.sendEndDiscovery(key, path)
                    }
                }
                // Answers right away, while discovery is still running.
                result.success(null)
            }
            "folderValidation" -> {
                folderManager.folderValidation(call.argument("msgId"), call.argument<Map<String, Any>>("folders")!!)
                result.success(null)
            }
            "fileValidation" -> {
                folderManager.fileValidation(call.argument("msgId"), call.argument<Map<String, Any>>("files")!!)
                result.success(null)
            }
            "sendFileAndFolder" -> {
                val folders = ArrayList<Map<String, Any>>()
                val files = ArrayList<Map<String, Any>>()
                // The call fills the two lists and returns a count. The lists then go to Dart as
                // one list, folders first.
                val count = folderManager.sendFileAndFolder(call.argument("msgId"), call.argument("path"),
                    call.argument<Map<String, Any>>("folders") ?: HashMap(),
                    call.argument<Map<String, Any>>("files") ?: HashMap(), folders, files,
                    call.argument<Int>("upnpPlayerId") ?: 0)
                PluginMessages.sendContents(folders + files)
                result.success(count)
            }
            "clearThreadPool" -> {
                folderManager.clearThreadPool()
                result.success(null)
            }
            "extractMeta" -> {
                val group = call.argument<String>("group")!!
                val files = call.argument<Map<String, String>>("files")!!
                // Runs off the calling thread, because parsing each file blocks.
                thread { extractMeta(group, files) }
                result.success(null)
            }
            "extractFourcc" -> fourccExtractor.extractFourcc(registrar.context(), result, call)
            "extractFourccList" -> fourccExtractor.extractFourccList(registrar.context(), result, call)
            else -> result.notImplemented()
        }
    }
}
