/*
 * Bridges a Flutter host to a bound NotificationService: most Messages.TorrentClientApi calls
 * forward straight to mService, and EventChannel events come from broadcasts with action
 * TORRNT_EVENT. onListen has to run first, because it registers the receiver and starts binding.
 * mService is lateinit and is assigned only in onServiceConnected, so forwarding calls made before
 * the connection completes throw. Notification commands skip the binding and reach the service as
 * start intents with actions start, show, hide and update. Mobile data, auto-stop and
 * background-mode settings live in one private SharedPreferences file, and the event sink sits in
 * the companion object, so every instance shares it.
 */
package tv.pandora.pandora_torrent_client

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.annotation.RequiresApi

import io.flutter.plugin.common.EventChannel

import org.libtorrent4j.TorrentHandle

class PandoraTorrentClient :
    EventChannel.StreamHandler, Messages.TorrentClientApi {
    private val context: Context
    /**
     * Null whenever no receiver is registered, which lets unregisterReceiver run twice with no
     * effect.
     */
    private var mReceiver: BroadcastReceiver? = null
    /**
     * Set to true in onServiceConnected after mService is assigned and to false on disconnect;
     * isServerRunning polls it, and bindService and unbindService check it.
     */
    private var mBound: Boolean = false

    /**
     * Reading the lateinit mService before it is assigned throws, so this check guards dispose.
     */
    fun isServiceInitialized(): Boolean {
        return ::mService.isInitialized
    }

    private fun registerReceiver() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                // Expects a serializable HashMap under the extra "message"; a null intent or a
                // missing extra throws here. The map goes to Flutter unchanged, and nothing is
                // sent while no sink is attached.
                val data = intent!!.getSerializableExtra("message") as HashMap<*, *>
                eventSink?.success(data)
            }
        }

        val filter = IntentFilter()
        filter.addAction("TORRNT_EVENT")
        // From API 33 a runtime receiver must declare its export state, and RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // Before API 33 the receiver asks for the app's own signature permission, which limits
            // delivery to broadcasts sent by this app.
            context.registerReceiver(mReceiver, filter, context.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    private fun unregisterReceiver() {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver)
            mReceiver = null
        }
    }

    /**
     * From Android O, startForegroundService is needed to start a service while the app may be in
     * the background, and the platform then expects the service to call startForeground promptly.
     */
    private fun startServiceBackground(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    constructor(context: Context) {
        this.context = context
    }


    /**
     * Starts the service with action start and replies at once with an empty result, without
     * waiting for the service to come up; arg is not read.
     */
    override fun sessionStart(
        arg: Messages.SessionStartMessage?,
        result: Messages.Result<Messages.SessionStartResultMessage>?
    ) {

        val intent = Intent(context, NotificationService::class.java)
        intent.action = "start"
        startServiceBackground(context, intent)

        val reply = Messages.SessionStartResultMessage()
        if (result != null) {
            result.success(reply)
        }
        return

    }

    /**
     * Sends action hide with id -1 through the same start path and replies right away.
     */
    override fun sessionStop(result: Messages.Result<Messages.SessionStopResultMessage>?) {
        val intent = Intent(context, NotificationService::class.java)
        intent.action = "hide"
        intent.putExtra("id", -1)

        startServiceBackground(context, intent)

        val reply = Messages.SessionStopResultMessage()
        if (result != null) {
            result.success(reply)
        }
        return
    }

    override fun fetchMagnet(
        arg: Messages.FetchMagnetMessage?,
        result: Messages.Result<Messages.TorrentInfoMessage>?
    ) {

        // Like every other call that forwards to mService, this throws if the service has not
        // connected yet.
        mService.fetchMagnet(arg, result)

    }

    override fun fetchTorrentFile(
        arg: Messages.FetchTorrentFileMessage?,
        result: Messages.Result<Messages.TorrentInfoMessage>?
    ) {
        mService.fetchTorrentFile(arg, result)
    }

    override fun sessionPause() {
        mService.sessionPause()

    }

    override fun sessionResume() {
        mService.sessionResume()
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun addTorrentSession(arg: Messages.AddTorrentSessionMessage?) {
        mService.addTorrentSession(arg)
    }

    override fun removeTorrentSession(arg: Messages.TorrentRemoveMessage?) {
        mService.removeTorrentSession(arg)
    }

    override fun resumeTorrentTask(arg: Messages.TorrentTaskMessage?) {
        mService.resumeTorrentTask(arg)
    }

    override fun pauseTorrentTask(arg: Messages.TorrentTaskMessage?) {
        mService.pauseTorrentTask(arg)
    }


    override fun renameFile(arg: Messages.RenameFileMessage?) {
        mService.renameFile(arg)
    }


    override fun filePriorityChange(arg: Messages.PriorityChangeMessage?) {
        mService.filePriorityChange(arg)
    }


    override fun moveSaveLocation(arg: Messages.MoveSaveLocationMessage?) {
        mService.moveSaveLocation(arg)
    }

    override fun saveResumeData(arg: Messages.TorrentTaskMessage?) {
        mService.saveResumeData(arg)
    }

    override fun fastResume(arg: Messages.FastResumeRequestMessage?) {
        mService.fastResume(arg)
    }

    override fun getFastResumeFileList(): Messages.FastResumeFilePathsMessage {
        return mService.getFastResumeFileList()
    }

    override fun getStreamUrl(arg: Messages.RequestStreamUrlMessage?): Messages.GetStreamUrlMessage {
        return mService.getStreamUrl(arg)
    }

    override fun showNotification(arg: Messages.ShowNotificationMessage?) {
        val intent = Intent(context, NotificationService::class.java)
        intent.action = "show"
        // arg must be non-null, and id is converted to Int for the intent extra.
        intent.putExtra("title", arg!!.title)
        intent.putExtra("content", arg!!.content)
        intent.putExtra("id", arg!!.id.toInt())
        startServiceBackground(context, intent)
    }

    /**
     * Unlike sessionStop, this adds no id extra, and arg is not read.
     */
    override fun hideNotification(arg: Messages.HideNotificationMessage?) {
        val intent = Intent(context, NotificationService::class.java)
        intent.action = "hide"
        startServiceBackground(context, intent)
    }

    override fun updateNotification(arg: Messages.UpdateNotificationMessage?) {
        val intent = Intent(context, NotificationService::class.java)
        intent.action = "update"
        intent.putExtra("title", arg!!.title)
        intent.putExtra("content", arg!!.content)
        intent.putExtra("id", arg!!.id.toInt())
        // progress goes into the intent as a Double.
        intent.putExtra("progress", arg!!.progress.toDouble())
        startServiceBackground(context, intent)
    }

    override fun clearSeqDownload(arg: Messages.TorrentTaskMessage?) {
        mService.clearSeqDownload(arg)
    }

    override fun isServerRunning(result: Messages.Result<Messages.ServerRunningResultMessage>?) {
        val reply = Messages.ServerRunningResultMessage()
        // Waits on a worker thread until the service is bound, then replies on the main thread
        Thread {
            while (true) {
                // Sleeps before the first check and polls every 500 ms with no timeout, so it
                // waits for as long as mBound stays false.
                Thread.sleep(500)
                if (mBound) break
            }
            // The service is queried on the worker thread, and only result.success is posted to
            // the main looper, where Flutter channel replies are expected.
            reply.result = mService.isServerRunning()
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(
                Runnable {
                    if (result != null) {
                        result.success(reply)
                    }
                })
        }.start()
    }

    override fun getBackgroundMode(): Messages.BackgroundModeMessage {
        val result = Messages.BackgroundModeMessage()
        // Defaults to true when the value has never been stored.
        result.value = isBackgroundMode()

        return result
    }

    override fun setBackgroundMode(arg: Messages.BackgroundModeMessage?) {
        if (arg != null) {
            setBackgroundMode(arg.value)
        }

    }

    override fun setAllowMobileDataMode(arg: Messages.AllowMobileDataMessage?) {


        if (arg != null) {
            setNetworkAllowMobile(arg.value)
            // Turning mobile data on also resumes a paused session, but turning it off does not
            // pause the session here.
            if (arg.value && mService.isPaused()) {
                mService.sessionResume()
            }
        }
    }

    override fun setAutoStopMode(arg: Messages.DownloadCompleteAutoStopMessage?) {
        if (arg != null) {
            // The stored value defaults to true when read back.
            setDownloadCompleteStopSession(arg.value)
        }

    }

    override fun setStreamingMode(arg: Messages.StreamingModeMessage?) {
        if (arg != null)
            // fileIndex is widened to Long for the service call.
            mService.setStreamingMode(arg.hash, arg.fileIndex.toLong(), arg.value)
    }

    @Throws(InterruptedException::class)
    override fun loadTasks() {
        mService.loadTask()
    }

    /**
     * Every setting shares this private file. Writes use apply, so later reads see them at once
     * while the disk write happens asynchronously.
     */
    private fun getSharedPref(): SharedPreferences {
        return context.getSharedPreferences("tv.pandora.torrent.client", Context.MODE_PRIVATE)
    }

    private fun getNetworkAllowMobile(): Boolean {
        // Defaults to false when the value has never been stored.
        return getSharedPref().getBoolean("allow_mobile", false)
    }

    private fun setNetworkAllowMobile(value: Boolean) {
        getSharedPref().edit().putBoolean("allow_mobile", value).apply()
    }

    private fun isDownloadCompleteStopSession(): Boolean {
        return getSharedPref().getBoolean("complete_stop_session", true)
    }

    private fun setDownloadCompleteStopSession(value: Boolean) {
        getSharedPref().edit().putBoolean("complete_stop_session", value).apply()
    }

    private fun isBackgroundMode(): Boolean {
        return getSharedPref().getBoolean("is_background_mode", true)
    }

    private fun setBackgroundMode(value: Boolean) {
        getSharedPref().edit().putBoolean("is_background_mode", value).apply()
    }

    public fun dispose() {
        // The shared sink is cleared first so that no broadcast reaches Flutter during teardown.
        eventSink = null
        unbindService()
        unregisterReceiver()
        // The process is killed unless background mode is on and the server is running or its
        // state is not yet known because mService has not connected.
        if (!isBackgroundMode() || (isServiceInitialized() && !mService.isServerRunning())) {
            // Example: with background mode on and a bound service reporting that it is running,
            // both clauses are false, so the process stays alive for the service.
            android.os.Process.killProcess(android.os.Process.myPid())
        }

    }


    /**
     * Assigned only in onServiceConnected and never reset, so it stays assigned after a
     * disconnect.
     */
    lateinit var mService: NotificationService

    /** Defines callbacks for service binding, passed to bindService()  */
    private val connection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {

            // Any exception is swallowed here, including a failed binder cast; if it happens
            // before mBound is set, mService stays unassigned and the flag stays false.
            try {
                val binder = service as NotificationService.LocalBinder
                mService = binder.getService()
                mBound = true
                mService.flutterAttached(true)
                // Tasks are loaded only when the service reports that its server is already
                // running.
                if (mService.isServerRunning()) {
                    mService.loadTask();
                }

            } catch (ex: Exception) {

            }

        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mBound = false
            // mService is already assigned here, because it is set before mBound becomes true.
            mService.flutterAttached(false)
        }
    }

    private fun bindService() {
        if (!mBound) {
            val intent = Intent(context, NotificationService::class.java)
            // BIND_AUTO_CREATE creates the service if it is not running, and the result arrives
            // later in onServiceConnected.
            context.bindService(
                intent, connection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    private fun unbindService() {
        // Unbinds only after onServiceConnected has set mBound.
        if (mBound) {
            context.unbindService(connection)
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {

        // Any earlier receiver is removed first, so repeated listens never leave two receivers
        // delivering each event. The sink is set before the new registration, so the first
        // broadcast already has a target.
        unregisterReceiver();
        eventSink = events

        registerReceiver();
        bindService()

    }

    /**
     * Only drops the sink; the receiver and the binding stay until dispose or the next onListen.
     */
    override fun onCancel(arguments: Any?) {
        if (eventSink != null) {
            eventSink = null

        }

    }

    companion object {
        const val LOG_ID = "PandoraTorrentClient"
        /**
         * Static, so the registered receiver writes to the sink from the most recent onListen, or
         * to nothing after onCancel or dispose.
         */
        var eventSink: EventChannel.EventSink? = null
    }

    private fun testMethod(handle: TorrentHandle) {


    }
}
