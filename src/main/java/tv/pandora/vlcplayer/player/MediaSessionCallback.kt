/*
 * Passes each media session transport command straight to the playback service, adjusting and
 * clamping seek targets first.
 */
package tv.pandora.vlcplayer.player

import android.support.v4.media.session.MediaSessionCompat
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

/**
 * Controls callbacks for a media session.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
internal class MediaSessionCallback(private val playbackService: PlaybackService) : MediaSessionCompat.Callback() {

    override fun onPlay() = playbackService.play()

    override fun onPause() = playbackService.pause()

    override fun onStop() = playbackService.stop()

    override fun onSkipToNext() = playbackService.next()

    override fun onSkipToPrevious() = playbackService.previous()

    /**
     * A negative position counts back from the current time: pos -3000 at time 10000 seeks to
     * 7000.
     */
    override fun onSeekTo(pos: Long) = playbackService.seek(if (pos < 0) pos + playbackService.getTime() else pos, fromUser = true)

    /**
     * Jumps 5000 ahead but never past length; onRewind jumps 5000 back but never below 0.
     */
    override fun onFastForward() = playbackService.seek(min(playbackService.length, playbackService.getTime() + 5000))

    override fun onRewind() = playbackService.seek(max(0L, playbackService.getTime() - 5000))
}
