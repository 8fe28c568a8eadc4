package tv.pandora.vlcplayer.util

import android.content.Context
import org.videolan.libvlc.LibVLC

/**
 * The shared LibVLC instance and the options it is made with. restart releases the running
 * instance and makes a new one with the stored options.
 */
object VLCInstance {
    private var options: ArrayList<String> = ArrayList()
    private var instance: LibVLC? = null

    fun setOptions(options: ArrayList<*>) {
        this.options = ArrayList(options.map { it.toString() })
    }

    @Synchronized
    fun restart(context: Context) {
        instance?.release()
        instance = LibVLC(context, options)
    }
}
