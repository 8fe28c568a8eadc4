package com.zenvitec.buzzvideo.player

import android.view.TextureView
import com.zenvitec.buzzvideo.redux.PlayerEvents
import io.reactivex.Observable

/**
 * Plays the video's media file on a TextureView and reports what happens as PlayerEvents.
 */
interface VideoPlayer {
    val playerEvents: Observable<PlayerEvents>
    fun load(mediaUrl: String)
    fun setVideoView(textureView: TextureView)
    fun setVolume(volume: Float)
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun stop()
    fun release()
}
