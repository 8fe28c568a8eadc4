/*
 * Wraps one LibVLC MediaPlayer for a Flutter plugin, plays a single source into Flutter textures
 * or a native VLCVideoLayout, and reports state to Dart as maps on an EventChannel. The
 * constructor builds the LibVLC options, the Media with its credentials and start time, and the
 * surfaces, then calls createPlayer; prepare() installs the VLC event listener, starts playback
 * and binds the channel to the sink. Track, delay, font, speed and volume settings are kept in
 * fields so that createPlayer(true) can rebuild the player, for example when a picture adjustment
 * forces software decoding, and the first TimeChanged afterwards can reapply them. A
 * PlaybackService found through PlaybackService.service is shared state: it receives this player,
 * every VLC event, the scale index and popup state. dispose() marks the object dead first, then
 * detaches, stops within a bounded wait and releases native objects on the IO dispatcher.
 */
package tv.pandora.vlcplayer.player

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.MainThread

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.TextureRegistry

import java.io.File
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.RendererDiscoverer
import org.videolan.libvlc.RendererItem
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.interfaces.IVLCVout
import org.videolan.libvlc.util.VLCUtil
import org.videolan.libvlc.util.VLCVideoLayout
import tv.pandora.vlcplayer.mediaPath.QueuingEventSink

