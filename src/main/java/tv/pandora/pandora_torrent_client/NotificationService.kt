/*
 * Runs a libtorrent4j session and a VideoServer2 streaming server inside a foreground service, and
 * shows progress notifications. Intents drive the lifecycle: "start" brings up the server and
 * session, "show"/"update"/"hide" manage notifications, and "hide" with id -1 tears everything
 * down. A bound client then calls the public methods through LocalBinder; most of them need
 * "start" to have finished first, or requireSession throws. Session alerts arrive in alert(),
 * which writes resume files and routes per-torrent alerts to the TorrentTask stored under that
 * info hash in hashTask. Events go out through sendEvent only while flutterAttached(true) is in
 * effect.
 */
package tv.pandora.pandora_torrent_client

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.weltabex.R
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import org.libtorrent4j.AddTorrentParams
import org.libtorrent4j.AlertListener
import org.libtorrent4j.Priority
import org.libtorrent4j.SessionHandle
import org.libtorrent4j.SessionManager
import org.libtorrent4j.Sha1Hash
import org.libtorrent4j.TorrentFlags
import org.libtorrent4j.TorrentHandle
import org.libtorrent4j.TorrentInfo
import org.libtorrent4j.Vectors
import org.libtorrent4j.alerts.AddTorrentAlert
import org.libtorrent4j.alerts.Alert
import org.libtorrent4j.alerts.BlockFinishedAlert
import org.libtorrent4j.alerts.BlockUploadedAlert
import org.libtorrent4j.alerts.FileRenamedAlert
import org.libtorrent4j.alerts.PieceFinishedAlert
import org.libtorrent4j.alerts.SaveResumeDataAlert
import org.libtorrent4j.alerts.StateChangedAlert
import org.libtorrent4j.alerts.StorageMovedAlert
import org.libtorrent4j.alerts.TorrentAlert
import org.libtorrent4j.alerts.TorrentCheckedAlert
import org.libtorrent4j.alerts.TorrentErrorAlert
import org.libtorrent4j.alerts.TorrentFinishedAlert
import org.libtorrent4j.alerts.TorrentPausedAlert
import org.libtorrent4j.alerts.TorrentRemovedAlert
import org.libtorrent4j.alerts.TorrentResumedAlert
import org.libtorrent4j.swig.error_code
import org.libtorrent4j.swig.libtorrent

/**
 * The foreground service that runs the torrent session (libtorrent4j) and the streaming server
 * (VideoServer2), and shows the client's notifications. Started with the actions "start", "show",
 * "update" and "hide" (id -1 stops the session); PandoraTorrentClient binds it for the rest and
 * gets its events as "TORRNT_EVENT" broadcasts.
 */
class NotificationService : Service(), AlertListener {
    /**
     * Lets a client bound in the same process get this instance and call its methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): NotificationService = this@NotificationService
    }

    private val binder = LocalBinder()
    /**
     * Worker threads in fetchMagnet use this to deliver their results on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds every id passed to notify, so "hide" can cancel them; FOREGROUND_ID is never added, so
     * "hide" leaves the foreground notification alone.
     */
    private val shownIds = HashSet<Int>()
    /**
     * Keyed by the info hash's string form. It is filled by addTorrentSession and by
     * AddTorrentAlert, and read from both caller and alert threads, hence the concurrent map.
     */
    val hashTask = ConcurrentHashMap<String, TorrentTask>()

    /**
     * Written on the startup worker thread and read on others, so it is volatile.
     */
    @Volatile
    private var session: SessionManager? = null
    /**
     * Stops a second SessionManager from being built while the first is still starting; it is
     * reset in finally, so a failed start can be retried.
     */
    @Volatile
    private var sessionStarting = false
    private var server: VideoServer2? = null
    private var isFlutterAttached = false

