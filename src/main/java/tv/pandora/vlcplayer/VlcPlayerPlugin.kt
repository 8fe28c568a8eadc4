/*
 * Registers the plugin through Flutter's v1 registrar. It binds a media-path channel and a
 * video-player channel to their handlers, and it stops the playback service when the Flutter view
 * is destroyed.
 */
package tv.pandora.vlcplayer

import android.content.Context

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

import tv.pandora.vlcplayer.mediaPath.MediaPathPlugin
import tv.pandora.vlcplayer.player.PlaybackService
import tv.pandora.vlcplayer.player.VideoPlayerPlugin

@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
object VlcPlayerPlugin {
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
        val mediaPathChannel = MethodChannel(registrar.messenger(), "pandora.tv/mediaPath")
        val mediaPath: MediaPathPlugin = MediaPathPlugin(registrar, mediaPathChannel)
        mediaPathChannel.setMethodCallHandler(mediaPath)


        val videoPlayer: VideoPlayerPlugin = VideoPlayerPlugin()
        videoPlayer.registrar = registrar
        // The player sets up its own channels from the registrar before the videoPlayer channel
        // below is bound to it.
        videoPlayer.setupChannel(registrar.activity(), registrar.messenger(), registrar.context(), registrar.textures())
        val vPlayerChannel = MethodChannel(registrar.messenger(), "pandora.tv/videoPlayer")
        vPlayerChannel.setMethodCallHandler(videoPlayer)
        registrar.addViewDestroyListener {
            val context: Context = registrar.context()
            PlaybackService.stop(context)
            // Returning false leaves the destroyed view with Flutter instead of claiming it for
            // this plugin.
            return@addViewDestroyListener false
        }
    }
}
