/*
 * Requests or abandons transient media audio focus as the video's playing state and volume change.
 * After each PlayingChanged or SetVolume has been passed on, it reads the updated video state. It
 * then compares the need for focus with the hasFocus flag, so the audio manager is called only
 * when that need changes.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.PlayerEvents
import javax.inject.Inject

/**
 * Holds the audio focus while the video plays with sound; losing it mutes nothing but pauses
 * other players as the system does.
 */
class AudioFocusMiddleware<T : BuzzVideoAppStateContainer> @Inject constructor(context: Context) : Middleware<T> {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        .setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build()
        )
        .build()
    /**
     * Tracks only this class's own requests and abandons. No focus-change listener is set, so a
     * loss imposed by the system is not reflected here.
     */
    private var hasFocus = false

    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        if (action is PlayerEvents.PlayingChanged || action is com.zenvitec.buzzvideo.redux.VideoAction.SetVolume) {
            val videoState = store.state.buzzVideoState().videoState
            val wantsFocus = videoState.isPlaying && videoState.volume > 0f
            if (wantsFocus && !hasFocus) {
                // A denied request leaves hasFocus false, so the next PlayingChanged or SetVolume
                // asks again. Example: playing at volume 0 wants no focus, and a later
                // SetVolume(0.5) then requests it.
                hasFocus = audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            } else if (!wantsFocus && hasFocus) {
                audioManager.abandonAudioFocusRequest(focusRequest)
                hasFocus = false
            }
        }
    }
}