    /**
     * Calls mkdirs on every access, so callers always get an existing directory when it can be
     * created.
     */
    private val resumeDir: File
        get() = File(filesDir, "fastresume").apply { mkdirs() }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = intent?.getStringExtra("title") ?: getString(R.string.app_name)
        val content = intent?.getStringExtra("content") ?: ""
        // A missing id falls back to 0.
        val id = intent?.getIntExtra("id", 0) ?: 0
        // Every start comes through startForegroundService: Android 8+ stops an app whose service then
        // does not go foreground.
        startForeground(FOREGROUND_ID, notification(getString(R.string.app_name), "", null))
        // A null or unknown action only refreshes the foreground notification.
        when (intent?.action) {
            "start" -> startSession()
            "show" -> notify(id, notification(title, content, null))
            "update" -> notify(id, notification(title, content, intent.getDoubleExtra("progress", 0.0).toInt()))
            "hide" -> {
                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                shownIds.forEach { manager.cancel(it) }
                shownIds.clear()
                // The id -1 is reserved to also shut down the server, the session and the service.
                if (id == -1) stopSession()
            }
        }
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopSession()
        super.onDestroy()
    }

    private fun notification(title: String, content: String, progress: Int?) =
        NotificationCompat.Builder(this, CHANNEL_ID).apply {
            // This runs on every build; re-creating a channel that already exists with the same id
            // does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
            }
            setSmallIcon(R.drawable.ic_launcher)
            setContentTitle(title)
            setContentText(content)
            // Repeated "update" calls with the same id refresh the notification without sounding
            // again.
            setOnlyAlertOnce(true)
            if (progress != null) setProgress(100, progress, false)
        }.build()

    private fun notify(id: Int, notification: android.app.Notification) {
        shownIds.add(id)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }

    /** Starts the streaming server, and the torrent session on a worker thread (it loads the native library). */
    private fun startSession() {
        // The server is started on each "start" while it is null, even when a session already
        // exists.
        if (server == null) server = VideoServer2(0, this).also { it.start() }
        if (session != null || sessionStarting) return
        sessionStarting = true
        // Building the session loads native code, so it is kept off the calling thread; the
        // outcome comes back only as a session_started or session_error event.
        Thread {
            try {
                val s = SessionManager(false)
                s.addListener(this)
                s.start()
                // Assigned only after start(), so other threads never see a session that has not
                // started.
                session = s
                sendEvent(hashMapOf("type" to "session_started"))
            } catch (e: Throwable) {
                sendEvent(hashMapOf("type" to "session_error", "message" to e.toString()))
            } finally {
                sessionStarting = false
            }
        }.start()
    }

    private fun stopSession() {
        server?.stop()
        server = null
        // The session is stopped on its own thread while the field is cleared at once, so later
        // requireSession calls fail immediately.
        session?.let { s -> Thread { s.stop() }.start() }
        session = null
        hashTask.clear()
        // Passing true also removes the foreground notification.
        stopForeground(true)
        stopSelf()
    }

    /**
     * requireSession, taskOf and handleOf fail in layers: no session, unknown hash, then a task
     * that has no handle yet.
     */
    private fun requireSession(): SessionManager =
        session ?: throw IllegalStateException("The torrent session is not running")

    private fun taskOf(hash: String?): TorrentTask =
        hashTask[hash] ?: throw IllegalArgumentException("No torrent task $hash")

    private fun handleOf(hash: String?): TorrentHandle =
        taskOf(hash).handle ?: throw IllegalStateException("Torrent $hash is not added yet")

    /** Broadcasts an event to PandoraTorrentClient, which hands it to Flutter's event sink. */
    fun sendEvent(event: HashMap<String, *>) {
        // Events are dropped, not queued, while no Flutter side is attached.
        if (!isFlutterAttached) return
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(Intent("TORRNT_EVENT").setPackage(packageName).putExtra("message", event))
    }

    fun flutterAttached(attached: Boolean) {
        isFlutterAttached = attached
    }

    /** After a download completes: stops the torrent (no seeding) when the auto-stop setting is on. */
    fun onTaskFinished(task: TorrentTask) {
        // The auto-stop setting defaults to on when it has never been set.
        val autoStop = getSharedPreferences("tv.pandora.torrent.client", Context.MODE_PRIVATE)
            .getBoolean("complete_stop_session", true)
        // An auto-managed torrent is resumed by the session: take it out of the session's hands first.
        if (autoStop) task.handle?.run { unsetFlags(TorrentFlags.AUTO_MANAGED); pause() }
    }

    /**
     * Returns null when no session is running.
     */
    fun findHandle(hash: Sha1Hash): TorrentHandle? = session?.find(hash)

    fun isServerRunning(): Boolean = server?.isAlive == true

    fun isPaused(): Boolean = session?.isPaused == true

    fun sessionPause() {
        session?.pause()
    }

    fun sessionResume() {
        session?.resume()
    }

    private fun infoMessage(ti: TorrentInfo) = Messages.TorrentInfoMessage().apply {
        hash = ti.infoHash().toString()
        name = ti.name()
        totalSize = ti.totalSize()
        // Builds one map per file index, with its name, path and size.
        files = (0 until ti.numFiles()).map {
            hashMapOf("name" to ti.files().fileName(it), "path" to ti.files().filePath(it), "size" to ti.files().fileSize(it))
        }
    }

    /**
     * requireSession throws on the caller's thread; any later failure is reported through
     * result.error on the main thread.
     */
    fun fetchMagnet(arg: Messages.FetchMagnetMessage?, result: Messages.Result<Messages.TorrentInfoMessage>?) {
        val s = requireSession()
        Thread {
            try {
                // Blocks the worker thread for up to MAGNET_TIMEOUT_SECONDS; a null result means
                // no metadata arrived, and it becomes an IOException.
                val data = s.fetchMagnet(arg!!.magnet, MAGNET_TIMEOUT_SECONDS, cacheDir)
                    ?: throw IOException("No metadata for ${arg.magnet}")
                val message = infoMessage(TorrentInfo.bdecode(data))
                mainHandler.post { result?.success(message) }
            } catch (e: Exception) {
                mainHandler.post { result?.error(e) }
            }
        }.start()
    }

    fun fetchTorrentFile(arg: Messages.FetchTorrentFileMessage?, result: Messages.Result<Messages.TorrentInfoMessage>?) {
        // Reads and decodes the file on the caller's thread.
        val data = File(arg!!.path).readBytes()
        result?.success(infoMessage(TorrentInfo.bdecode(data)))
    }

    fun addTorrentSession(arg: Messages.AddTorrentSessionMessage?) {
        val s = requireSession()
        val ti = TorrentInfo(File(arg!!.path))
        // The task is registered before download, so the alerts that follow find it; the getOrPut
        // in alert() then reuses it rather than creating a duplicate.
        hashTask.getOrPut(ti.infoHash().toString()) { TorrentTask(this, ti.infoHash().toString()) }
        s.download(ti, File(arg.savePath))
    }

    fun removeTorrentSession(arg: Messages.TorrentRemoveMessage?) {
        val h = handleOf(arg!!.hash)
        if (arg.deleteFiles == true) requireSession().remove(h, SessionHandle.DELETE_FILES) else requireSession().remove(h)
        // Uses the same "<hash>.fastresume" name that alert() writes, so a removed torrent is not
        // reloaded by loadTask.
        File(resumeDir, "${arg.hash}.fastresume").delete()
    }

    fun resumeTorrentTask(arg: Messages.TorrentTaskMessage?) = handleOf(arg!!.hash).resume()

    fun pauseTorrentTask(arg: Messages.TorrentTaskMessage?) = handleOf(arg!!.hash).pause()

    fun renameFile(arg: Messages.RenameFileMessage?) = handleOf(arg!!.hash).renameFile(arg.fileIndex.toInt(), arg.name)

    fun filePriorityChange(arg: Messages.PriorityChangeMessage?) =
        handleOf(arg!!.hash).prioritizeFiles(arg.priorities.map { Priority.fromSwig((it as Number).toInt()) }.toTypedArray())

    fun moveSaveLocation(arg: Messages.MoveSaveLocationMessage?) = handleOf(arg!!.hash).moveStorage(arg.path)

    /**
     * The data comes back as a SaveResumeDataAlert, which alert() writes to resumeDir;
     * SAVE_INFO_DICT includes the metadata, so fastResume can re-add the torrent without its
     * .torrent file.
     */
    fun saveResumeData(arg: Messages.TorrentTaskMessage?) = handleOf(arg!!.hash).saveResumeData(TorrentHandle.SAVE_INFO_DICT)

    /**
     * Calls setStreaming with file index 0 and false.
     */
    fun clearSeqDownload(arg: Messages.TorrentTaskMessage?) = taskOf(arg!!.hash).setStreaming(0, false)

    fun setStreamingMode(hash: String, fileIndex: Long, value: Boolean) = taskOf(hash).setStreaming(fileIndex.toInt(), value)

    /** Adds a torrent to the session again from a resume file written by saveResumeData. */
    fun fastResume(arg: Messages.FastResumeRequestMessage?) {
        val s = requireSession()
        val ec = error_code()
        val params = libtorrent.read_resume_data_ex(Vectors.bytes2byte_vector(File(arg!!.path).readBytes()), ec)
        // A nonzero error code means the buffer could not be parsed, and nothing is added.
        if (ec.value() != 0) throw IOException("Bad resume data ${arg.path}: ${ec.message()}")
        // The add is asynchronous; the task is created later, when its AddTorrentAlert arrives.
        s.swig().async_add_torrent(params)
    }

    fun getFastResumeFileList() = Messages.FastResumeFilePathsMessage().apply {
        // Sorted by absolute path, so loadTask re-adds torrents in the same order each time.
        paths = resumeDir.listFiles { f -> f.name.endsWith(".fastresume") }!!.map { it.absolutePath }.sorted()
    }

    fun getStreamUrl(arg: Messages.RequestStreamUrlMessage?) = Messages.GetStreamUrlMessage().apply {
        url = "http://127.0.0.1:${server!!.listeningPort}/video?id=${arg!!.hash}&file=${arg.fileIndex}"
    }

    /** Adds every saved task to the session again. */
    fun loadTask() {
        getFastResumeFileList().paths.forEach { fastResume(Messages.FastResumeRequestMessage().apply { path = it as String }) }
    }

    /**
     * Returning null subscribes this listener to every alert type; the filtering is done in
     * alert().
     */
    override fun types(): IntArray? = null

    override fun alert(alert: Alert<*>) {
        if (alert !is TorrentAlert<*>) return
        // A removed torrent's handle is no longer valid: its alert carries the info hash.
        val hash = (if (alert is TorrentRemovedAlert) alert.infoHashes.best else alert.handle().infoHash()).toString()
        // Resume data is only saved to disk and is not forwarded to any task.
        if (alert is SaveResumeDataAlert) {
            File(resumeDir, "$hash.fastresume").writeBytes(AddTorrentParams.writeResumeDataBuf(alert.params()))
            return
        }
        // Only AddTorrentAlert creates a task; alerts for hashes with no task are ignored.
        val task = if (alert is AddTorrentAlert) hashTask.getOrPut(hash) { TorrentTask(this, hash) } else hashTask[hash] ?: return
        try {
            when (alert) {
                is AddTorrentAlert -> task.onAddTorrent(alert)
                is BlockFinishedAlert -> task.onBlockFinished(alert)
                is BlockUploadedAlert -> task.onBlockUploaded(alert)
                is FileRenamedAlert -> task.onFileRenamed(alert)
                is PieceFinishedAlert -> task.onPieceFinished(alert)
                is StorageMovedAlert -> task.onStorageMoved(alert)
                is TorrentCheckedAlert -> task.onTorrentChecked(alert)
                is TorrentErrorAlert -> task.onTorrentError(alert)
                is TorrentFinishedAlert -> task.onTorrentFinished(alert)
                is TorrentPausedAlert -> task.onTorrentPaused(alert)
                is TorrentResumedAlert -> task.onTorrentResumed(alert)
                is TorrentRemovedAlert -> task.onTorrentRemoved(alert)
                is StateChangedAlert -> task.onStateChanged(alert)
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // thread delivering alerts can still see it.
            Thread.currentThread().interrupt()
        }
    }

    companion object {
        const val CHANNEL_ID = "pandora_torrent_client"
        /**
         * The id of the foreground notification, kept apart from the ids that "show" and "update"
         * use.
         */
        const val FOREGROUND_ID = 7001
        const val MAGNET_TIMEOUT_SECONDS = 30
    }
}
