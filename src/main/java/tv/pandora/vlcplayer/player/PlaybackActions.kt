package tv.pandora.vlcplayer.player

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.weltabex.common.IntentAction
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia

/** The remote-control broadcasts PlaybackService handles: the app's remote actions (IntentAction). */
@JvmField val ACTION_REMOTE_GENERIC: String = IntentAction.INTENT_ACTION_REMOTE_GENERIC
@JvmField val ACTION_REMOTE_BACKWARD: String = IntentAction.INTENT_ACTION_REMOTE_BACKWARD
@JvmField val ACTION_REMOTE_PLAY: String = IntentAction.INTENT_ACTION_REMOTE_PLAY
@JvmField val ACTION_REMOTE_PLAY_PAUSE: String = IntentAction.INTENT_ACTION_REMOTE_PLAYPAUSE
@JvmField val ACTION_REMOTE_PAUSE: String = IntentAction.INTENT_ACTION_REMOTE_PAUSE
@JvmField val ACTION_REMOTE_STOP: String = IntentAction.INTENT_ACTION_REMOTE_STOP
@JvmField val ACTION_REMOTE_FORWARD: String = IntentAction.INTENT_ACTION_REMOTE_FORWARD
@JvmField val ACTION_REMOTE_LAST_PLAYLIST: String = IntentAction.INTENT_ACTION_REMOTE_LAST_PLAYLIST
@JvmField val ACTION_REMOTE_LAST_VIDEO_PLAYLIST: String = IntentAction.INTENT_ACTION_REMOTE_LAST_VIDEO_PLAYLIST
@JvmField val ACTION_REMOTE_SWITCH_VIDEO: String = IntentAction.INTENT_ACTION_REMOTE_SWITCH_VIDEO

/** The messages PlaybackService's actor handles, one at a time in posting order. */
sealed class CbAction
object CbUpdate : CbAction()
class CbMediaEvent(val event: IMedia.Event) : CbAction()
class CbMediaPlayerEvent(val event: MediaPlayer.Event) : CbAction()
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class CbAdd(val cb: PlaybackService.Callback) : CbAction()
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class CbRemove(val cb: PlaybackService.Callback) : CbAction()
object ShowNotification : CbAction()
class HideNotification(val remove: Boolean) : CbAction()
class StopAction : CbAction()
object UpdateMeta : CbAction()
object UpdateProgress : CbAction()

/**
 * Decodes the cover image at path (a file path or file:// URI), scaled down by powers of two
 * to about width pixels wide; null when it can't be read.
 */
fun readCoverBitmap(path: String, width: Int): Bitmap? {
    val file = path.removePrefix("file://")
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file, bounds)
    if (bounds.outWidth <= 0) return null
    var sample = 1
    while (bounds.outWidth / (sample * 2) >= width) sample *= 2
    return BitmapFactory.decodeFile(file, BitmapFactory.Options().apply { inSampleSize = sample })
}
