/*
 * Wraps a lazily built ExoPlayer and republishes its callbacks as PlayerEvents. Volume, surface
 * and URL given before the player exists are kept in fields and applied when it is built. A
 * main-looper runnable posts Progress while playing. The started flag makes Started fire once per
 * run until load, stop, end or release clears it.
 */
package com.zenvitec.buzzvideo.player.exo

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.PlayerEvents
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * VideoPlayer on ExoPlayer 2. The ExoPlayer is made on first use on the main thread and dropped by
 * release; progress is reported every PROGRESS_INTERVAL_MS while playing.
 */
class ExoVideoPlayer(
    private val context: Context,
    private val adsViewProvider: AdViewProvider,
) : VideoPlayer {

    /**
     * Where the player's ad overlays go: the ad's view group and the views drawn over it.
     */
    interface AdViewProvider {
        fun getAdViewGroup(): ViewGroup
        fun getAdOverlayViews(): Array<View>
    }

    /**
     * A PublishSubject replays nothing, so subscribers see only the events sent after they
     * subscribe.
     */
    private val events = PublishSubject.create<PlayerEvents>()
    override val playerEvents: Observable<PlayerEvents> = events

    private val handler = Handler(Looper.getMainLooper())
    private var exoPlayer: SimpleExoPlayer? = null
    private var textureView: TextureView? = null
    /**
     * The volume starts at 0, so playback is muted until a SetVolume arrives.
     */
    private var volume = 0f
    private var mediaUrl: String? = null
    private var started = false

    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = exoPlayer ?: return
            val duration = player.duration
            // Before the duration is known no Progress is sent, though the loop still continues
            // while playing.
            if (duration != C.TIME_UNSET) {
                events.onNext(PlayerEvents.Progress(player.currentPosition, duration))
            }
            if (player.isPlaying) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
    }

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Started goes out before PlayingChanged(true), so the reducer marks the video started
            // before it marks it playing.
            if (isPlaying && !started) {
                started = true
                events.onNext(PlayerEvents.Started)
            }
            events.onNext(PlayerEvents.PlayingChanged(isPlaying))
            // Removing pending callbacks first keeps a single updater loop. Running it at once
            // reports the position at every play or pause.
            handler.removeCallbacks(progressUpdater)
            progressUpdater.run()
        }

        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                // A last Progress at the end position goes out before Ended, and the loop does not
                // reschedule because playback has stopped.
                progressUpdater.run()
                started = false
                events.onNext(PlayerEvents.Ended)
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            events.onNext(PlayerEvents.Error(error))
        }
    }

    private fun player(): SimpleExoPlayer = exoPlayer ?: SimpleExoPlayer.Builder(context).build().also {
        it.addListener(listener)
        it.volume = volume
        textureView?.let { view -> it.setVideoTextureView(view) }
        exoPlayer = it
    }

    override fun load(mediaUrl: String) {
        // Loading the same URL into a live player is a no-op, so a repeated Load does not restart
        // playback.
        if (mediaUrl == this.mediaUrl && exoPlayer != null) {
            return
        }
        this.mediaUrl = mediaUrl
        started = false
        player().apply {
            setMediaItem(MediaItem.fromUri(mediaUrl))
            prepare()
        }
    }

    override fun setVideoView(textureView: TextureView) {
        this.textureView = textureView
        exoPlayer?.setVideoTextureView(textureView)
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
        exoPlayer?.volume = volume
    }

    override fun play() {
        val player = exoPlayer ?: mediaUrl?.let { url -> load(url); exoPlayer } ?: return
        // After an error the player sits in STATE_IDLE and needs prepare before it can play again.
        if (player.playbackState == Player.STATE_IDLE) {
            player.prepare()
        }
        player.play()
    }

    override fun pause() {
        exoPlayer?.pause()
    }

    override fun seekTo(positionMs: Long) {
        exoPlayer?.seekTo(positionMs)
    }

    override fun stop() {
        // Unlike release, this keeps the player and its media loaded. Clearing started makes the
        // next play emit Started again.
        exoPlayer?.let {
            it.pause()
            it.seekTo(0)
        }
        started = false
    }

    override fun release() {
        handler.removeCallbacks(progressUpdater)
        exoPlayer?.let {
            // The listener is removed first, so teardown emits no events. mediaUrl is cleared, so
            // a later load of the same URL rebuilds the player.
            it.removeListener(listener)
            it.release()
        }
        exoPlayer = null
        mediaUrl = null
        started = false
    }

    companion object {
        /**
         * At 200 ms, a 30 s clip played through yields about 150 Progress events.
         */
        const val PROGRESS_INTERVAL_MS = 200L
    }
}
