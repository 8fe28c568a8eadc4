/*
 * Tracks one torrent: it takes the libtorrent alerts delivered through the ITorrentTask callbacks,
 * keeps a small state (downloading, streaming, paused, finished, error) and turns each alert into
 * an event map passed to service.sendEvent. The handle is null until onAddTorrent stores the
 * session's copy; until then setStreaming does nothing, and status events carry only type, hash
 * and state. setStreaming records where the chosen file lies among the pieces and switches on
 * sequential download, and isReady, fileSize and videoStream read what it recorded. Finishing and
 * removal also reach the service, through onTaskFinished and the hashTask map.
 */
package tv.pandora.pandora_torrent_client

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import org.libtorrent4j.Priority
import org.libtorrent4j.TorrentFlags
import org.libtorrent4j.TorrentHandle
import org.libtorrent4j.alerts.AddTorrentAlert
import org.libtorrent4j.alerts.BlockFinishedAlert
import org.libtorrent4j.alerts.BlockUploadedAlert
import org.libtorrent4j.alerts.FileRenamedAlert
import org.libtorrent4j.alerts.PieceFinishedAlert
import org.libtorrent4j.alerts.StateChangedAlert
import org.libtorrent4j.alerts.StorageMovedAlert
import org.libtorrent4j.alerts.TorrentCheckedAlert
import org.libtorrent4j.alerts.TorrentErrorAlert
import org.libtorrent4j.alerts.TorrentFinishedAlert
import org.libtorrent4j.alerts.TorrentPausedAlert
import org.libtorrent4j.alerts.TorrentRemovedAlert
import org.libtorrent4j.alerts.TorrentResumedAlert

/**
 * One torrent of the session, known by its info hash: takes the alerts NotificationService routes
 * to it, reports them to Flutter as events, and holds the file VideoServer2 streams from it.
 */
class TorrentTask(private val service: NotificationService, val hash: String) : ITorrentTask {
    /**
     * Pausing keeps FINISHED but turns any other state, ERROR included, into PAUSED, and resuming
     * changes only PAUSED.
     */
    enum class State { DOWNLOADING, STREAMING, PAUSED, FINISHED, ERROR }

    var handle: TorrentHandle? = null
    var state = State.DOWNLOADING

    // The streamed file: set by setStreaming from Util.getStream.
    var firstPieceIndex: Int? = null
    /**
     * Counts both end pieces, so a file on pieces 10 to 14 gives 14 - 10 + 1 = 5.
     */
    var selectFilePieceCount = 0
    var selectedFileSize = 0L
    var interestedBytes = 0L
    /**
     * Set only when setStreaming succeeds, so reading videoStream before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoFile: File

    val fileSize: Long
        get() = selectedFileSize

    /** Ready to stream once the streamed file's place among the pieces is known. */
    val isReady: Boolean
        get() = firstPieceIndex != null

    /**
     * Each read opens a new stream on the file, which the caller must close.
     */
    val videoStream: InputStream
        get() = FileInputStream(videoFile)

    /** Streams the file at fileIndex (sequential download, the file first), or stops streaming. */
    fun setStreaming(fileIndex: Int, value: Boolean) {
        // Without a handle, which onAddTorrent supplies, both starting and stopping are ignored.
        val h = handle ?: return
        // Stopping clears only the sequential flag and the state; the recorded file fields and the
        // file's top priority stay, so isReady remains true.
        if (!value) {
            state = State.DOWNLOADING
            h.unsetFlags(TorrentFlags.SEQUENTIAL_DOWNLOAD)
            return
        }
        // When no stream is found for the index, nothing changes and the state stays as it was.
        val stream = Util.getStream(h, fileIndex) ?: return
        firstPieceIndex = stream.firstPieceIndex
        selectFilePieceCount = stream.lastPieceIndex - stream.firstPieceIndex + 1
        selectedFileSize = stream.fileSize
        // The file's path comes from the torrent's file list joined to the handle's save path.
        videoFile = File(h.torrentFile().files().filePath(fileIndex, h.savePath()))
        h.setFlags(TorrentFlags.SEQUENTIAL_DOWNLOAD)
        h.filePriority(fileIndex, Priority.TOP_PRIORITY)
        state = State.STREAMING
    }

    fun sendBufferProgress(percent: Int) {
        service.sendEvent(hashMapOf("type" to "buffer", "hash" to hash, "progress" to percent))
    }

    /**
     * Callers pass fillFilesName true for alerts that add, check, rename, move or finish the
     * torrent's files.
     */
    private fun sendStatus(type: String, fillFilesName: Boolean = false) {
        val event = hashMapOf<String, Any?>("type" to type, "hash" to hash, "state" to state.name)
        val h = handle
        // A handle that is missing or no longer valid still gives an event with just type, hash
        // and state.
        if (h != null && h.isValid) {
            val status = h.status(TorrentHandle.QUERY_NAME)
            event["name"] = status.name()
            // libtorrent reports progress as a fraction from 0 to 1.
            event["progress"] = status.progress().toDouble()
            event["downloadRate"] = status.downloadRate()
            event["uploadRate"] = status.uploadRate()
            event["savePath"] = h.savePath()
            event["files"] = ArrayList(Util.createFilesInfo(h, fillFilesName))
        }
        service.sendEvent(event)
    }

    override fun onBlockFinished(alert: BlockFinishedAlert) = sendStatus("block_finished")

    override fun onBlockUploaded(alert: BlockUploadedAlert) = sendStatus("block_uploaded")

    override fun onFileRenamed(alert: FileRenamedAlert) = sendStatus("file_renamed", true)

    override fun onPieceFinished(alert: PieceFinishedAlert) = sendStatus("piece_finished")

    override fun onStorageMoved(alert: StorageMovedAlert) = sendStatus("storage_moved", true)

    override fun onTorrentChecked(alert: TorrentCheckedAlert) = sendStatus("checked", true)

    /**
     * Sends the alert's message in place of the usual status fields.
     */
    override fun onTorrentError(alert: TorrentErrorAlert) {
        state = State.ERROR
        service.sendEvent(hashMapOf("type" to "error", "hash" to hash, "message" to alert.message()))
    }

    /**
     * The state is set first so the "finished" event reports FINISHED, and only then is the
     * service told.
     */
    override fun onTorrentFinished(alert: TorrentFinishedAlert) {
        state = State.FINISHED
        sendStatus("finished", true)
        service.onTaskFinished(this)
    }

    override fun onTorrentPaused(alert: TorrentPausedAlert) {
        if (state != State.FINISHED) state = State.PAUSED
        sendStatus("paused")
    }

    override fun onTorrentResumed(alert: TorrentResumedAlert) {
        if (state == State.PAUSED) {
            // The mode is read back from the handle's flags: a set sequential bit means STREAMING,
            // and a null handle counts as not sequential.
            val sequential = handle?.flags?.and_(TorrentFlags.SEQUENTIAL_DOWNLOAD)?.non_zero() == true
            state = if (sequential) State.STREAMING else State.DOWNLOADING
        }
        sendStatus("resumed")
    }

    override fun onTorrentRemoved(alert: TorrentRemovedAlert) {
        // Drops this task from the service's map before telling Dart.
        service.hashTask.remove(hash)
        service.sendEvent(hashMapOf("type" to "removed", "hash" to hash))
    }

    override fun onStateChanged(alert: StateChangedAlert) = sendStatus("state_changed")

    override fun onAddTorrent(alert: AddTorrentAlert) {
        // The alert's handle lives only as long as the alert: keep the session's own copy.
        handle = service.findHandle(alert.handle().infoHash())
        sendStatus("added", true)
    }
}
