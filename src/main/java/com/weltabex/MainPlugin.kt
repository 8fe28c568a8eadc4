package com.weltabex

import android.content.Intent
import androidx.core.splashscreen.SplashScreen
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import tv.pandora.pandora_torrent_client.Messages
import tv.pandora.pandora_torrent_client.PandoraTorrentClient

/**
 * The app's own native side of the Flutter engine, made by MainActivity.configureFlutterEngine with the
 * activity, the engine and the system splash screen.
 */
class MainPlugin(
    private val activity: FlutterFragmentActivity,
    private val flutterEngine: FlutterEngine,
    private val splashScreen: SplashScreen
) {
    init {
        val torrentClient = PandoraTorrentClient(activity)
        Messages.TorrentClientApi.setup(flutterEngine.dartExecutor, torrentClient)
        EventChannel(flutterEngine.dartExecutor, "pandora_torrent_client/events").setStreamHandler(torrentClient)
    }

    /**
     * Called by MainActivity for every activity result. The engine's plugins get theirs through the
     * activity's own forwarding; nothing of MainPlugin's waits for a result yet.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }
}
