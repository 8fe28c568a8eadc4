/*
 * Receives storage mount, checking, eject and unmount broadcasts and prints the data URI of the
 * affected media. It ignores every other action.
 */
package tv.pandora.vlcplayer.mediaPath

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MediaReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here.
        when (intent!!.action) {
            Intent.ACTION_MEDIA_MOUNTED -> {
                println(intent.dataString)
            }
            Intent.ACTION_MEDIA_CHECKING -> {
                println(intent.dataString)
            }
            Intent.ACTION_MEDIA_EJECT -> {
                println(intent.dataString)

            }
            Intent.ACTION_MEDIA_UNMOUNTED -> {
                println(intent.dataString)
            }
        }
    }
}