/**
 * Each instance owns its LibVLC, its Media and the current MediaPlayer. The class is its own
 * CoroutineScope on Dispatchers.Main.immediate, so a launch without a dispatcher, as in dispose(),
 * runs on the main thread, and right away when already there. As IVLCVout callback and layout
 * listener it is passed to attachViews, which makes onNewVideoLayout the source of
 * videoSizeChanged events.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
@SuppressLint("Recycle")
class VideoPlayer(
    private val registrar: PluginRegistry.Registrar,
    context: Context,
    private val eventChannel: EventChannel,
    private val textureEntry: TextureRegistry.SurfaceTextureEntry,
    private val subtitleTextureEntry: TextureRegistry.SurfaceTextureEntry,
    private val dataSource: String,
    private val subtitleList: ArrayList<String>,
    private val audioTrackList: ArrayList<String>,
    options: ArrayList<String>,
    private val titleIdx: Int,
    hwDecode: Boolean,
    private var equalizerPreset: Int,
    val title: String,
    val artist: String,
    val albumTitle: String,
    val cover: String,
    private var audioAmp: Float,
    var isVideo: Boolean,
    val autoStart: Boolean,
    val username: String?,
    val password: String?,
    var originalUri: String?,
    var seekOffset: Int,
    var isNativeRenderer: Boolean,
    var isAudio: Boolean
) : IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener, SurfaceHolder.Callback, CoroutineScope {

    /**
     * Every event this class emits passes through this sink; prepare() points it at the
     * EventChannel's sink in onListen and clears it in onCancel.
     */
    private val eventSink = QueuingEventSink()

    lateinit var appContext: Context

    /**
     * Assigned only in createPlayer, and only when libVLC is non-null; isPlaying, duration, stop
     * and setVolume check isInitialized, most other members assume it is set.
     */
    lateinit var mediaPlayer: MediaPlayer
    /**
     * Set to this at the end of init, after createPlayer has already run.
     */
    private val instance: VideoPlayer

    var sendNextCall = false
    var sendPrevCall = false
    /**
     * Starts true and becomes false on the first TimeChanged that is not suppressed by a user
     * seek.
     */
    private var stopped = true
    var initBackgroundMode = false

    /**
     * Becomes true on the first TimeChanged that sees at least one audio or video track, and
     * nothing in this class resets it; it gates bufferingStart/End, seekChanged,
     * subtitleTrackChanged and sendInitialized.
     */
    private var isInitialized = false
    /**
     * Set through setSeekingFromUser; while true, buffering updates, TimeChanged handling (the
     * restore included) and seekChanged are all skipped.
     */
    private var isSeekingFromUser = false

    /**
     * createPlayer(false) calls prepare() only when this is true; it is cleared again once the
     * player reports initialized.
     */
    private var isChangeMedia = false

    // 자막 정보 플레이어가 화면 표시시 적용
    private var subtitleTrackIdx = 1
    /**
     * These mirror the last values given to the setters below, so the TimeChanged restore can push
     * them into a rebuilt player.
     */
    private var audioTrackIdx = 1
    private var subtitleDelay = 0L
    private var audioDelay = 0L
    /**
     * -1 means there is nothing to restore; any other value is the player time in milliseconds
     * saved by createPlayer(true), reset to -1 once the restore has run.
     */
    private var createPlayerSeekTime: Long = -1
    /**
     * Playing state saved before a rebuild; the restore pauses again when this is false, because
     * prepare() always calls play().
     */
    private var createPlayerIsPlaying = false
    /**
     * Passed unchanged to setFontColor during the restore.
     */
    private var subtitleColor = 16777215
    private var subtitleFontSize = 0
    private var subtitleBold = false
    /**
     * orgHwDecode keeps the constructor's choice and currentHwDecode what the Media is configured
     * with; hardwareAcceleration only returns to hardware decoding when orgHwDecode is true.
     */
    private var orgHwDecode = true
    private var currentHwDecode = true

    /**
     * Picture adjustments start at their neutral values, which are exactly the values
     * hardwareAcceleration checks for before allowing hardware decoding.
     */
    private var brightness = 1f
    private var contrast = 1f
    private var saturation = 1f
    private var hue = 0F
    private var gamma = 1f

    /**
     * Start at 1 so aspectRatio has a nonzero divisor before any layout or initialization has set
     * real values.
     */
    private var videoWidth = 1
    private var videoHeight = 1

    /**
     * Obtained lazily from PlaybackService.service in init, createPlayer and the event listener,
     * since the service may not exist yet when this object is built.
     */
    private var playbackService: PlaybackService? = null

    /**
     * LibVLC command-line options assembled in init: fixed defaults first, then the caller's
     * options.
     */
    private val args: ArrayList<String>
    private var libVLC: LibVLC? = null
    private var media: Media? = null
    private var mediaPfd: ParcelFileDescriptor? = null

    var surface: Surface? = null
    var subtitleSurface: Surface? = null
    /**
     * Cached pool used by dispose() to run the stop under a two-second wait.
     */
    private val executor: ExecutorService

    /**
     * Written by the VLC event listener (Playing sets 3, Paused sets 2) and by stop() (sets 1),
     * and read by other threads, hence volatile.
     */
    @Volatile
    var playbackState: Int = 1
        private set

    /**
     * The setter pushes the rate to mediaPlayer at once, so it must not be assigned before
     * createPlayer has run; the stored value is reapplied in play() and in the restore.
     */
    var speed = 1f
        set(value) {
            mediaPlayer.rate = value

            field = value
        }

    /**
     * Steps run in order: service lookup, decoder flags, LibVLC options, Media with options,
     * surfaces, then createPlayer(false). That call does not start playback unless isChangeMedia
     * is set, so playback waits for an explicit prepare(). executor is assigned afterwards, so
     * createPlayer must not use it here.
     */
    init {
        // Right after start() the service value can still be null, which is why the next check
        // repeats the lookup rather than assuming success.
        if (PlaybackService.service.value == null) {
            PlaybackService.start(registrar.activeContext())
        }
        if (PlaybackService.service.value != null && playbackService == null) {
            playbackService = PlaybackService.service.value as PlaybackService
            playbackService!!.mainActivity = registrar.activity()
        }

        // 하드웨어 가속
        currentHwDecode = hwDecode
        orgHwDecode = hwDecode

        try {
            VLCUtil.hasCompatibleCPU(context)
        } catch (e: Exception) {
        }

        // 가변 옵션
        args = ArrayList()
        args.add("-vvv")
        args.add("--vout=android_display,none")
        args.add("--nostats")
        args.add("--sout-keep")
        args.add("--freetype-rel-fontsize=16")
        args.add("--android-display-chroma=RV32")
        // On Lollipop and later an audio session id comes from the service's AudioManager; without
        // a service or helper the id falls back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val am = playbackService?.audioFocusHelper?.audioManager
            val id = am?.generateAudioSessionId() ?: 0
            args.add("--audiotrack-session-id=$id")
        }
        // Caller options follow the defaults, so LibVLC receives them after the built-in ones.
        args.addAll(options)
        libVLC = LibVLC(context, args)

        // dataSource is parsed directly as a URI with no further encoding.
        val encodeUri = Uri.parse(dataSource)
        media = Media(libVLC, encodeUri)
        media!!.parse()

        // 인증 정보 설정
        if (username != null) media!!.addOption(":ftp-user=$username")
        // Each non-null username or password is added for ftp, sftp, socks and smb whatever the
        // URI's scheme, so a single credential pair serves any of these access modules.
        if (password != null) media!!.addOption(":ftp-pwd=$password")
        if (username != null) media!!.addOption(":sftp-user=$username")
        if (password != null) media!!.addOption(":sftp-pwd=$password")
        if (username != null) media!!.addOption(":socks-user=$username")
        if (password != null) media!!.addOption(":socks-pwd=$password")
        if (username != null) media!!.addOption(":smb-user=$username")
        if (password != null) media!!.addOption(":smb-pwd=$password")
        // A path ending in .iso is opened through the dvdnav demuxer, with any other demuxer as
        // fallback.
        if (dataSource.endsWith(".iso")) {
            media!!.addOption(":demux=dvdnav,any")
        }

        // 이어보기
        if (seekOffset > 0) media!!.addOption(":start-time=" + seekOffset / 1000L)

        media.toString()

        // Audio-only players create no surfaces, so surface and subtitleSurface stay null and
        // createPlayer skips attachRenderer.
        if (!isAudio) {
            // 플레이어 시작
            surface = Surface(textureEntry.surfaceTexture())
            subtitleSurface = Surface(subtitleTextureEntry.surfaceTexture())
        }

        // 플레이어 생성
        createPlayer(false)

        instance = this

        executor = Executors.newCachedThreadPool()
    }

    override val coroutineContext: MainCoroutineDispatcher
        get() = Dispatchers.Main.immediate

    /**
     * Any exception from the native player is reported as not playing instead of being thrown.
     */
    val isPlaying: Boolean
        get() = try {
            if (!::mediaPlayer.isInitialized || _disposed || !mediaPlayer.hasMedia()) false else mediaPlayer.isPlaying
        } catch (e: Exception) {
            false
        }

    /**
     * Milliseconds from mediaPlayer.time, or 0 when the player is released or has no media; it has
     * no isInitialized check, so mediaPlayer must already be assigned.
     */
    val position: Long
        get() = if (mediaPlayer.isReleased || !mediaPlayer.hasMedia()) 0 else mediaPlayer.time

    /**
     * Duration of the attached Media in milliseconds, 0 when no player exists or no media is set.
     */
    val duration: Long
        get() = if (!::mediaPlayer.isInitialized) 0 else mediaPlayer.media?.duration ?: 0

    val videoTracksCount: Int
        get() = if (mediaPlayer.isReleased || !mediaPlayer.hasMedia()) 0 else mediaPlayer.videoTracksCount

    /**
     * Returned as a JSON string such as {"isHwDecode":true}, matching the other JSON getters,
     * which return an empty object or array when reading fails.
     */
    val isHwDecode: String
        get() {
            val result = JSONObject()
            try {
                result.put("isHwDecode", currentHwDecode)
            } catch (e: Exception) {
            }
            return result.toString()
        }

    val isSeekable: String
        get() {
            val result = JSONObject()
            try {
                result.put("isSeekable", mediaPlayer.isSeekable)
            } catch (e: Exception) {
            }
            return result.toString()
        }

    /**
     * Unlike isSeekable this returns a Boolean, and false once dispose() has begun.
     */
    val seekable: Boolean
        get() = if (_disposed) false else mediaPlayer.isSeekable

    /**
     * Stored by setLooping only; none of the playback code here reads it.
     */
    private var looping = false

    /**
     * JSON array with one object per title; a title whose fields fail to serialize is skipped, and
     * a null title list yields "[]".
     */
    val titles: String
        get() {
            val titles = mediaPlayer.titles
            val result = JSONArray()
            if (titles != null) {
                for (title in titles) {
                    try {
                        val data = JSONObject()
                        data.put("duration", title.duration)
                        data.put("name", title.name)
                        data.put("isInteractive", title.isInteractive)
                        data.put("isMenu", title.isMenu)
                        result.put(data)
                    } catch (e: Exception) {
                    }
                }
            }
            return result.toString()
        }

    /**
     * Pairs of VLC spu track id and name; the ids are the values setSubtitleTrack expects.
     */
    val subtitleTracks: String
        get() {
            val subtitleTracks = mediaPlayer.spuTracks
            val result = JSONArray()
            if (subtitleTracks != null) {
                for (titleDescription in subtitleTracks) {
                    try {
                        val data = JSONObject()
                        data.put("id", titleDescription.id)
                        data.put("name", titleDescription.name)
                        result.put(data)
                    } catch (e: Exception) {
                    }
                }
            }
            return result.toString()
        }

    /**
     * The id of each entry is the preset index that setPresetEqualizer accepts.
     */
    val presetEqualizer: String
        get() {
            val result = JSONArray()
            for (i in 0 until MediaPlayer.Equalizer.getPresetCount()) {
                try {
                    val data = JSONObject()
                    data.put("id", i)
                    data.put("name", MediaPlayer.Equalizer.getPresetName(i))
                    result.put(data)
                } catch (e: Exception) {
                }
            }
            return result.toString()
        }

    /**
     * Here "name" carries the band's frequency number, with id as the band index used by getAmp
     * and setAmp.
     */
    val bandFrequency: String
        get() {
            val result = JSONArray()
            for (i in 0 until MediaPlayer.Equalizer.getBandCount()) {
                try {
                    val data = JSONObject()
                    data.put("id", i)
                    data.put("name", MediaPlayer.Equalizer.getBandFrequency(i))
                    result.put(data)
                } catch (e: Exception) {
                }
            }
            return result.toString()
        }

    /**
     * Reading from an equalizer that has not been created yet throws, which is swallowed, so the
     * result is "{}".
     */
    val preAmp: String
        get() {
            val result = JSONObject()
            try {
                result.put("preAmp", equalizer.preAmp)
            } catch (e: Exception) {
            }
            return result.toString()
        }

    /**
     * Created by setPresetEqualizer during createPlayer; setAmp and setPreAmp change this object
     * and hand it to the player again.
     */
    private lateinit var equalizer: MediaPlayer.Equalizer

    val audioTracks: String
        get() {
            val audioTracks = mediaPlayer.audioTracks
            val result = JSONArray()
            if (audioTracks != null) {
                for (titleDescription in audioTracks) {
                    try {
                        val data = JSONObject()
                        data.put("id", titleDescription.id)
                        data.put("name", titleDescription.name)
                        result.put(data)
                    } catch (e: Exception) {
                    }
                }
            }
            return result.toString()
        }

    /**
     * Builds a MediaPlayer for the current media. With inherited true it first saves the position
     * and playing state, then releases the old player; both are restored on the first
     * TimeChanged after prepare().
     */
    fun createPlayer(inherited: Boolean) {
        // The position is taken before the release so the rebuilt player can seek back to it.
        if (inherited) {
            createPlayerSeekTime = position
            try {
                if (::mediaPlayer.isInitialized) {
                    createPlayerIsPlaying = mediaPlayer.isPlaying
                    // release() is called until isReleased reports true.
                    while (!mediaPlayer.isReleased) {
                        mediaPlayer.release()
                    }
                    val scheme = media?.uri?.scheme
                    if(scheme == "fd")
                    {
                        media?.release()
                        mediaPfd?.close()
                        mediaPfd = null
                        val uri = Uri.parse(originalUri)
                        // Any exception in this block is swallowed and creation continues with
                        // whatever media is currently set.
                        val pfd = registrar.context().contentResolver.openFileDescriptor(uri, "r")
                        mediaPfd = pfd
                        media = Media(libVLC, Uri.parse("fd://${pfd?.fd}"))
                    }
                }
            } catch (e: Exception) {
            }
        }

        // Same lazy service lookup as in init, repeated because the service may have started
        // since.
        if (PlaybackService.service.value != null && playbackService == null) {
            playbackService = PlaybackService.service.value as PlaybackService
            playbackService!!.mainActivity = registrar.activity()
        }
        playbackService?.player = this
        playbackService?.executeUpdate()

        // The decoder choice is set on the Media before it is attached, so toggling
        // currentHwDecode only takes effect through a rebuild.
        if (!currentHwDecode) {
            media?.setHWDecoderEnabled(false, false)
        } else {
            media?.setHWDecoderEnabled(true, false)
        }

        // With no LibVLC nothing is created and mediaPlayer stays as it was.
        if(libVLC != null){
            mediaPlayer = MediaPlayer(libVLC)
            mediaPlayer.media = media

            // 이퀄라이저
            setPresetEqualizer(equalizerPreset)

            // 추가 자막 등록
            subtitleList.forEach {
                // Slave type 0 is subtitle and 1 is audio; select is false, so re-added slaves are
                // not switched on by themselves on a rebuild.
                mediaPlayer.addSlave(0, Uri.parse(it), false)
            }

            // 추가 오디오 등록
            audioTrackList.forEach {
                mediaPlayer.addSlave(1, Uri.parse(it), false)
            }

            // 타이틀 지정
            mediaPlayer.title = titleIdx

            playbackService?.player = this

            // 렌더러 설정
            mediaPlayer.vlcVout

            // Popup playback takes precedence over the main renderer; audio-only players attach no
            // renderer at all.
            if (playbackService?.popupPlaying == true) {
                playbackService?.popupReadyOnOff(false)
                playbackService?.attachPopupView()
            } else if (!isAudio) attachRenderer(isNativeRenderer)

            // 플레이 준비
            if (inherited) {
                // A rebuild always starts playback again; a first build starts it only when
                // isChangeMedia is set.
                prepare()
            } else if (isChangeMedia) {
                prepare()
            }
        }
    }

    /**
     * Native mode puts a full-screen VLCVideoLayout at index 0 of the decor view, behind the app
     * content, while texture mode sends video and subtitles to the Flutter surfaces. Nothing
     * happens when the app is not in the foreground, and existing views are always detached first.
     */
    fun attachRenderer(isNative: Boolean = false) {
        val vlcVout = mediaPlayer.vlcVout
        val activity = registrar.activity()
        val context = registrar.context()
        if (!isAppOnForeground(context)) {
            return
        }
        mediaPlayer.detachViews()
        vlcVout.detachViews()

        // cleanup
        val videoView = activity.findViewById<VLCVideoLayout>(0)
        if (videoView != null) {
            val parent = videoView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(videoView)
                vlcVideoLayout = null
            }
        }
        if (isNative) {
            vlcVideoLayout = VLCVideoLayout(activity)
            vlcVideoLayout!!.setBackgroundColor(Color.BLACK)
            vlcVideoLayout!!.id = 0
            (activity.window.decorView as ViewGroup).addView(
                vlcVideoLayout,
                0,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            vlcVideoLayout!!.invalidate()

            // 백그라운드 재생중이면 화면 렌더링 하지 않음
            if (isNative && playbackService?.isBackgroundPlaying == true) return

            // Even in native mode subtitles go to the Flutter subtitle surface, not to the VLC
            // layout.
            vlcVout.setSubtitlesSurface(subtitleSurface, null)

            // Passing this as the layout listener routes size changes to onNewVideoLayout.
            mediaPlayer.attachViews(vlcVideoLayout!!, null, false, false, this)

            // 비디오 사이즈 적용
            if (playbackService != null) mediaPlayer.videoScale =
                MediaPlayer.ScaleType.values()[playbackService!!.currentVideoScaleIndex]

        } else {
            // Texture mode: both surfaces come from the Flutter texture entries created in init.
            vlcVout.setVideoSurface(surface, null)
            vlcVout.setSubtitlesSurface(subtitleSurface, null)
            vlcVout.attachViews(this)
        }
    }

    /**
     * type indexes MediaPlayer.ScaleType.values(), so an out-of-range value throws; it is saved on
     * the service so that attachRenderer and reconnectRenderer reapply it.
     */
    fun videoRatioChange(type: Int) {
        playbackService?.currentVideoScaleIndex = type
        mediaPlayer.videoScale = MediaPlayer.ScaleType.values()[type]
    }

    /**
     * Reattaches an existing native layout without recreating it, or builds one when none exists;
     * texture mode is left alone.
     */
    fun reconnectRenderer() {
        // 커스텀 렌더링만 초기화한다.
        if (!isNativeRenderer) return

        // 없으면 만든다.
        if (vlcVideoLayout == null) {
            attachRenderer(isNativeRenderer)
            return
        }

        // 있는 경우 초기화
        val vlcVout = mediaPlayer.vlcVout
        vlcVout.setSubtitlesSurface(subtitleSurface, null)
        mediaPlayer.attachViews(vlcVideoLayout!!, null, false, false, this)

        // 비디오 사이즈 적용
        if (playbackService != null) mediaPlayer.videoScale =
            MediaPlayer.ScaleType.values()[playbackService!!.currentVideoScaleIndex]
        // Posted to the main looper so the reattach completes first; flush() then seeks to the
        // current time to force a fresh frame.
        Handler(Looper.getMainLooper()).post {
            mediaPlayer.setVideoTrackEnabled(true)
            flush()
        }
    }

    fun setVideoSize() {
        mediaPlayer.videoScale = MediaPlayer.ScaleType.SURFACE_BEST_FIT
    }

    /**
     * Drops the texture outputs and stops this object receiving vout callbacks; attachViewPlayer
     * below reverses it.
     */
    fun detachViewPlayer() {
        val vlcVout = mediaPlayer.vlcVout
        vlcVout.detachViews()
        vlcVout.removeCallback(this)
    }

    /**
     * Detaches first so attaching the same surfaces twice is avoided, then registers the callback
     * and attaches the texture surfaces again.
     */
    fun attachViewPlayer() {
        val vlcVout = mediaPlayer.vlcVout
        vlcVout.detachViews()
        vlcVout.addCallback(this)
        vlcVout.setVideoSurface(surface, null)
        vlcVout.setSubtitlesSurface(subtitleSurface, null)
        vlcVout.attachViews(this)
    }

    fun setSeekingFromUser(status: Boolean) {
        isSeekingFromUser = status
    }

    /**
     * True only when a running process with this package's name has foreground importance; a null
     * process list counts as background.
     */
    private fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Once set, nothing here clears it, so "completed" is sent at most once per player object,
     * whichever of TimeChanged or EndReached comes first.
     */
    private var playCompleted = false

    /**
     * Each call replaces the event listener and the stream handler; it does nothing before
     * createPlayer has assigned mediaPlayer.
     */
    fun prepare() {
        if (!::mediaPlayer.isInitialized) return

        // Runs for every VLC player event; it ends at once after dispose() has started.
        mediaPlayer.setEventListener l@{ event ->
            if(_disposed) return@l

            // Lazily adopts the service; if no activity is available yet the event is dropped
            // entirely.
            if (PlaybackService.service.value != null && playbackService == null) {
                playbackService = PlaybackService.service.value as PlaybackService
                if(registrar.activity() == null) return@l
                playbackService!!.mainActivity = registrar.activity()
            }
            if (playbackService?.player == null) playbackService?.player = this
            when (event.type) {
                MediaPlayer.Event.MediaChanged -> {
                    "EV======== onEvent: MediaChanged " + mediaPlayer.media?.duration
                }
                MediaPlayer.Event.Buffering -> {
                    // buffering is the percentage as a float; any value other than 100 counts as
                    // still buffering.
                    val bufferValue = event.buffering
                    buffering = bufferValue.toInt() != 100

                    // The start time is taken when an event reports 0 percent; bufferingStart is
                    // sent only when buffering has lasted more than 1000 ms, for example a 40
                    // percent event 1200 ms after the 0 percent one, and again on each later event
                    // while it continues.
                    if (buffering && isInitialized) {
                        if (bufferValue.toInt() == 0)
                            bufferingStartTime =
                                System.currentTimeMillis().toInt()
                        if (System.currentTimeMillis()
                                .toInt() - bufferingStartTime > 1000
                            && !isSeekingFromUser
                        )
                            sendEvent("bufferingStart")
                    }

                    // Reported as one range starting at 0: a value of 37.5 percent becomes values
                    // [[0, 37]].
                    if (!isSeekingFromUser) {
                        val eventMap: MutableMap<String, Any> =
                            HashMap()
                        eventMap["event"] = "bufferingUpdate"
                        val range = listOf(0, bufferValue.toInt())
                        eventMap["values"] = listOf(range)
                        eventSink.success(eventMap)
                    }

                    // bufferingEnd is only sent after initialization, so the first fill before
                    // playback starts is not reported.
                    if (isInitialized && bufferValue.toInt() == 100 && !isSeekingFromUser
                    ) {
                        sendEvent("bufferingEnd")
                    }
                }
                MediaPlayer.Event.Playing -> {
                    playbackState = 3
                }
                MediaPlayer.Event.Paused -> {
                    playbackState = 2
                }
                MediaPlayer.Event.EncounteredError -> eventSink.error(
                    "VideoError",
                    "Video player had error ",
                    "error"
                )
                // The first tick after createPlayer(true) runs the restore once: stored track,
                // delay, title and font settings, the saved time, rate, volume and playing state are reapplied.
                // Setting createPlayerSeekTime back to -1 marks the restore as done.
                MediaPlayer.Event.TimeChanged -> {
                    // While the user is seeking, the restore, completion detection and
                    // initialization all wait for a later tick.
                    if (!isSeekingFromUser) {
                        if (createPlayerSeekTime != -1L) {

                            // Recover subtitle info
                            setSubtitleTrack(subtitleTrackIdx)
                            setSubtitleDelay(subtitleDelay)
                            setAudioTrack(audioTrackIdx)
                            setAudioDelay(audioDelay)
                            setTitle(titleIdx)
                            mediaPlayer.setFontSize(subtitleFontSize)
                            mediaPlayer.setFontBold(subtitleBold)
                            mediaPlayer.setFontColor(subtitleColor)
                            // The saved time and rate go in after the track and font settings, on
                            // the first tick the rebuilt player produces.
                            mediaPlayer.time = createPlayerSeekTime
                            mediaPlayer.rate = speed
                            createPlayerSeekTime = -1
                            mediaPlayer.volume = (100 * audioAmp).toInt()
                            // prepare() played the rebuilt player: a paused one pauses again.
                            if (!createPlayerIsPlaying) mediaPlayer.pause()
                        }
                        // Completion is detected up to 150 ms before the end: with a duration of
                        // 60000 and position 59900 the gap is 100, so "completed" is sent. Being
                        // an else-if, initialization never happens on the same tick as completion.
                        if (!playCompleted && duration != 0L && duration - position < 150 && duration - position >= 0) {
                            playCompleted = true
                            sendEvent("completed")
                        } else if (!isInitialized && (mediaPlayer.videoTracksCount > 0 || mediaPlayer.audioTracksCount > 0)) {
                            isInitialized = true
                            sendInitialized(videoWidth, videoHeight)

                            // 음소거라면 볼륨값 적용
                            if(volume == 0){
                                // prepare() may have muted the player; audioAmp restores it, for
                                // example 1.5 gives volume 150.
                                mediaPlayer.volume = (100 * audioAmp).toInt()
                            }

                            // 플레이어가 변경되었다면 초기화한다.
                            isChangeMedia = false
                        }
                        stopped = false
                    }
                }
                // Shares playCompleted with the near-end check so only one "completed" is sent.
                MediaPlayer.Event.EndReached -> {
                    if (!playCompleted) {
                        playCompleted = true
                        sendEvent("completed")
                    }
                }
                // seekChanged carries the player time in milliseconds and only starts after
                // initialization.
                MediaPlayer.Event.PositionChanged -> {
                    if (isInitialized && !isSeekingFromUser) {
                        sendEvent("seekChanged", mediaPlayer.time)
                    }
                }
                MediaPlayer.Event.SeekableChanged -> {
                    "EV======== onEvent: SeekableChanged ${mediaPlayer.media?.duration}"
                }
                MediaPlayer.Event.ESAdded -> {
                    "EV======== onEvent: ESAdded spuTrack:${mediaPlayer.spuTrack} duration:${mediaPlayer.media?.duration}"
                }
                MediaPlayer.Event.ESSelected -> {
                    "EV======== ESSelected: subtitleTrackIdx:$subtitleTrackIdx  spuTrack:${mediaPlayer.spuTrack}, duration:${mediaPlayer.media?.duration}}"
                    try {
                        // Only after initialization and a finished restore does a VLC-side track
                        // change count as a user change; the new spu id is stored and reported.
                        if (isInitialized && createPlayerSeekTime == -1L && subtitleTrackIdx != mediaPlayer.spuTrack) {
                            subtitleTrackIdx = mediaPlayer.spuTrack
                            sendEvent("subtitleTrackChanged", subtitleTrackIdx)
                        }
                    } catch (e: Exception) {
                    }

                    // 자막 변경시 자막이 ass인지 체크한다.
                    try {
                        // Added subtitle slaves are taken to be the last spu tracks with positive
                        // ids, in slave order. With ids 3, 4, 5 and two slaves the tail is 4, 5;
                        // selecting 5 gives index 1 and slave 1's URI, whose extension decides
                        // subtitleIsAss. An id outside the tail raises an exception, which is
                        // swallowed.
                        if (event.esChangedType == IMedia.Track.Type.Text && event.esChangedID > 0) {
                            if (mediaPlayer.media?.slaves != null) {
                                val slaves = mediaPlayer.media!!.slaves.filter { it.type == IMedia.Slave.Type.Subtitle }
                                val spuDescriptions = mediaPlayer.spuTracks.filter { it.id > 0 }
                                val spuHavedDescriptions =
                                    spuDescriptions.subList(spuDescriptions.size - slaves.size, spuDescriptions.size)
                                if (spuHavedDescriptions.size > 0) {
                                    val findIdx = spuHavedDescriptions.indexOfFirst { it.id == event.esChangedID }
                                    val uri = slaves[findIdx].uri
                                    val extenName = uri.substringAfterLast('.', "")
                                    sendEvent("subtitleIsAss", extenName == "ass" || extenName == "ssa")
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                MediaPlayer.Event.ESDeleted -> {
                    "EV======== onEvent: ESDeleted ${mediaPlayer.media?.duration}"
                }
            }

            // After local handling each event goes on to the service; its errors are swallowed so
            // the listener keeps running.
            try {
                playbackService?.onMediaPlayerEvent(event)
            } catch (e: Exception) {
            }
        }

        // 실제 볼륨값을 반영하기 위해 볼륨 0
        if (!autoStart || hasVideoTrack()) {
            // Volume stays up only for an autoStart source without a video track; otherwise it is
            // 0 here and set back from audioAmp when the player reports initialized.
            mediaPlayer.volume = 0
        }
        mediaPlayer.play()

        // Handler() takes the calling thread's looper; after one second the service's popup is
        // marked ready.
        Handler().postDelayed({
            playbackService?.popupReadyOnOff(true)
        }, 1000)

        // Seeking right after play() as well as in the TimeChanged restore gives the saved
        // position two chances to stick.
        if (createPlayerSeekTime != -1L) {
            mediaPlayer.time = createPlayerSeekTime
        }

        eventChannel.setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(o: Any?, sink: EventChannel.EventSink?) {
                    eventSink.setDelegate(sink)
                }

                override fun onCancel(o: Any?) {
                    eventSink.setDelegate(null)
                }
            }
        )
    }

    /**
     * Reads the Media's track list, so an unparsed Media with no tracks reports no video.
     */
    private fun hasVideoTrack(): Boolean {
        val numberOfTracks = mediaPlayer.media?.trackCount ?: 0
        for (i in 0 until numberOfTracks) {
            val track = mediaPlayer.media?.getTrack(i)
            if (track!!.type == IMedia.Track.Type.Video) {
                return true
            }
        }
        return false
    }

    /**
     * Surface and vout lifecycle callbacks are required by the interfaces but need no action here.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceCreated(holder: SurfaceHolder) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {}
    override fun onSurfacesCreated(vlcVout: IVLCVout) {}
    override fun onSurfacesDestroyed(vlcVout: IVLCVout) {}

    /**
     * Track types whose fourcc sendInitialized reports; subtitle tracks are left out.
     */
    private val trackType = intArrayOf(
        IMedia.Track.Type.Audio,
        IMedia.Track.Type.Video
    )

    private var rendererDiscoverer: RendererDiscoverer? = null
    private var rendererItems: List<RendererItem>? = null

    /**
     * Uses the microdns discoverer of the same LibVLC; found renderers are kept in rendererItems
     * and each addition or removal is sent as castItemAdded or castItemDeleted with name and
     * displayName.
     */
    fun startCastsDiscovery() {
        rendererItems = ArrayList()
        rendererDiscoverer = RendererDiscoverer(libVLC, "microdns")
        rendererDiscoverer!!.setEventListener { event ->
            val item = event.item
            val eventMap: MutableMap<String, String> =
                HashMap()
            when (event.type) {
                RendererDiscoverer.Event.ItemAdded -> {
                    (rendererItems as ArrayList<RendererItem>).add(item)
                    eventMap["event"] = "castItemAdded"
                    eventMap["value"] = item.name
                    eventMap["displayName"] = item.displayName
                    eventSink.success(eventMap)
                }
                RendererDiscoverer.Event.ItemDeleted -> {
                    (rendererItems as ArrayList<RendererItem>).remove(item)
                    eventMap["event"] = "castItemDeleted"
                    eventMap["value"] = item.name
                    eventMap["displayName"] = item.displayName
                    eventSink.success(eventMap)
                }
            }
        }
        rendererDiscoverer!!.start()
    }

    /**
     * Map of renderer name to displayName; empty when discovery is not running.
     */
    fun getCastDevices(): Map<String, String> {
        val rendererItems = rendererItems
        val eventMap: MutableMap<String, String> =
            HashMap()
        if (rendererItems != null) {
            for (item in rendererItems) {
                eventMap[item.name] = item.displayName
            }
        }
        return eventMap
    }

    /**
     * Only acts while discovery runs; after releasing the discoverer it pauses, clears the
     * renderer and plays again, so output returns to this device.
     */
    fun stopCastsDiscovery() {
        if (rendererDiscoverer != null) {
            rendererDiscoverer!!.stop()
            rendererDiscoverer!!.setEventListener(null)
            rendererDiscoverer!!.release()
            rendererDiscoverer = null
            rendererItems = null
            mediaPlayer.pause()
            mediaPlayer.setRenderer(null)
            mediaPlayer.play()
        }
    }

    /**
     * Renderers are matched by name; an unknown name leaves selectedItem null, which sends output
     * back to this device. rendererItems must exist, so discovery has to have been started.
     */
    fun startCasting(castDevice: String) {
        if (libVLC == null) return
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        var selectedItem: RendererItem? = null
        for (item in rendererItems!!) {
            if (item.name == castDevice) {
                selectedItem = item
                break
            }
        }
        mediaPlayer.setRenderer(selectedItem)
        mediaPlayer.play()
    }

    /**
     * Any adjustment away from neutral switches to software decoding, and all neutral values with
     * hardware allowed switch back; each switch rebuilds the player through createPlayer(true).
     * Example: setBrightness(1.2) while decoding in hardware sets currentHwDecode false and
     * rebuilds; a second non-neutral change does not rebuild again.
     */
    private fun hardwareAcceleration() {
        val brightness = brightness
        val hue = hue
        val contrast = contrast
        val hue2 = hue
        val saturation = saturation
        val gamma = gamma
        if (orgHwDecode && hue == 0F && brightness == 1F && contrast == 1F && hue2 == 0F && saturation == 1F && gamma == 1F
        ) {
            if (!currentHwDecode) {
                currentHwDecode = true
                createPlayer(true)
            }
        } else {
            if (currentHwDecode) {
                currentHwDecode = false
                createPlayer(true)
            }
        }
    }

    /**
     * A startPos of -1 keeps the current position; the stored speed is reapplied because VLC can
     * start with a different rate.
     */
    fun play(startPos: Long) {
        mediaPlayer.play()
        if (startPos != -1L) mediaPlayer.time = startPos
        mediaPlayer.rate = this.speed
    }

    // 실제 미디어 멈출때 사용.
    fun stop() {
        // Stopping is skipped when there is no player, no media or a released player, and errors
        // are swallowed; the state is set to 1 in every case.
        try {
            if (::mediaPlayer.isInitialized) {
                if (mediaPlayer.hasMedia() && !mediaPlayer.isReleased()) {
                    mediaPlayer.stop()
                }
            }
        } catch (e: Exception) {
        }
        playbackState = 1
    }

    fun pause() {
        mediaPlayer.pause()
    }

    /**
     * The value key is left out when value is null, and nothing is sent after dispose() has
     * started.
     */
    private fun sendEvent(event: String, value: Any? = null) {
        if (_disposed) return
        val eventMap: MutableMap<String, Any> =
            HashMap()
        eventMap["event"] = event
        if (value != null) eventMap["value"] = value
        eventSink.success(eventMap)
    }

    /**
     * These wrappers let other components, such as the service, send named events over the same
     * channel.
     */
    fun sendPause() {
        sendEvent("pause")
    }

    fun sendPlay() {
        sendEvent("play")
    }

    fun sendPrevPlay() {
        sendEvent("prevPlay")
    }

    fun sendNextPlay() {
        sendEvent("nextPlay")
    }

    fun sendStop() {
        sendEvent("stop")
    }

    fun sendAndroidPopupPlaying(value: Boolean) {
        sendEvent("androidPopupPlaying", value)
    }

    fun sendSwitchToPopup() {
        sendEvent("switchToPopup")
    }

    fun sendSwitchToVideo(resumePlay: Boolean) {
        sendEvent("switchToVideo", resumePlay)
    }

    /**
     * Unlike sendEvent this uses the key "values" and sends even after dispose().
     */
    fun replay(location: Number) {
        val eventMap: MutableMap<String, Any> =
            HashMap()
        eventMap["event"] = "replay"
        eventMap["values"] = location.toLong()
        eventSink.success(eventMap)
    }

    private var buffering = false
    /**
     * Milliseconds truncated to Int, compared with the same truncation in the Buffering handler.
     */
    private var bufferingStartTime = 0

    /**
     * Requests are dropped while buffering. With a known duration the position is sent as a
     * fraction, so 30000 of 120000 becomes 0.25; otherwise the absolute time is used. The service
     * is told the requested location even when the seek was dropped.
     */
    fun seekTo(location: Long, fast: Boolean) {
        try {
            buffering.toString()
            if (buffering) return
            if (duration > 0) mediaPlayer.setPosition((location.toDouble() / duration).toFloat(), fast)
            else mediaPlayer.setTime(location, fast)
        } catch (e: Exception) {
        }
        playbackService?.publishState(location)
    }

    fun setVideoTrack(video: Int) {
        // A negative value marks background playback on the service and disables video; any other
        // value selects the id at index 1 of videoTracks, whatever the argument was.
        playbackService?.isBackgroundPlaying = 0 > video
        mediaPlayer.setVideoTrack(if (video != -1) mediaPlayer.videoTracks[1].id else -1)
    }

    val videoTrack: Int
        get() = if (mediaPlayer.isReleased || !mediaPlayer.hasMedia()) -1 else mediaPlayer.videoTrack

    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    /**
     * The 0..1 value is scaled by 100 and audioAmp and clamped to 0..200: 0.8 with amp 1.5 gives
     * 120, while 1.0 with amp 3 gives 300, clamped to 200.
     */
    fun setVolume(value: Double) {
        if (::mediaPlayer.isInitialized)
            mediaPlayer.volume = max(0, min((value * 100 * audioAmp).toInt(), 200))
    }

    /**
     * Player volume in VLC units, which prepare() leaves at 0 until initialization.
     */
    val volume: Int
        get() = mediaPlayer.volume

    /**
     * The index is kept so the restore can select it again on a rebuilt player.
     */
    fun setSubtitleTrack(idx: Int) {
        subtitleTrackIdx = idx
        mediaPlayer.spuTrack = idx
    }

    fun setAudioTrack(idx: Int) {
        audioTrackIdx = idx
        mediaPlayer.setAudioTrack(idx)
    }

    /**
     * Saves a JPEG to Pictures/weltabex named after the media file plus yyyyMMdd_HHmmss.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(UnsupportedEncodingException::class)
    fun doSnapshot() {
        // jpg 폴더 생성
        val pathRoot =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/weltabex"
        // The folder is created only when nothing exists at that path.
        val folder = File(pathRoot)
        if (!folder.exists()) {
            if (!folder.isDirectory) {
                folder.mkdirs()
            }
        }


        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
        val timestamp = sdf.format(cal.time)


        // Requires media to be set; the snapshot name is built from the last segment of the media
        // URI's path.
        val vlcMedia = mediaPlayer.media!!
        val path = vlcMedia.uri.path
        val target = "$pathRoot/${File(path).nameWithoutExtension}-$timestamp.jpg"

        // Any return other than -1 is treated as success. The value becomes the EXIF orientation,
        // with 5 written as 8, and 0 leaves the file as saved.
        val code = mediaPlayer.saveVideoSnapshot(target, 0, 0)
        if (code != -1) {
            val degree = when (code) {
                5 -> 8
                else -> code
            }
            if (degree != 0) {
                // EXIF and the scanner both use target as built.
                val exif = ExifInterface(target)
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, degree.toString())
                exif.saveAttributes()
            }

            // 갤러리 새로고침
            MediaScannerConnection.scanFile(
                registrar.context(), arrayOf(target), null
            ) { _, _ ->
            }
        } else {
            print("error")
        }
    }

    /**
     * Stored so that the restore reapplies the delay after a rebuild.
     */
    fun setAudioDelay(delay: Long) {
        audioDelay = delay
        mediaPlayer.setAudioDelay(delay)
    }

    fun setSubtitleDelay(delay: Long) {
        subtitleDelay = delay
        mediaPlayer.setSpuDelay(delay)
    }

    /**
     * Selected immediately, and also recorded in subtitleList so that createPlayer adds it again,
     * unselected, on a rebuild.
     */
    fun addSubtitleTrack(uri: String) {
        subtitleList.add(uri)
        mediaPlayer.addSlave(0, Uri.parse(uri),true)
    }

    fun addAudioTrack(uri: String) {
        audioTrackList.add(uri)
        mediaPlayer.addSlave(1, Uri.parse(uri), true)
    }

    /**
     * Not stored: the restore always uses the constructor's titleIdx.
     */
    fun setTitle(idx: Int) {
        mediaPlayer.title = idx
    }

    fun setBrightness(brightness: Float) {
        // Stored before hardwareAcceleration so that it checks the new value; if that rebuilds the
        // player, the next line applies to the new player.
        this.brightness = brightness
        hardwareAcceleration()
        mediaPlayer.setBrightness(brightness)
    }

    fun getBrightness(): String {
        val result = JSONObject()
        try {
            // Reads the value back from the player and overwrites the stored one.
            brightness = mediaPlayer.brightness
            result.put("brightness", brightness)
        } catch (e: Exception) {
        }
        return result.toString()
    }

    fun setContrast(contrast: Float) {
        this.contrast = contrast
        hardwareAcceleration()
        mediaPlayer.setContrast(contrast)
    }

    fun getContrast(): String {
        val result = JSONObject()
        try {
            contrast = mediaPlayer.contrast()
            result.put("contrast", contrast)
        } catch (e: Exception) {
        }
        return result.toString()
    }

    fun setHue(hue: Float) {
        this.hue = hue
        hardwareAcceleration()
        mediaPlayer.hue = hue
    }

    fun getHue(): String {
        val result = JSONObject()
        try {
            hue = mediaPlayer.hue
            result.put("hue", hue)
        } catch (e: Exception) {
        }
        return result.toString()
    }

    fun setSaturation(saturation: Float) {
        this.saturation = saturation
        hardwareAcceleration()
        mediaPlayer.saturation = saturation
    }

    fun getSaturation(): String {
        val result = JSONObject()
        try {
            saturation = mediaPlayer.saturation
            result.put("saturation", saturation)
        } catch (e: Exception) {
        }
        return result.toString()
    }

    fun setGamma(gamma: Float) {
        this.gamma = gamma
        hardwareAcceleration()
        mediaPlayer.setGamma(gamma)
    }

    fun setSubtitleFontSize(value: Int) {
        // The font settings are stored for the restore as well as applied at once.
        this.subtitleFontSize = value
        mediaPlayer.setFontSize(value)
    }

    fun setSubtitleBold(value: Boolean) {
        this.subtitleBold = value
        mediaPlayer.setFontBold(value)
    }

    fun setSubtitleColor(value: Int) {
        this.subtitleColor = value
        mediaPlayer.setFontColor(value)
    }

    fun getGamma(): String {
        val result = JSONObject()
        try {
            gamma = mediaPlayer.gamma
            result.put("gamma", gamma)
        } catch (e: Exception) {
        }
        return result.toString()
    }

    /**
     * -1 gives a fresh equalizer from create(), and any other index the matching preset; the index
     * is saved, so a rebuild restores the preset but not amps changed later with setAmp or
     * setPreAmp.
     */
    fun setPresetEqualizer(index: Int) {
        equalizerPreset = index
        if (index == -1) {
            equalizer = MediaPlayer.Equalizer.create()
            mediaPlayer.setEqualizer(equalizer)
        } else {
            equalizer = MediaPlayer.Equalizer.createFromPreset(index)
            mediaPlayer.setEqualizer(equalizer)
        }
    }

    fun getAmp(index: Int): String {
        val result = JSONObject()
        try {
            result.put("amp", equalizer.getAmp(index))
        } catch (e: Exception) {
        }
        return result.toString()
    }

    /**
     * The equalizer has to be set on the player again for the change to be heard.
     */
    fun setAmp(index: Int, value: Float) {
        equalizer.setAmp(index, value)
        mediaPlayer.setEqualizer(equalizer)
    }

    fun setPreAmp(value: Float) {
        equalizer.preAmp = value
        mediaPlayer.setEqualizer(equalizer)
    }

    /**
     * Sets volume straight from the factor, 1.25 giving 125, with no clamp unlike setVolume.
     */
    fun setAudioAmp(value: Float) {
        audioAmp = value
        mediaPlayer.volume = (100 * value).toInt()
    }

    val vout: IVLCVout
        get() = mediaPlayer.vlcVout

    fun changeRenderer(type: Int) {
        // 0 means native layout and 1 texture; asking for the current mode does nothing.
        if (type == 0 && isNativeRenderer) return
        if (type == 1 && !isNativeRenderer) return
        isNativeRenderer = type == 0
        // Video is off while the outputs switch, then turned back on in a main-looper post
        // followed by a flush so the new output gets a frame.
        mediaPlayer.setVideoTrackEnabled(false)
        attachRenderer(isNativeRenderer)
        Handler(Looper.getMainLooper()).post {
            mediaPlayer.setVideoTrackEnabled(true)
            flush()
        }
    }

    // 현재 위치로 다시 이동해 화면을 갱신한다.
    @MainThread
    fun flush() {
        // Seeking to the current time makes VLC draw a frame again; nothing happens at position 0
        // or when the media is not seekable.
        if (seekable) {
            val currentPosition = position
            if (currentPosition > 0) {
                mediaPlayer.time = currentPosition
            }
        }
    }

    // 미디어 규격이 변경되었을때 호출된다.
    override fun onNewVideoLayout(
        ivlcVout: IVLCVout,
        width: Int,
        height: Int,
        visibleWidth: Int,
        visibleHeight: Int,
        sarNum: Int,
        sarDen: Int,
        offsetX: Int,
        offsetY: Int
    ) {
        "======== onEvent: onNewVideoLayout ${width}/${height} ${visibleWidth}/${visibleHeight} ${sarNum}/${sarDen} ${offsetX} ${offsetY}"
        // Layouts with zero or negative area are ignored.
        if (width * height <= 0) return

        // get video size
        if (width == visibleWidth && height == visibleHeight) {
            // 비디오가 변경되었을때 width, height 다시 갱신해주어야 함
            videoWidth = width
            // When the visible area equals the full frame, the full size is reported with align 0
            // and both scales are 1.
            videoHeight = height
            val align = 0
            val eventMap: MutableMap<String, Any> = HashMap()
            eventMap["event"] = "videoSizeChanged"
            eventMap["width"] = videoWidth
            eventMap["height"] = videoHeight
            eventMap["pixelRatio"] = sarNum.toDouble() / sarDen
            eventMap["scaleX"] = width.toDouble() / videoWidth
            eventMap["scaleY"] = height.toDouble() / videoHeight
            eventMap["align"] = align
            eventSink.success(eventMap)

        } else {
            // Otherwise the visible size is reported with align -1, and the scales relate full to
            // visible size: 1920x1088 over 1920x1080 gives scaleX 1.0 and scaleY about 1.0074.
            val align = -1

            videoWidth = visibleWidth
            videoHeight = visibleHeight

            val eventMap: MutableMap<String, Any> = HashMap()
            eventMap["event"] = "videoSizeChanged"
            eventMap["width"] = videoWidth
            eventMap["height"] = videoHeight
            // pixelRatio is the sample aspect ratio, so 4/3 gives 1.333.
            eventMap["pixelRatio"] = sarNum.toDouble() / sarDen
            eventMap["scaleX"] = width.toDouble() / videoWidth
            eventMap["scaleY"] = height.toDouble() / videoHeight
            eventMap["align"] = align
            eventSink.success(eventMap)


        }
    }

    /**
     * Safe to call twice: later calls return at once. With removed false the service's widget and
     * notification are left as they are.
     */
    internal fun dispose(removed: Boolean = true) {
        if (_disposed) return
        try {
            // Set first, so the event listener and sendEvent stop working before teardown begins.
            _disposed = true

            mediaPlayer.detachViews()
            mediaPlayer.getVLCVout().detachViews()

            mediaPlayer.pause()

            // 2초 동안만 대기해줍니다.
            val task = executor.submit(Runnable {
                try {
                    launch {
                        try {
                            val videoView = registrar.activity().findViewById<VLCVideoLayout>(0)
                            if (videoView != null) {
                                val parent = videoView.parent
                                if (parent != null) {
                                    (parent as ViewGroup).removeView(videoView)
                                    vlcVideoLayout = null
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    mediaPlayer.stop()
                } catch (e: Exception) {
                }
            })

            try {
                task.get(2, TimeUnit.SECONDS)
            } catch (e: TimeoutException) {
            }

            if (removed) {
                PlaybackService.service.value?.clearWidgetInfomation()
                PlaybackService.service.value?.hideNotification(true)
            }

            // Textures, channel handler and surfaces are released on the calling thread, before
            // the player itself.
            textureEntry.release()
            subtitleTextureEntry.release()
            eventChannel.setStreamHandler(null)
            surface?.release()
            subtitleSurface?.release()
            // Native objects are released on the IO dispatcher in dependency order: player, Media
            // (looped until released), descriptor, LibVLC, then any discoverer; errors are
            // swallowed.
            launch(Dispatchers.IO) {
                try {
                    mediaPlayer.media = null
                    mediaPlayer.release()
                    while (!media!!.isReleased) {
                        media!!.release()
                    }
                    mediaPfd?.close()
                    mediaPfd = null
                    "dispose ${media}"
                    libVLC!!.release()

                    if (rendererDiscoverer != null) {
                        rendererDiscoverer!!.stop()
                        rendererDiscoverer!!.setEventListener(null)
                        rendererDiscoverer!!.release()
                    }

                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Width over height; before real values arrive both are 1, giving 1.0.
     */
    val aspectRatio: Double
        get() = videoWidth.toDouble() / videoHeight

    /**
     * The lowest byte comes first, so 0x44434241 becomes bytes 0x41, 0x42, 0x43, 0x44, which read
     * as "ABCD", the fourcc's own character order.
     */
    private fun intToByteArray(value: Int): ByteArray {
        return byteArrayOf(
            value.toByte(),
            (value shr 8).toByte(),
            (value shr 16).toByte(),
            (value shr 24).toByte()
        )
    }

    /**
     * Builds the "initialized" event with duration, selected tracks, speed, size, track counts and
     * codecs, clears the subtitle surface, sizes the video texture and, in the foreground,
     * attaches the renderer if video views are not attached yet.
     */
    private fun sendInitialized(width: Int, height: Int) {
        if (!isInitialized) return
        val codecs = ArrayList<String>()
        val numberOfTracks = if (mediaPlayer.media == null) 0 else mediaPlayer.media!!.trackCount

        var videoCodec = "none"
        var audioCodec = "none"
        var i = 0
        // For each audio or video track the fourcc is turned into a four-character string, and a
        // later track of the same type overwrites an earlier one.
        while (i < numberOfTracks) {
            if (trackType.contains(
                    mediaPlayer.media?.getTrack(i)!!.type
                )
            ) {
                val codecInt = mediaPlayer.media!!.getTrack(i).fourcc
                val codec = String(intToByteArray(codecInt))
                if (!codecs.contains(codec)) {
                    if (mediaPlayer.media!!.getTrack(i).type == IMedia.Track.Type.Audio) audioCodec = String(
                        intToByteArray(
                            mediaPlayer.media!!.getTrack(i).fourcc
                        )
                    )
                    else if (mediaPlayer.media!!.getTrack(i).type == IMedia.Track.Type.Video) videoCodec =
                        String(intToByteArray(mediaPlayer.media!!.getTrack(i).fourcc))
                }
            }
            i++
        }
        // codecs always ends up with exactly two entries, video first and then audio, each "none"
        // when absent.
        codecs.add(videoCodec)
        codecs.add(audioCodec)

        // Synced with VLC's selection so that later ESSelected events compare against the current
        // track.
        subtitleTrackIdx = mediaPlayer.spuTrack
        val eventMap: MutableMap<String, Any> =
            HashMap()
        eventMap["event"] = "initialized"
        // "0" as a string when there is no media, otherwise the duration as a Long.
        eventMap["duration"] = if (mediaPlayer.media == null) "0" else mediaPlayer.media!!.duration
        eventMap["audioTrackIdx"] = mediaPlayer.audioTrack
        eventMap["subtitleTrackIdx"] = mediaPlayer.spuTrack
        eventMap["speed"] = mediaPlayer.rate
        // clear the subtitle surface
        val rect = Rect(0, 0, 1980, 1980)
        var lockCanvas: Canvas? = null
        try {
            if (subtitleSurface != null) {
                lockCanvas = subtitleSurface!!.lockCanvas(rect)
            }
            if (lockCanvas != null) try {
                lockCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
            } catch (t: Throwable) {
                subtitleSurface!!.unlockCanvasAndPost(lockCanvas)
                throw t
            }
            subtitleSurface!!.unlockCanvasAndPost(lockCanvas)
        } catch (e: Exception) {
        }
        // Dimensions come from the current video track when there is one, otherwise from the
        // layout values passed in.
        videoWidth = mediaPlayer.currentVideoTrack?.width ?: width
        videoHeight = mediaPlayer.currentVideoTrack?.height ?: height
        eventMap["width"] = videoWidth
        eventMap["height"] = videoHeight
        eventMap["mediaVolume"] = 0
        eventMap["audioTrackCount"] = mediaPlayer.audioTracksCount
        eventMap["videoTrackCount"] = mediaPlayer.videoTracksCount
        eventMap["codecs"] = codecs.joinToString(",")

        // 해상도 크기를 변경해준다.
        textureEntry.surfaceTexture().setDefaultBufferSize(width, height)
        isVideo = mediaPlayer.videoTracksCount > 0

        playbackService?.run {
            if (popupPlaying) {
                setPopupLayout()
            }
        }

        eventSink.success(eventMap)

        try {

            // 비디오 트랙이 있을 경우
            val context = registrar.context()
            // Catches the case where video appears after the renderer was skipped, for instance
            // because the app was in the background.
            if (isAppOnForeground(context)) {
                if (mediaPlayer.videoTracksCount > 0 && !mediaPlayer.vlcVout.areViewsAttached()) {
                    attachRenderer(isNativeRenderer)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Public, so that outside callers can check whether dispose() has started.
     */
    var _disposed = false

    /**
     * The native layout created by attachRenderer; it is set back to null whenever that view is
     * removed from its parent.
     */
    var vlcVideoLayout: VLCVideoLayout? = null
}
