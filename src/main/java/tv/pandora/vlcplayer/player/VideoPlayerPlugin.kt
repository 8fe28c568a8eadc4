/*
 * Connects a Flutter method channel to a set of libVLC-backed VideoPlayer objects, each keyed by
 * the id of its video texture. setupChannel must run first, because every later call relies on the
 * activity, messenger, context and texture registry it stores. A "create" call makes a player,
 * stores it in a companion SparseArray that all plugin instances share, and returns its texture
 * ids. Later calls that carry a "textureId" are routed to the private onMethodCall overload for
 * that player. Popup and notification calls go through PlaybackService.service.value and do
 * nothing while it is null.
 */
package tv.pandora.vlcplayer.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.SurfaceView
import android.view.ViewGroup

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.TextureRegistry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch

import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.AndroidUtil
import org.videolan.libvlc.util.VLCVideoLayout

import tv.pandora.vlcplayer.util.VLCInstance

/**
 * Handles calls on "pandora.tv/videoPlayer"; replies to each handled call through the
 * MethodChannel.Result it is given.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
@SuppressLint("NewApi")
class VideoPlayerPlugin : MethodChannel.MethodCallHandler {
    /**
     * Set by setupChannel; reading any lateinit field here before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messenger: BinaryMessenger
    private lateinit var context: Context

    private lateinit var activity: Activity
    /**
     * Replaced on every "create", so teardownChannel detaches the stream handler of only the most
     * recently created player's channel.
     */
    private var eventChannel: EventChannel? = null
    private lateinit var textRegistry: TextureRegistry
    /**
     * Public and not assigned by setupChannel, so the owner must set it before the first "create",
     * which passes it to VideoPlayer.
     */
    lateinit var registrar: PluginRegistry.Registrar
    private var channel: MethodChannel? = null

    /**
     * Does the same cleanup as teardownChannel, except that the method-call handler stays
     * attached.
     */
    fun onDestroy() {
        (PlaybackService.service.value)?.removePopup()
        clearVideoPlayers()
    }

    /**
     * SparseArray keys are texture ids with gaps, so the loop walks positions and maps each one
     * through keyAt. Clearing afterwards makes any later call with an old id get the "Unknown
     * textureId" error.
     */
    private fun clearVideoPlayers() {
        for (i in 0 until videoPlayers.size()) {
            videoPlayers[videoPlayers.keyAt(i)].dispose()
        }
        videoPlayers.clear()
    }

    /**
     * Does nothing when no playback service is running.
     */
    fun switchToPopup(showDialog: Boolean) {
        (PlaybackService.service.value)?.switchToPopup()
    }

    /**
     * Asks every registered player to report the popup switch to its Dart side.
     */
    fun switchToPopupToFlutter() {
        for (i in 0 until videoPlayers.size()) {
            videoPlayers[videoPlayers.keyAt(i)].sendSwitchToPopup()
        }
    }

    /**
     * The four calls that need no player are answered first, and each one returns so it does not
     * fall through to the textureId lookup.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "vlcSetOptions" -> {
                // "options" is optional, but the VLC instance is restarted even when it is absent.
                val options = call.argument<ArrayList<*>>("options")
                if (options != null) {
                    VLCInstance.setOptions(options)
                }
                VLCInstance.restart(context)
                result.success(null)
                return
            }
            "create" -> {
                // One texture carries the video and one carries the subtitles. The event channel
                // name ends with the video texture id, so a player on texture 3 streams events on
                // "pandora.tv/videoPlayer/videoEvents3".
                val videoTexture = textRegistry.createSurfaceTexture()
                val subtitleTexture = textRegistry.createSurfaceTexture()
                eventChannel = EventChannel(messenger, "pandora.tv/videoPlayer/videoEvents" + videoTexture.id())
                // A missing required argument throws NullPointerException at its !!. Numbers are
                // read as Number and then converted, because Dart integers can arrive as Integer
                // or Long. Absent optional flags default to autoStart true, seekOffset 0 and both
                // renderer flags false.
                val player = VideoPlayer(
                    registrar,
                    context,
                    eventChannel!!,
                    videoTexture,
                    subtitleTexture,
                    call.argument<String>("uri")!!,
                    call.argument("subtitleList")!!,
                    call.argument("audioTrackList")!!,
                    call.argument("options")!!,
                    call.argument<Number>("titleIdx")!!.toInt(),
                    call.argument<Boolean>("hwDecode")!!,
                    call.argument<Number>("equalizerPreset")!!.toInt(),
                    call.argument<String>("title")!!,
                    call.argument<String>("artist")!!,
                    call.argument<String>("albumTitle")!!,
                    call.argument<String>("cover")!!,
                    call.argument<Number>("audioAmp")!!.toFloat(),
                    call.argument<Boolean>("isVideo")!!,
                    call.argument<Boolean>("autoStart") ?: true,
                    call.argument<String>("username"),
                    call.argument<String>("password"),
                    call.argument<String>("originalUri"),
                    call.argument<Int>("seekOffset") ?: 0,
                    call.argument<Boolean>("isNativeRenderer") ?: false,
                    call.argument<Boolean>("isAudio") ?: false
                )
                // The Long id is narrowed to Int, because later lookups use the Int "textureId"
                // argument. The player is registered before prepare runs.
                videoPlayers.append(videoTexture.id().toInt(), player)
                player.prepare()
                val reply: MutableMap<String, Any> = HashMap()
                // textureId and videoTextureId always hold the same value.
                reply["textureId"] = videoTexture.id()
                reply["videoTextureId"] = videoTexture.id()
                reply["subtitleTextureId"] = subtitleTexture.id()
                result.success(reply)
                return
            }
            "init" -> {
                clearVideoPlayers()
                result.success(null)
                return
            }
            "version" -> {
                result.success("Android VLC videoPlayer 1.0.0")
                return
            }
        }
        // Calls without a texture id get no reply
        val textureId = call.argument<Int>("textureId") ?: return
        // An id with no player, for example one already disposed, gets an error reply instead of a
        // success.
        val player = videoPlayers[textureId] ?: run {
            result.error(
                "Unknown textureId",
                "No video player associated with texture id $textureId",
                null
            )
            return
        }
        onMethodCall(call, result, textureId, player)
    }

    /**
     * Track types whose fourcc codes getAudioCodecList examines.
     */
    private val trackType = intArrayOf(
        IMedia.Track.Type.Audio,
        IMedia.Track.Type.Video
    )

    /**
     * Player-specific calls. Every branch replies synchronously except "getAudioCodecList" and
     * "reconnectRenderer", which reply later on the main thread. Unknown method names get
     * notImplemented.
     */
    private fun onMethodCall(
        call: MethodCall, result: MethodChannel.Result,
        textureId: Int, player: VideoPlayer
    ) {
        when (call.method) {
            "setNotificationVisible" -> {
                // "value" is required, and a missing one throws.
                if (call.argument<Boolean>("value")!!) {
                    (PlaybackService.service.value)?.showNotification()
                } else {
                    (PlaybackService.service.value)?.hideNotification(true)
                }
                result.success(null)
            }
            "clearPopup" -> {
                (PlaybackService.service.value)?.exitPopup()
                result.success(null)
            }
            "switchToPopup" -> {
                switchToPopup(true)
                result.success(null)
            }
            "stopCastDiscovery" -> {
                player.stopCastsDiscovery()
                result.success(null)
            }
            "startCastDiscovery" -> {
                player.startCastsDiscovery()
                result.success(null)
            }
            "startCasting" -> {
                player.startCasting(call.argument<String>("device")!!)
                result.success(null)
            }
            "rendererChange" -> {
                // A missing "type" is treated as 0.
                player.changeRenderer(call.argument<Int>("type") ?: 0)
                result.success(null)
            }
            "videoRatioChange" -> {
                player.videoRatioChange(call.argument<Int>("type") ?: 0)
                result.success(null)
            }
            "addSubtitleTrack" -> {
                player.addSubtitleTrack(call.argument<String>("uri")!!)
                result.success(null)
            }
            "getDuration" -> {
                result.success(player.duration)
            }
            "getBrightness" -> {
                result.success(player.getBrightness())
            }
            "setBrightness" -> {
                player.setBrightness(call.argument<Number>("value")!!.toFloat())
                result.success(null)
            }
            "getContrast" -> {
                result.success(player.getContrast())
            }
            "setContrast" -> {
                player.setContrast(call.argument<Number>("value")!!.toFloat())
                result.success(null)
            }
            "getGamma" -> {
                result.success(player.getGamma())
            }
            "setGamma" -> {
                player.setGamma(call.argument<Number>("value")!!.toFloat())
                result.success(null)
            }
            "getHue" -> {
                result.success(player.getHue())
            }
            "setHue" -> {
                player.setHue(call.argument<Number>("value")!!.toFloat())
                result.success(null)
            }
            "getSaturation" -> {
                result.success(player.getSaturation())
            }
            "setSaturation" -> {
                player.setSaturation(call.argument<Number>("value")!!.toFloat())
                result.success(null)
            }
            "setPresetEqualizer" -> {
                player.setPresetEqualizer(call.argument<Number>("index")!!.toInt())
                result.success(null)
            }
            "setAmp" -> {
                val index = call.argument<Number>("index")!!.toInt()
                val amp = call.argument<Number>("amp")!!.toFloat()
                player.setAmp(index, amp)
                result.success(null)
            }
            "getAmp" -> {
                result.success(player.getAmp(call.argument<Number>("index")!!.toInt()))
            }
            "setPreAmp" -> {
                player.setPreAmp(call.argument<Number>("amp")!!.toFloat())
                result.success(null)
            }
            "getPreAmp" -> {
                result.success(player.preAmp)
            }
            "setEnableVideoTrack" -> {
                val status = call.argument<Boolean>("value")!!
                if (status) {
                    // Enabling selects video track 0, and the player is flushed only when the
                    // media actually has video tracks. Disabling selects -1.
                    player.setVideoTrack(0)
                    if (player.videoTracksCount > 0) {
                        player.flush()
                    }
                } else {
                    player.setVideoTrack(-1)
                }
                result.success(null)
            }
            "getPresetEqualizer" -> {
                result.success(player.presetEqualizer)
            }
            "getBandFrequency" -> {
                result.success(player.bandFrequency)
            }
            "setAudioAmp" -> {
                player.setAudioAmp(call.argument<Number>("amp")!!.toFloat())
                result.success(null)
            }
            "position" -> {
                result.success(player.position)
            }
            "isSeekable" -> {
                result.success(player.isSeekable)
            }
            "isHwDecode" -> {
                result.success(player.isHwDecode)
            }
            "selectAudioTrack" -> {
                player.setAudioTrack(call.argument<Number>("trackIdx")!!.toInt())
                result.success(null)
            }
            "setSeekingFromUser" -> {
                val status = call.argument<Boolean>("status")
                // A missing "status" leaves the seeking state unchanged but still reports success.
                if (status != null) {
                    player.setSeekingFromUser(status)
                }
                result.success(null)
            }
            "seekTo" -> {
                // "fast" defaults to false when Dart omits it.
                player.seekTo(
                    call.argument<Number>("location")!!.toLong(),
                    call.argument<Boolean>("fast") ?: false
                )
                result.success(null)
            }
            "gestureScaleUpdate" -> {
                val currentGestureScale = call.argument<Double>("scale") ?: 1.0
                val currentGestureMoveX = call.argument<Double>("moveX") ?: 0.0
                val currentGestureMoveY = call.argument<Double>("moveY") ?: 0.0
                call.argument<Double>("pivotX")
                call.argument<Double>("pivotY")
                // The layout is looked up in the activity by view id 0, and a failed lookup is
                // reported as an error with empty code and message.
                val videoLayout = activity.findViewById<VLCVideoLayout>(0)
                if (videoLayout == null) {
                    result.error("", "", null)
                    return
                }
                // Relies on the layout's first child being a ViewGroup whose first child is a
                // SurfaceView; any other structure makes these casts throw ClassCastException.
                val surfaceFrame = videoLayout.getChildAt(0) as ViewGroup
                val surfaceView = surfaceFrame.getChildAt(0) as SurfaceView
                // The same factor is used for both axes, so the video keeps its aspect ratio while
                // zooming.
                val newScale = currentGestureScale.toFloat()
                videoLayout.scaleX = newScale
                videoLayout.scaleY = newScale
                // The move values are fractions of the surface size: moveX 0.25 on a surface 1080
                // pixels wide gives a translation of 270 pixels.
                val newX = currentGestureMoveX * surfaceView.width
                val newY = currentGestureMoveY * surfaceView.height
                videoLayout.translationX = newX.toFloat()
                videoLayout.translationY = newY.toFloat()
                result.success(null)
            }
            "setTitle" -> {
                player.setTitle(call.argument<Number>("idx")!!.toInt())
                result.success(null)
            }
            "setSpeed" -> {
                // Sets the speed property directly rather than calling a setter method.
                player.speed = call.argument<Number>("speed")!!.toFloat()
                result.success(null)
            }
            "setAudioDelay" -> {
                player.setAudioDelay(call.argument<Number>("delay")!!.toLong())
                result.success(null)
            }
            "setVolume" -> {
                player.setVolume(call.argument<Number>("volume")!!.toDouble())
                result.success(null)
            }
            "setMediaVolume" -> {
                // Acknowledged without any action on the player.
                result.success(null)
            }
            "getAudioTracks" -> {
                result.success(player.audioTracks)
            }
            "getSubtitleTracks" -> {
                result.success(player.subtitleTracks)
            }
            "getAudioCodecList" -> {
                // When "path" is absent, the reply is null and no tracks are read.
                if (call.argument<String>("path") == null) {
                    result.success(null)
                    return
                }
                val codecList = ArrayList<String>()
                // The tracks are read on a separate thread, and the list is posted back to the
                // main looper, because Flutter expects channel results to be sent on the platform
                // thread.
                Thread {
                    val media = player.mediaPlayer.media!!
                    // Audio and video tracks pass the type filter, but only audio fourccs are
                    // added. Two audio tracks with the same code produce a single entry.
                    for (i in 0 until media.trackCount) {
                        if (trackType.contains(media.getTrack(i).type)) {
                            // The fourcc int is turned into four bytes in memory order and then
                            // decoded as a String.
                            val fourcc = String(media.getTrack(i).fourcc.intToByteArray())
                            if (codecList.contains(fourcc)) continue
                            if (media.getTrack(i).type == IMedia.Track.Type.Audio) {
                                codecList.add(fourcc)
                            }
                        }
                    }
                    Handler(Looper.getMainLooper()).post {
                        result.success(codecList)
                    }
                }.start()
            }
            "setSubtitleFontSize" -> {
                player.setSubtitleFontSize(call.argument<Number>("value")!!.toInt())
                result.success(null)
            }
            "setSubtitleColor" -> {
                player.setSubtitleColor(call.argument<Number>("value")!!.toInt())
                result.success(null)
            }
            "setSubtitleBold" -> {
                player.setSubtitleBold(call.argument<Boolean>("value")!!)
                result.success(null)
            }
            "setSubtitleDelay" -> {
                player.setSubtitleDelay(call.argument<Number>("delay")!!.toLong())
                result.success(null)
            }
            "selectSubtitleTrack" -> {
                player.setSubtitleTrack(call.argument<Number>("trackIdx")!!.toInt())
                result.success(null)
            }
            "getTitles" -> {
                result.success(player.titles)
            }
            "play" -> {
                player.play(call.argument<Number>("location")!!.toLong())
                result.success(null)
            }
            "stop" -> {
                player.stop()
                result.success(null)
            }
            "pause" -> {
                player.pause()
                result.success(null)
            }
            "addAudioTrack" -> {
                player.addAudioTrack(call.argument<String>("uri")!!)
                result.success(null)
            }
            "currentRepeatStatus" -> {
                // "status" is read as nullable, but !! makes it required whenever a playback
                // service exists.
                val isRepeat = call.argument<Int>("status")
                (PlaybackService.service.value)?.updateNotification(isRepeat!!)
                result.success(null)
            }
            "changeMedia" -> {
                // Acknowledged without touching the player.
                result.success(null)
            }
            "playListCompleted" -> {
                (PlaybackService.service.value)?.stopSelf()
                result.success(null)
            }
            "setLooping" -> {
                player.setLooping(call.argument<Boolean>("looping")!!)
                result.success(null)
            }
            "getCastDevices" -> {
                result.success(player.getCastDevices())
            }
            "reconnectRenderer" -> {
                // reconnectRenderer runs in a coroutine on the main dispatcher, so the reply is
                // sent on the main thread after it returns.
                CoroutineScope(Dispatchers.Main).launch {
                    result.success(player.reconnectRenderer())
                }
            }
            "dispose" -> {
                // "removed" defaults to true. The entry is dropped from the map after disposal, so
                // later calls with this id get the unknown-id error.
                val fromFlutter = call.argument<Boolean>("removed") ?: true
                player.dispose(fromFlutter)
                videoPlayers.remove(textureId)
                result.success(null)
            }
            "doSnapshot" -> {
                player.doSnapshot()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    // Little-endian bytes, as a fourcc code is laid out
    private fun Int.intToByteArray(): ByteArray {
        // The low byte goes first: 0x11223344 becomes the bytes 0x44, 0x33, 0x22, 0x11.
        val result = ByteArray(4)
        result[3] = (this shr 24).toByte()
        result[2] = (this shr 16).toByte()
        result[1] = (this shr 8).toByte()
        result[0] = this.toByte()
        return result
    }

    /**
     * Must run before any call arrives, since it fills the lateinit fields and only then installs
     * this object as the handler. Notification channels are created only on Android O or later,
     * where notifications require them.
     */
    fun setupChannel(
        activity: Activity,
        messenger: BinaryMessenger,
        context: Context,
        textRegistry: TextureRegistry
    ) {
        this.activity = activity
        this.messenger = messenger
        this.context = context
        this.textRegistry = textRegistry
        channel = MethodChannel(messenger, "pandora.tv/videoPlayer")
        channel!!.setMethodCallHandler(this)
        if (AndroidUtil.isOOrLater) {
            NotificationHelper.createNotificationChannels(context)
        }
    }

    /**
     * Removes the popup and disposes the players before detaching the handlers. The channel is
     * kept, but it no longer dispatches to this object.
     */
    fun teardownChannel() {
        (PlaybackService.service.value)?.removePopup()
        clearVideoPlayers()
        channel?.setMethodCallHandler(null)

        eventChannel?.setStreamHandler(null)
    }

    companion object {
        /**
         * Lives in the companion object, so the players outlive any single plugin instance and are
         * shared by all of them. Every instance's clear and dispose affect the same map.
         */
        private val videoPlayers = SparseArray<VideoPlayer>()
    }
}
