/*
 * Acquires and releases audio focus for the playback service and reacts to focus changes by
 * pausing, resuming or lowering the volume. changeAudioFocus is the entry point: it requests focus
 * through requestAudioFocus, using AudioFocusRequest on O and later and the stream-based call
 * before that, and tracks whether focus is held so repeated calls do nothing. The listener calls
 * back into the service and shares lossTransient with it, which marks a pause caused by temporary
 * loss so that only such a pause is undone on gain.
 */
package tv.pandora.vlcplayer.player

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
import android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED
import android.os.Build
import android.text.TextUtils
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import org.videolan.libvlc.util.AndroidUtil

/**
 * Helper class for managing audio focus requests and handling changes in audio focus via `OnAudioFocusChangeListener`.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
internal class AudioFocusHelper(private val service: PlaybackService) {
    val audioManager: AudioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val audioFocusListener: AudioManager.OnAudioFocusChangeListener = createOnAudioFocusChangeListener()
    /**
     * True only between a granted request and the matching abandon, so a second acquire or an
     * abandon without focus is skipped.
     */
    private var hasAudioFocus = false
    /**
     * Changed from the focus callback and reachable by other code; volatile makes each write
     * visible across threads.
     */
    @Volatile
    internal var lossTransient = false

    /**
     * Requests/abandons the audio focus according to `acquire`.
     *
     * @param acquire True to request audio focus, false to abandon it.
     */
    internal fun changeAudioFocus(acquire: Boolean) {
        if (acquire) {
            // The flag is set only after a grant, so a refused request is retried on the next
            // acquire.
            if (!hasAudioFocus && requestAudioFocus() == AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.setParameters("bgm_state=true")
                hasAudioFocus = true
            }
        } else if (hasAudioFocus) {
            abandonAudioFocus()
            audioManager.setParameters("bgm_state=false")
            hasAudioFocus = false
        }
    }

    /**
     * @return the result of the abandon request for audio focus
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun abandonAudioFocus(): Int {
        // The lateinit request is always assigned by now on O and later, because abandoning needs
        // hasAudioFocus, which needs a granted request made in requestAudioFocus.
        return if (AndroidUtil.isOOrLater) audioManager.abandonAudioFocusRequest(audioFocusRequest)
        else audioManager.abandonAudioFocus(audioFocusListener)
    }

    /**
     * @return the result of the request for audio focus
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun requestAudioFocus(): Int {
        return if (AndroidUtil.isOOrLater) {
            val playbackAttributes = AudioAttributes.Builder()
                    .setContentType(if (!service.isVideoPlaying) AudioAttributes.CONTENT_TYPE_MUSIC else AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            // Rebuilt on each request and kept so the same object can be abandoned later.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                setOnAudioFocusChangeListener(audioFocusListener)
                setAudioAttributes(playbackAttributes)
            }.build()
            audioManager.requestAudioFocus(audioFocusRequest)
        } else {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    private fun createOnAudioFocusChangeListener(): AudioManager.OnAudioFocusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
        private var wasPlaying = false
        // -1 means the volume was not lowered; any other value is the volume to restore on the
        // next gain.
        private var lossTransientVolume = -1

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AUDIOFOCUS_GAIN -> {
                    // Example: a volume of 90 lowered to 30 while ducking is set back to 90 here.
                    if (lossTransientVolume != -1) {
                        service.setVolume(lossTransientVolume)
                        lossTransientVolume = -1
                    }
                    /* Only start playback on AUDIOFOCUS_GAIN event if the playback was started by a pause event (lossTransient = true) */
                    if (lossTransient) {
                        if (wasPlaying) service.play()
                        lossTransient = false
                    }
                }
                AUDIOFOCUS_LOSS -> {
                    // Focus is released before pausing, so a later acquire makes a fresh request.
                    changeAudioFocus(false)
                    service.pause()
                }
                AUDIOFOCUS_LOSS_TRANSIENT -> pausePlayback()
                AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (service.isPlaying) {
                    /* Lower the volume */
                    if (TextUtils.equals(Build.MANUFACTURER, "Amazon")) {
                        /* Amazon devices pause instead of ducking */
                        pausePlayback()
                    } else {
                        lossTransientVolume = service.getVolume()
                        // Integer division, so a volume of 100 becomes 33.
                        service.setVolume(lossTransientVolume / 3)
                    }
                }
            }
        }

        private fun pausePlayback() {
            // Without this guard a second transient loss would record the already paused state and
            // overwrite the earlier wasPlaying value.
            if (lossTransient) return
            lossTransient = true
            wasPlaying = service.isPlaying
            if (wasPlaying) service.pause()
        }
    }

    private lateinit var audioFocusRequest: AudioFocusRequest
}
