/*
 * Reports the audio and video codec four-character codes of media files to Flutter, for either one
 * path or a list of paths per call. Each request runs under a lock that creates a shared LibVLC on
 * demand and pushes back its delayed release, so the instance lives until no request has come in
 * for ten seconds. Parsing runs on the IO dispatcher inside viewModelScope. When the coroutine
 * ends, the reply goes through the MethodChannel result as one comma-joined audio,video string per
 * file.
 */
package tv.pandora.vlcplayer.mediaPath.MetaExtractor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.interfaces.IMedia

@SuppressLint("StaticFieldLeak")
class FourccExtractor  : ViewModel() {
    /**
     * Created lazily by the extract calls and set back to null by releaseRunnable after an idle
     * period.
     */
    var libVLC: LibVLC? = null
    /**
     * Bound to the main looper, so the release runs on the main thread whatever thread scheduled
     * it.
     */
    private var releaseHandler: Handler = Handler(Looper.getMainLooper())

    @SuppressLint("StaticFieldLeak")
    private lateinit var mediaPath: String
    /**
     * Releases the shared LibVLC under the same lock that extractFourcc and extractFourccList use
     * to create it, so they never run together.
     */
    private var releaseRunnable: Runnable = Runnable {
        synchronized(this) {
            libVLC?.release()
            libVLC = null
        }
    }
    private lateinit var mediaPaths: ArrayList<String>
    /**
     * Only tracks of these two types are read, and all other track types are skipped.
     */
    private val trackType  = intArrayOf(IMedia.Track.Type.Audio, IMedia.Track.Type.Video)

    fun extractFourcc(context: Context, result: MethodChannel.Result, call: MethodCall,){
        synchronized(this) {
            // Removing the pending release before posting a new one keeps a single release queued
            // and restarts the idle window on each request.
            releaseHandler.removeCallbacks(releaseRunnable)
            releaseHandler.postDelayed(releaseRunnable, 10000)
            if (this.libVLC == null) {
                this.libVLC = LibVLC(context)
            }
            // A missing path argument throws here, inside the lock, before any reply is sent.
            this.mediaPath = call.argument<String>("path")!!
            // Copied to a local so the coroutine keeps this call's path even if a later call
            // overwrites the field.
            val mediaPath = this.mediaPath
            viewModelScope.launch {
                val fourcc = extractCodec(mediaPath)
                result.success(fourcc)
            }


        }

    }
    fun extractFourccList(context: Context, result: MethodChannel.Result, call: MethodCall, )  {
        synchronized(this) {
            releaseHandler.removeCallbacks(releaseRunnable)
            releaseHandler.postDelayed(releaseRunnable, 10000)
            if (this.libVLC == null) {
                this.libVLC = LibVLC(context)
            }
        }
        // Unlike extractFourcc, this runs outside the lock, and a missing paths argument becomes
        // an empty list.
        this.mediaPaths =  call.argument<ArrayList<String>>("paths") ?: ArrayList()
        if(this.mediaPaths.isNotEmpty()) {
            val mediaPaths = this.mediaPaths
            viewModelScope.launch {
                val fourccList = extractCodecWithList(mediaPaths)
                result.success(fourccList)
            }
        } else {
            // An empty request gets the same empty list back at once, with no parsing.
            result.success(this.mediaPaths)
        }

    }

    // Parses the media and returns its audio and video fourcc, comma-separated ("none" when absent)
    private suspend fun extractCodec(mediaPath: String): String {
        return  withContext(Dispatchers.IO) {
            var res = ""
            try {
                val media: Media = Media(this@FourccExtractor.libVLC, mediaPath)
                // parse() is the synchronous variant, which is why this runs on Dispatchers.IO.
                // When it returns false, res stays empty.
                if (media.parse()) {
                    val list = ArrayList<String>()
                    var audio = "none"
                    var video = "none"

                    // A later track of a type replaces an earlier one, so a file with two audio
                    // tracks reports the code of the second.
                    for (i in 0 until media.trackCount) {
                        val track: IMedia.Track = media.getTrack(i)
                        if (this@FourccExtractor.trackType.contains(track.type)) {
                            val trackFourcc: String =
                                  String(this@FourccExtractor.intToByteArray(media.getTrack(i).fourcc))
                              if (!list.contains(trackFourcc)) {
                                  if (media.getTrack(i).type == IMedia.Track.Type.Audio) {
                                      audio = trackFourcc
                                  } else if (media.getTrack(i).type == IMedia.Track.Type.Video) {
                                      video = trackFourcc
                                  }

                              }
                        }
                    }
                    // Audio always comes first, so a video-only file yields none followed by the
                    // video code.
                    list.add(audio)
                    list.add(video)
                    res = list.joinToString(",")
                }
                media.release()
            } catch (e: Exception) {
            }
            // An exception above is swallowed, and the empty string becomes the reply.
            res
        }
    }
    private suspend fun extractCodecWithList(mediaPaths: ArrayList<String>): ArrayList<String>  {
        return withContext(Dispatchers.IO) {
            val res = ArrayList<String>()
            try {
                for (mediaPath in mediaPaths) {
                    val media: Media = Media(this@FourccExtractor.libVLC, mediaPath)
                    try {
                        // A file that fails to parse adds no entry, so the reply can be shorter
                        // than the request and no longer lines up with the paths by index.
                        if (media.parse()) {
                            val list = ArrayList<String>()

                            var audio = "none"
                            var video = "none"
                            for (i in 0 until media.trackCount) {
                                val track: IMedia.Track = media.getTrack(i)
                                if (this@FourccExtractor.trackType.contains(track.type)) {
                                    val trackFourcc: String =
                                          String(this@FourccExtractor.intToByteArray(media.getTrack(i).fourcc))
                                      if (!list.contains(trackFourcc)) {
                                          if (media.getTrack(i).type == IMedia.Track.Type.Audio) {
                                              audio = trackFourcc
                                          } else if (media.getTrack(i).type == IMedia.Track.Type.Video) {
                                              video = trackFourcc
                                          }

                                      }
                                }
                            }
                            list.add(audio)
                            list.add(video)
                            res.add(list.joinToString(","))
                        }
                    } finally {
                        // Releases each media even when parsing throws. The exception then reaches
                        // the outer catch and ends the loop, so only the entries gathered so far
                        // are returned.
                        media.release()
                    }
                }
            } catch (e: Exception) {
            }
            res
        }
    }
    /**
     * Splits the int into bytes, least significant first. For example, 0x44434241 gives 41 42 43
     * 44, which String() reads as ABCD.
     */
    private fun intToByteArray(value: Int): ByteArray {
        val b = ByteArray(4)
        b[3] = (value shr 24).toByte()
        b[2] = (value shr 16).toByte()
        b[1] = (value shr 8).toByte()
        b[0] = value.toByte()
        return b
    }
}
