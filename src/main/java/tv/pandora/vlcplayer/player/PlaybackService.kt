/*
 * Keeps a VideoPlayer's playback running in a foreground service and mirrors it to a MediaSession,
 * a playback notification, a home-screen widget and a metadata broadcast. Player events come in
 * through onMediaPlayerEvent. They drive the widget, the session metadata and state, and the wake
 * and Wi-Fi locks, and are then forwarded to registered callbacks. Notification show and hide,
 * metadata refresh, callback registration and stop requests all go into one unlimited actor
 * channel on the main dispatcher, so they run one at a time in send order, while cover decoding
 * and broadcasts move to Dispatchers.Default. The companion's LiveData holds the live instance
 * from onCreate until onDestroy, and remote commands arrive through a receiver registered in
 * onCreate.
 */
package tv.pandora.vlcplayer.player

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.UiModeManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.interfaces.IVLCVout
import org.videolan.libvlc.util.AndroidUtil
import tv.pandora.vlcplayer.R

/**
 * Service that keeps playback running in the background and exposes it to a MediaSession,
 * the playback notification and the widget.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class PlaybackService : MediaBrowserServiceCompat(), CoroutineScope {
    /**
     * Listeners added through addCallback; every call to them is made from the actor coroutine, so
     * they run on the main dispatcher one after another and never overlap.
     */
    interface Callback {
        fun update()
        fun onMediaEvent(event: IMedia.Event)
        fun onMediaPlayerEvent(event: MediaPlayer.Event)
    }

    init {
        println("init")
    }

    /**
     * The whole service scope, including the actor and every launch without an explicit
     * dispatcher, runs on the main thread, and runs at once without re-dispatch when already on
     * it.
     */
    override val coroutineContext: MainCoroutineDispatcher = Dispatchers.Main.immediate

    /**
     * Assigned from outside this class; almost every method here checks it for null and does
     * nothing or returns a default when it is unset.
     */
    var player: VideoPlayer? = null
    private var popupManager: PopupManager? = null
    /**
     * Must be assigned before switchToPopup reaches the overlay permission request, or reading
     * this lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: Activity
    var isBackgroundPlaying = false
    var currentVideoScaleIndex = 0
    var popupPlaying = false

    /**
     * Read and written both on the main thread and inside showNotificationInternal's
     * Dispatchers.Default coroutine, hence volatile; it prevents calling startForeground twice.
     */
    @Volatile
    private var isForeground = false
    /**
     * Touched only from inside the actor loop, so it needs no lock even though addCallback and
     * removeCallback can be called at any time.
     */
    private val callbacks: MutableList<Callback> = ArrayList()
    private var mediaSession: MediaSessionCompat? = null
    private var notification: NotificationCompat.Builder? = null
    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var wifiLock: WifiManager.WifiLock

    /**
     * Set true before a ShowNotification is queued and false on hide; the delayed notification
     * coroutine checks it again so that a hide inside the 100 ms delay wins.
     */
    @Volatile
    private var notificationShowing = false

    /**
     * True while a track has started playing and not been stopped; selects real track data rather
     * than the placeholder title and cover in widget updates and position pushes.
     */
    @Volatile
    private var useWidget = false
    /**
     * Cover string that `cover` was last decoded from, so a bitmap is decoded only when the
     * player's cover changes; both fields are guarded by coverLock because two Default-dispatcher
     * paths share them.
     */
    private var currentNotificationCover: String? = null
    private var cover: Bitmap? = null
    private val coverLock = Any()

    /**
     * Set to 2 when at least one black widget instance exists and to 0 otherwise; every widget
     * update returns early on 0.
     */
    private var widget = 0
    private var currentWidgetCover: String? = null
    /**
     * Time of the last widget position broadcast, used by updateWidgetPosition to throttle them.
     */
    private var widgetPositionTimestamp = System.currentTimeMillis()

    private lateinit var cbActor: SendChannel<CbAction>
    private var isTaskAppKill = false

    internal val audioFocusHelper by lazy { AudioFocusHelper(this) }

    /**
     * The actor is created first because the listener, showNotification and the metadata paths all
     * offer into cbActor, and a lateinit read before assignment would throw.
     */
    override fun onCreate() {
        setupScope()
        super.onCreate()
        // Partial wake lock, held only while playing, so the CPU keeps decoding with the screen
        // off.
        wakeLock =
            (applicationContext.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager).newWakeLock(
                android.os.PowerManager.PARTIAL_WAKE_LOCK,
                "kmp:PlaybackService"
            )
        wifiLock =
            (applicationContext.getSystemService(WIFI_SERVICE) as WifiManager).createWifiLock("wifiLock")

        // Widget presence and the MediaSession must exist before any event handler runs, since
        // updateWidget checks `widget` and publishState returns when the session is null.
        updateHasWidget()
        initMediaSession()
        val filter = IntentFilter().apply {
            // The highest priority only matters for ordered broadcasts, where this receiver gets
            // them ahead of others with the same actions.
            priority = Int.MAX_VALUE
            addAction(ACTION_REMOTE_BACKWARD)
            addAction(ACTION_REMOTE_PLAY_PAUSE)
            addAction(ACTION_REMOTE_PLAY)
            addAction(ACTION_REMOTE_PAUSE)
            addAction(ACTION_REMOTE_STOP)
            addAction(ACTION_REMOTE_FORWARD)
            addAction(ACTION_REMOTE_LAST_PLAYLIST)
            addAction(ACTION_REMOTE_LAST_VIDEO_PLAYLIST)
            addAction(ACTION_REMOTE_SWITCH_VIDEO)
            addAction(VideoWidgetProvider.ACTION_WIDGET_INIT)
            addAction(VideoWidgetProvider.ACTION_WIDGET_ENABLED)
            addAction(VideoWidgetProvider.ACTION_WIDGET_DISABLED)
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction("tv.pandora.new.kmp.SleepIntent")
            addAction(UiModeManager.ACTION_EXIT_CAR_MODE)
            addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        }
        // From Android 13 on a receiver registered at runtime must declare whether it is exported;
        // it is registered as not exported there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED) else registerReceiver(receiver, filter)
        (service as MutableLiveData<PlaybackService?>).value = this
    }

    /**
     * Counts only the black widget provider; `widget` becomes 2 when any of its instances is
     * placed and 0 when none are. It is re-run whenever a widget is enabled or disabled.
     */
    private fun updateHasWidget() {
        val widgetManager = AppWidgetManager.getInstance(this)

        // blackList
        val widgetBlackList =
            ComponentName(this, VideoWidgetProviderBlack::class.java)
        val widgetBlackIds = widgetManager.getAppWidgetIds(widgetBlackList)
        widget = if (widgetBlackIds.isNotEmpty()) {
            2
        } else {
            0
        }
    }

    /**
     * On Android O and later a service started with startForegroundService must call
     * startForeground quickly, so the first start promotes it with the current notification, or a
     * "Loading" placeholder when none has been built yet.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (AndroidUtil.isOOrLater && !isForeground) {
            mediaSession?.let { mediaSessionUnwrapped ->
                val startNotification = notification ?: NotificationHelper.createPlaybackNotification(
                    this,
                    "Loading",
                    "",
                    "",
                    null,
                    false,
                    mediaSessionUnwrapped.sessionToken,
                    sessionPendingIntent,
                    0)
                // The notification id is picked from the package name, and the same mapping is
                // repeated in showNotificationInternal and hideNotificationInternal so that they
                // update and cancel this same notification.
                startForeground(
                    when (packageName) {
                        "com.weltabex" -> 3
                        "com.weltabex.d" -> 4
                        else -> 5
                    },
                    startNotification.build()
                )

                // Set only inside the session let, so a start without a session leaves the service
                // un-promoted and the next start tries again.
                isForeground = true
            }
        }
        // Media buttons (the notification's actions, headsets) reach the session's callback.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        // Not sticky: if the system kills the service it is not recreated until something starts
        // it again.
        return START_NOT_STICKY
    }

    /**
     * Swiping the app out of recents hides the notification and stops the service, which then goes
     * through onDestroy.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        isTaskAppKill = true
        hideNotification(true)
        stopSelf()
    }

    /**
     * Clearing the LiveData first lets PlaybackService.start launch a fresh instance afterwards.
     * The HideNotification message is queued before cbActor.close, and a closed channel still
     * delivers elements already sent, so the actor can still handle it.
     */
    override fun onDestroy() {
        (service as MutableLiveData<PlaybackService?>).value = null
        audioFocusHelper.changeAudioFocus(false)
        hideNotification(true)
        if (wakeLock.isHeld) wakeLock.release()
        if (wifiLock.isHeld) wifiLock.release()
        cbActor.close()
        super.onDestroy()
        mediaSession?.release()
        unregisterReceiver(receiver)
    }

    /**
     * Only media browser clients get a binder; any other bind request gets null.
     */
    override fun onBind(intent: Intent): IBinder? {
        return if (MediaBrowserServiceCompat.SERVICE_INTERFACE == intent.action) {
            super.onBind(intent)
        } else null
    }

    /**
     * Entry point for player events; the player hands them in here rather than the listener being
     * registered on a MediaPlayer in this class.
     */
    fun onMediaPlayerEvent(event: MediaPlayer.Event) {
        mediaPlayerListener.onEvent(event)
    }

    /**
     * Pushes the current player state to the widget, the session metadata and the metadata
     * broadcast together; the metadata part is only queued on the actor and runs later.
     */
    fun executeUpdate() {
        updateWidget()
        updateMetadata()
        broadcastMetadata()
    }

    @SuppressLint("WakelockTimeout")
    private val mediaPlayerListener = MediaPlayer.EventListener { event ->
        when (event.type) {
            // Starting playback marks the widget as in use, shows the notification, publishes
            // state and takes audio focus.
            MediaPlayer.Event.Playing -> {
                useWidget = true
                showNotification()
                executeUpdate()
                publishState()
                audioFocusHelper.changeAudioFocus(true)
                // Acquired with no timeout and released on Paused, Stopped, EndReached, EncounteredError
                // and destroy. The isHeld checks keep at most
                // one acquisition, since repeated Playing events would otherwise stack
                // reference-counted holds.
                if (!wakeLock.isHeld) wakeLock.acquire()
                if (!wifiLock.isHeld) wifiLock.acquire()
            }
            // Pause keeps the notification visible but drops both locks so the device can sleep.
            MediaPlayer.Event.Paused -> {
                showNotification()
                executeUpdate()
                publishState()
                if (wakeLock.isHeld) wakeLock.release()
                if (wifiLock.isHeld) wifiLock.release()
            }
            // Stop switches the widget back to placeholder content but leaves the notification
            // alone; stop() hides it separately.
            MediaPlayer.Event.Stopped -> {
                useWidget = false
                executeUpdate()
                if (wakeLock.isHeld) wakeLock.release()
                if (wifiLock.isHeld) wifiLock.release()
            }
            MediaPlayer.Event.EndReached -> {
                if (wakeLock.isHeld) wakeLock.release()
                if (wifiLock.isHeld) wifiLock.release()

            }
            MediaPlayer.Event.EncounteredError -> {
                executeUpdate()
                if (wakeLock.isHeld) wakeLock.release()
                if (wifiLock.isHeld) wifiLock.release()
            }
            MediaPlayer.Event.TimeChanged -> {}
            // Position updates go to the widget only when a widget exists, and the session state
            // is republished on every position event.
            MediaPlayer.Event.PositionChanged -> {
                if (widget != 0) updateWidgetPosition(event.positionChanged)
                publishState()
            }
            MediaPlayer.Event.Buffering -> {}
            // Metadata is refreshed when a video track is added, not when audio or subtitle tracks
            // are.
            MediaPlayer.Event.ESAdded -> {
                if (event.esChangedType == IMedia.Track.Type.Video) {
                    updateMetadata()
                }
            }
            MediaPlayer.Event.ESDeleted -> {}
            MediaPlayer.Event.ESSelected -> {}
        }
        // After the local handling every event, handled or not, is forwarded to the registered
        // callbacks through the actor.
        cbActor.safeOffer(CbMediaPlayerEvent(event))
    }

    /**
     * Built on each read; the activity class is looked up by name at run time, and Class.forName
     * throws if it cannot be found. Android 12 and later require an explicit mutability flag.
     */
    private val sessionPendingIntent: PendingIntent
        get() = PendingIntent.getActivity(
            this, 0,
            Intent(this, Class.forName("com.weltabex.SplashActivity")),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )

    /**
     * Seeks to the current position again when the player is seekable; nothing happens at position
     * 0 or below.
     */
    @MainThread
    fun flush() {
        if (player?.seekable == true) {
            val time = getTime()
            if (time > 0) seek(time)
        }
    }

    @get:MainThread
    val isPlayingPopup: Boolean
        get() = popupManager != null

    @get:MainThread
    val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    /**
     * True only when the player reports a video track number above 0; with no player it is 0 and
     * false.
     */
    @get:MainThread
    val isVideoPlaying: Boolean
        get() = (player?.videoTrack ?: 0) > 0

    @MainThread
    fun getTime(): Long {
        return player?.position ?: 0
    }

    @MainThread
    fun setTime(time: Long) {
        player?.seekTo(time, false)
    }

    val length: Long
        @MainThread
        get() = player?.duration ?: 0

    val rate: Float
        @MainThread
        get() = player?.speed ?: 1F

    @MainThread
    fun getVolume(): Int {
        return player?.volume ?: 0
    }

    /**
     * The value is divided by 100 before it is passed to the player, so 50 becomes 0.5.
     */
    @MainThread
    fun setVolume(volume: Int) {
        player?.setVolume(volume.toDouble() / 100)
    }

    val vout: IVLCVout?
        get() = player?.vout

    @MainThread
    fun pause() {
        player?.sendPause()
    }

    @MainThread
    fun play() {
        player?.sendPlay()
    }

    /**
     * The notification is hidden before the player is told to stop, and only when a player exists.
     */
    @MainThread
    fun stop() {
        player?.let {
            hideNotification(true)
            it.sendStop()
        }
    }

    @MainThread
    fun next() {
        player?.sendNextPlay()
    }

    @MainThread
    fun previous() {
        player?.sendPrevPlay()
    }

    /**
     * Only queues the refresh; the real work runs in updateMetadataInternal on the actor, so
     * refreshes never overlap and run in send order.
     */
    private fun updateMetadata(): Boolean {
        return cbActor.safeOffer(UpdateMeta)
    }

    /**
     * Runs on the actor. The session is created again if it is missing, the metadata builder and
     * cover are prepared on Dispatchers.Default, and the result is set on the session after the
     * code returns to the main thread.
     */
    private suspend fun updateMetadataInternal() {
        print("test")
        if (mediaSession == null) initMediaSession()
        player ?: return
        val metadataBuilder = withContext(Dispatchers.Default) {
            // The player can be cleared while the work moves to another thread, so it is checked
            // again here and a null builder skips setMetadata.
            player ?: return@withContext null
            val metadataBuilder = MediaMetadataCompat.Builder().apply {
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, player?.title)
                putString(MediaMetadataCompat.METADATA_KEY_ARTIST, player?.artist)
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM, player?.albumTitle)
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player?.duration ?: 0L)
                // An empty cover string gives the default audio thumbnail, and a cover that cannot
                // be read falls back to the same drawable, so the bitmap is only null if decoding
                // that resource fails.
                synchronized(coverLock) {
                if (currentNotificationCover != player?.cover) {
                    currentNotificationCover = player?.cover
                    cover = if (TextUtils.isEmpty(player?.cover)) BitmapFactory.decodeResource(
                        resources,
                        R.drawable.default_thumbnail_audio
                    ) else readCoverBitmap(
                        Uri.decode(player?.cover), 512
                    ) ?: BitmapFactory.decodeResource(
                        resources, R.drawable.default_thumbnail_audio
                    )
                }
                // Album art is attached only when the bitmap reports a pixel config.
                if (cover?.config != null) putBitmap(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    cover
                )
                }
            }
            metadataBuilder
        }
        metadataBuilder?.let { mediaSession?.setMetadata(it.build()) }
    }

    /** Updates the media session playback state and its available actions from the player state. */
    fun publishState(position: Long? = null) {
        if (mediaSession == null) return
        if (player == null) return
        val builder = PlaybackStateCompat.Builder()
        // PLAYBACK_BASE_ACTIONS is always included; the branches below only add play or pause and
        // stop on top of it.
        var actions = PLAYBACK_BASE_ACTIONS
        var time = position ?: getTime()

        val playbackState = player?.playbackState ?: return
        val state = when (playbackState) {
            PlaybackStateCompat.STATE_PAUSED -> {
                actions = actions or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP
                playbackState
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                actions = actions or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
                playbackState
            }
            else -> {
                time = player?.position ?: 0L
                val progress = if (length <= 0L) 0f else time.toFloat() / length
                if (progress < 0.95f) {
                    PlaybackStateCompat.STATE_PAUSED
                } else {
                    playbackState
                }
            }
        }

        builder.setState(state, time, player?.speed ?: 1f)
        // Play, skip, fast forward, rewind, seek and queue-item actions are always advertised,
        // whatever the state.
        builder.setActions(
            actions or PlaybackStateCompat.ACTION_PLAY
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    or PlaybackStateCompat.ACTION_FAST_FORWARD
                    or PlaybackStateCompat.ACTION_REWIND
                    or PlaybackStateCompat.ACTION_SEEK_TO
                    or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
        )

        mediaSession?.setPlaybackState(builder.build())
        // The session stays active in every state except stopped, so media buttons keep reaching
        // it while paused.
        mediaSession?.isActive = !(state == PlaybackStateCompat.STATE_STOPPED)
        mediaSession?.setQueueTitle("Now Playing")
    }

    /**
     * The time is set only while the underlying MediaPlayer is playing, so a seek while paused
     * does nothing. A user seek publishes the requested position at once instead of waiting for
     * the next position event.
     */
    @MainThread
    fun seek(position: Long, fromUser: Boolean = false) {
        if (player != null) {
            if (player!!.mediaPlayer.isPlaying) {
                player?.mediaPlayer?.setTime(position)
                if (fromUser) publishState(position)
            }
        }
    }

    /**
     * Every client gets the same fixed root with no extras, whatever its package or uid.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ):
            MediaBrowserServiceCompat.BrowserRoot {
        return MediaBrowserServiceCompat.BrowserRoot("KM Player", null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // No children are offered; an IllegalStateException from sendResult is swallowed.
        try {
            result.sendResult(null)
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * The flag is set before the request is queued so that the delayed coroutine in
     * showNotificationInternal sees it; the return value is false only when the actor is closed.
     */
    fun showNotification(): Boolean {
        notificationShowing = true
        return cbActor.safeOffer(ShowNotification)
    }

    /** Shows the notification again with the current state while it is showing. */
    fun updateNotification(repeatStatus: Int) {
        if (notificationShowing) showNotification()
    }

    /**
     * Makes the widget fall back to its placeholder title and cover on the next update, and sends
     * that update now.
     */
    fun clearWidgetInfomation() {
        useWidget = false
        updateWidget()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun showNotificationInternal() {
        val playMode = isPlaying
        val token = mediaSession?.sessionToken ?: return
        launch(Dispatchers.Default) {
            // Waits 100 ms so that a hide queued just after the show can cancel it through the
            // notificationShowing check.
            delay(100)
            if (!notificationShowing) return@launch
            try {
                val title = player?.title ?: ""
                val artist = player?.artist ?: ""
                val album = player?.albumTitle ?: ""

                // Rounds the played share to a whole percent: 30000 ms played of 120000 ms gives
                // 25, and any length of 0 or below gives 0.
                val progress =
                    if (length <= 0) {
                        0
                    } else {
                        (getTime().toFloat() / length * 100).roundToInt()
                    }

                // Uses the same cover cache and lock as updateMetadataInternal, so whichever path
                // sees a new cover first decodes it and the other reuses the bitmap.
                val coverBitmap = synchronized(coverLock) {
                if (currentNotificationCover != player?.cover) {
                    currentNotificationCover = player?.cover
                    cover = if (TextUtils.isEmpty(player?.cover)) {
                        BitmapFactory.decodeResource(resources, R.drawable.default_thumbnail_audio)
                    } else {
                        readCoverBitmap(Uri.decode(player?.cover), 512) ?: BitmapFactory.decodeResource(
                            resources,
                            R.drawable.default_thumbnail_audio
                        )
                    }
                }
                cover
                }

                notification = NotificationHelper.createPlaybackNotification(
                    this@PlaybackService, title, artist, album, coverBitmap,
                    playMode, token, sessionPendingIntent, progress
                )

                val notificationId = when (packageName) {
                    "com.weltabex" -> 3
                    "com.weltabex.d" -> 4
                    else -> 5
                }

                // When not playing and focus was not lost only for a short while, the notification
                // is posted without going foreground. The first other update promotes the service
                // with startForeground, and later ones just update the posted notification.
                if (AndroidUtil.isLolliPopOrLater && !playMode && !audioFocusHelper.lossTransient) {
                    NotificationManagerCompat.from(this@PlaybackService).notify(notificationId,
                        notification!!.build()
                    )
                } else if (!isForeground) {
                    startForeground(
                        notificationId,
                        notification!!.build()
                    )
                    isForeground = true
                } else {
                    NotificationManagerCompat.from(this@PlaybackService).notify(notificationId,
                        notification!!.build()
                    )
                }
            } catch (e: IllegalArgumentException) {
                Log.e("kmp:PlaybackService", "Failed to display notification", e)
            } catch (e: IllegalStateException) {
                Log.e("kmp:PlaybackService", "Failed to display notification", e)
            } catch (e: RuntimeException) {
                Log.e("kmp:PlaybackService", "Failed to display notification", e)
            } catch (e: Exception) {
                Log.e("kmp:PlaybackService", "Failed to display notification", e)
            }
        }
    }

    /**
     * Runs on the caller's thread: it refreshes the widget and resets its position to 0, then
     * queues the actual removal. Before the actor exists it returns false and nothing is queued.
     */
    fun hideNotification(removeNotification: Boolean): Boolean {
        notificationShowing = false
        updateWidget()
        val intent = Intent(VideoWidgetProvider.ACTION_WIDGET_UPDATE_POSITION).putExtra(
            "position",
            0f
        )
        sendWidgetBroadcast(intent)
        return if (::cbActor.isInitialized) cbActor.safeOffer(HideNotification(removeNotification)) else false
    }

    /**
     * Queues a full stop: the notification is hidden, the service leaves the foreground and stops
     * itself.
     */
    fun stopAction() {
        if (::cbActor.isInitialized) cbActor.safeOffer(StopAction())
    }

    /**
     * Leaves the foreground state and deactivates the session only if the service was in the
     * foreground; the notification is cancelled in every case.
     */
    private fun hideNotificationInternal(removeNotification: Boolean) {
        if (isForeground) {
            isForeground = false
            stopForeground(true)
            if (mediaSession?.isActive == true) mediaSession?.isActive = false
        }

        val notificationId = when (packageName) {
            "com.weltabex" -> 3
            "com.weltabex.d" -> 4
            else -> 5
        }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).apply {
            cancel(notificationId)
            // Cancels every notification this app has posted, not only the playback one.
            cancelAll()
        }
    }

    /**
     * Media buttons go to MediaButtonReceiver through a pending intent, and the session callback
     * is a MediaSessionCallback bound to this service.
     */
    private fun initMediaSession() {
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(this, MediaButtonReceiver::class.java)
        val mbrIntent = PendingIntent.getBroadcast(
            this,
            0,
            mediaButtonIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                0
            }
        )
        val eventReceiver = ComponentName(this, MediaButtonReceiver::class.java)
        mediaSession = MediaSessionCompat(this, "NEW_KMP", eventReceiver, mbrIntent)
        mediaSession?.run {
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setCallback(MediaSessionCallback(this@PlaybackService))
            // If activating with both flags throws NullPointerException, the session is activated
            // again with only transport controls.
            try {
                isActive = true
            } catch (e: NullPointerException) {
                isActive = false
                setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                isActive = true
            }
        }
        // The browser service token can be set only once, so a session rebuilt later by
        // updateMetadataInternal does not replace it.
        if (sessionToken == null) sessionToken = mediaSession?.sessionToken
    }

    /**
     * Returns false instead of throwing when the channel is closed or the send fails; with
     * unlimited capacity a send to an open channel does not fail for lack of room.
     */
    private fun <E> SendChannel<E>.safeOffer(value: E) = !isClosedForSend && try {
        trySend(value).isSuccess
    } catch (e: CancellationException) {
        false
    }

    /**
     * One coroutine consumes every action in send order on the main dispatcher, so callback list
     * changes, notification show and hide, and metadata updates never run at the same time. The
     * loop ends when cbActor is closed in onDestroy.
     */
    private fun setupScope() {
        cbActor = actor(capacity = Channel.UNLIMITED) {
            for (action in channel) {
                when (action) {
                    CbUpdate -> {
                        callbacks.forEach { cb -> cb.update() }
                    }

                    is CbMediaEvent -> {
                        callbacks.forEach { cb -> cb.onMediaEvent(action.event) }
                    }

                    is CbMediaPlayerEvent -> {
                        callbacks.forEach { cb -> cb.onMediaPlayerEvent(action.event) }
                    }

                    is CbRemove -> {
                        callbacks.remove(action.cb)
                    }

                    is CbAdd -> {
                        callbacks.add(action.cb)
                    }

                    ShowNotification -> {
                        showNotificationInternal()
                    }

                    UpdateProgress -> {
                        updateProgress()
                    }

                    is HideNotification -> {
                        hideNotificationInternal(action.remove)
                    }

                    is StopAction -> {
                        // hideNotification only queues a HideNotification after this action, so
                        // stopForeground is also called here directly before the service stops.
                        hideNotification(true)
                        stopForeground(true)
                        stopSelf()
                    }

                    UpdateMeta -> {
                        updateMetadataInternal()
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun updateProgress() {
    }

    /**
     * The explicit component limits every widget broadcast to the black widget provider.
     */
    private fun sendWidgetBroadcast(i: Intent) {
        i.component = ComponentName(
            this,
            VideoWidgetProviderBlack::class.java
        )
        sendBroadcast(i)
    }

    private fun updateWidget() {
        if (widget != 0) {
            updateWidgetState()
            updateWidgetCover()
        }
    }

    /**
     * Without a player nothing is sent. When the widget is not in use it gets the app widget name,
     * an empty artist and a not-playing flag.
     */
    private fun updateWidgetState() {
        val intent = Intent(VideoWidgetProvider.ACTION_WIDGET_UPDATE)
        if (player == null) return
        if (useWidget) {
            intent.putExtra("title", player?.title)
            intent.putExtra("artist", player?.artist)
            intent.putExtra("isPlaying", isPlaying)
        } else {
            intent.putExtra(
                "title",
                applicationContext.getString(R.string.app_widget_name)
            )
            intent.putExtra("artist", "")
            intent.putExtra("isPlaying", false)
        }
        launch(Dispatchers.Default) { sendWidgetBroadcast(intent) }
    }

    /**
     * A cover broadcast is sent only when the value changes; a widget not in use gets the fixed
     * "kmp_logo" value instead of the track cover.
     */
    private fun updateWidgetCover() {
        val cover = if (useWidget) player?.cover else "kmp_logo"
        if (currentWidgetCover != cover) {
            currentWidgetCover = cover
            launch(Dispatchers.Default) {
                val intent = Intent(VideoWidgetProvider.ACTION_WIDGET_UPDATE_COVER).putExtra(
                    "artworkMrl",
                    cover
                )
                sendWidgetBroadcast(intent)
            }
        }
    }

    /**
     * Throttles position pushes to at most one per 1% of the track length: a 600000 ms track gets
     * at most one update per 6000 ms, and a length of 0 gives no throttle at all.
     */
    private fun updateWidgetPosition(pos: Float) {
        if (widget == 0 || !useWidget) return
        val now = System.currentTimeMillis()
        if (now - widgetPositionTimestamp < length / 100) return
        widgetPositionTimestamp = now
        val intent = Intent(VideoWidgetProvider.ACTION_WIDGET_UPDATE_POSITION).putExtra(
            "position",
            pos
        )
        sendWidgetBroadcast(intent)
    }

    /**
     * Sends an implicit broadcast carrying the title, artist, album, length, playing flag and this
     * package's name; it is built and sent on Dispatchers.Default.
     */
    private fun broadcastMetadata() {
        player ?: return
        launch(Dispatchers.Default) {
            val intent = Intent("com.android.music.meta.changed")
                .putExtra("track", player?.title ?: "")
                .putExtra("artist", player?.artist ?: "")
                .putExtra("album", player?.albumTitle ?: "")
                .putExtra("duration", length)
                .putExtra("playing", isPlaying)
                .putExtra("package", packageName)
            sendBroadcast(intent)
        }
    }

    /**
     * wasPlaying survives between broadcasts, so a pause caused by audio becoming noisy can be
     * undone when a headset is plugged back in.
     */
    private val receiver = object : BroadcastReceiver() {
        private var wasPlaying = false
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            val state = intent.getIntExtra("state", 0)
            // Before Android 12 every action, widget ones included, is dropped unless the phone
            // reports an idle call state; with no telephony service the state is null and is also
            // dropped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                val manager =
                    applicationContext.getSystemService(TELEPHONY_SERVICE) as? TelephonyManager
                // Ignore remote commands unless the phone is known to be idle
                if (manager?.callState != TelephonyManager.CALL_STATE_IDLE) {
                    return
                }
            }
            when {
                ACTION_REMOTE_PLAY_PAUSE == action -> if (isPlaying) {
                    pause()
                } else {
                    play()
                }
                ACTION_REMOTE_PLAY == action -> play()
                ACTION_REMOTE_PAUSE == action -> pause()
                ACTION_REMOTE_BACKWARD == action -> previous()
                // The sleep intent stops playback the same way the remote stop does.
                ACTION_REMOTE_STOP == action || "tv.pandora.new.kmp.SleepIntent" == action -> stop()
                ACTION_REMOTE_FORWARD == action -> next()
                ACTION_REMOTE_LAST_VIDEO_PLAYLIST == action || ACTION_REMOTE_SWITCH_VIDEO == action -> {
                }
                VideoWidgetProvider.ACTION_WIDGET_INIT == action -> updateWidget()
                VideoWidgetProvider.ACTION_WIDGET_ENABLED == action || VideoWidgetProvider.ACTION_WIDGET_DISABLED == action -> updateHasWidget()
                AudioManager.ACTION_AUDIO_BECOMING_NOISY == action -> {
                    wasPlaying = isPlaying
                    if (wasPlaying) pause()
                }
                // A plug event with state 0 is an unplug and is ignored; plugging in resumes only
                // if the last noisy event paused playback.
                Intent.ACTION_HEADSET_PLUG == action && state != 0 -> {
                    if (wasPlaying) play()
                }
            }
        }
    }

    /**
     * Both registration methods go through the actor, so the list changes in order with event
     * delivery and never while it is being iterated.
     */
    @MainThread
    fun addCallback(cb: Callback): Boolean {
        return cbActor.safeOffer(CbAdd(cb))
    }

    @MainThread
    fun removeCallback(cb: Callback): Boolean {
        return cbActor.safeOffer(CbRemove(cb))
    }

    /**
     * Brings the app's launcher activity to the front, then recreates the player and tells it to
     * switch to video; it always returns true.
     */
    @MainThread
    fun switchToVideo(playPlaylist: Boolean): Boolean {
        //Launch the Main Activity
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            startActivity(it)
        }
        player?.createPlayer(true)
        player?.sendSwitchToVideo(playPlaylist)
        return true
    }

    /**
     * Does nothing unless a popup is playing. The session is deactivated only for the full-screen
     * case, and the popup manager is dropped so the next switchToPopup builds a new one.
     */
    @MainThread
    fun removePopup(fullscreen: Boolean = true) {
        if (popupPlaying) {
            if (fullscreen) {
                mediaSession?.isActive = false
            }
            popupPlaying = false
            popupManager?.removePopup()
            player?.sendAndroidPopupPlaying(false)
            popupManager = null
        }
    }

    /**
     * Stops playback through the live service instance, then removes the popup while leaving the
     * session active.
     */
    @MainThread
    fun exitPopup() {
        service.value?.stop()
        removePopup(false)
    }

    @MainThread
    fun switchToPopup() {
        // Without the overlay permission it starts the permission request through mainActivity and
        // returns before any popup state changes.
        if (!OverlayPermission.canDrawOverlays(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            OverlayPermission.checkDrawOverlaysPermission(mainActivity)
            return
        }
        popupPlaying = true
        // The popup manager is reused if one already exists, and the player is recreated after the
        // popup is shown.
        if (popupManager == null) popupManager = PopupManager(this)
        popupManager!!.showPopup()
        player?.createPlayer(true)

        player?.let {
            popupManager?.setAspectRatio(it.aspectRatio)
        }

        player?.sendAndroidPopupPlaying(true)
    }

    fun attachPopupView() = popupManager?.attachPopupView()

    fun setPopupLayout() = popupManager?.setLayout()

    fun popupReadyOnOff(screenOffNeeded: Boolean) =
        popupManager?.readyScreenOnOff(screenOffNeeded)

    companion object {
        // Actions included in every published playback state.
        private const val PLAYBACK_BASE_ACTIONS = (PlaybackStateCompat.ACTION_PLAY_PAUSE
                or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                or PlaybackStateCompat.ACTION_PLAY_FROM_URI)

        // Holds the running instance: set in onCreate, cleared in onDestroy, and used by start to
        // avoid starting twice.
        val service: LiveData<PlaybackService> = MutableLiveData<PlaybackService>()
        // Does nothing while an instance exists; exceptions from starting the service are
        // swallowed, so a failed start is silent.
        fun start(context: Context) {
            if (service.value != null) return
            try {
                val intent = Intent(
                    context,
                    PlaybackService::class.java
                ).setAction("START")
                ContextCompat.startForegroundService(context, intent)
            } catch (ignored: Exception) {
            }
        }

        // Only queues a StopAction on the current instance; with no instance it does nothing.
        fun stop(context: Context) {
            if (service.value != null) {
                service.value?.stopAction()
            }
        }
    }
}
