/*
 * Hosts the Flutter UI in a fragment activity with a transparent background and surface rendering.
 * onCreate installs the AndroidX splash screen, marks the app as running, lets the layout extend
 * into display cutouts and fetches the audio service. configureFlutterEngine then registers
 * plugins and builds MainPlugin. The "route" extra decides both the first Flutter route and
 * whether a Flutter splash screen is shown. While the shared isPlayerView flag is set, the volume
 * keys change the music stream directly.
 */
package com.weltabex

import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.singular.flutter_sdk.SingularBridge
import io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterFragmentActivity() {
    companion object {
        /**
         * These companion fields are shared by every instance in the process. running is set true
         * in onCreate, and isPlayerView decides how onKeyDown handles the volume keys.
         */
        var running = false;
        var isPlayerView = false
    }
    private lateinit var splashScreen: androidx.core.splashscreen.SplashScreen
    private lateinit var audioManager: AudioManager;
    private lateinit var mainPlugin: MainPlugin

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate. The handle is kept because
        // MainPlugin receives it in configureFlutterEngine.
        splashScreen = installSplashScreen()

        running = true
        super.onCreate(savedInstanceState)
        layoutSetting()
        try{
            val audioManagerTemp = getSystemService(AUDIO_SERVICE);
            if(audioManagerTemp !== null) audioManager = audioManagerTemp as AudioManager
        }catch (e: Exception){}
    }

    override fun getBackgroundMode(): BackgroundMode {
        return BackgroundMode.transparent
    }

    override fun getRenderMode(): RenderMode {
        return RenderMode.surface
    }

    override fun provideSplashScreen(): io.flutter.embedding.android.SplashScreen? {
        val initialRoute = intent.getStringExtra("route")
        // A splash is returned only when a route extra was passed, which SplashActivity always
        // does, so a bare launch gets none.
        return if (initialRoute == null) {
            null;
        } else {
            SplashScreen();
        }
    }

    private fun layoutSetting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes;
        }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // mainPlugin is assigned only here, so onActivityResult relies on the engine having been
        // configured first.
        mainPlugin = MainPlugin(this, flutterEngine, splashScreen)
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun getInitialRoute(): String {
        val initialRoute = intent.getStringExtra("route")

        // With no extra, Flutter starts at "/player"; a launch from SplashActivity starts at
        // "/splash" or "/torrent".
        return initialRoute ?: "/player"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (isPlayerView) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    // FLAG_REMOVE_SOUND_AND_VIBRATE changes the volume with no sound or vibration,
                    // and no volume panel is requested. Returning true consumes the key so the
                    // system does not also handle it.
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    )
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    )
                    return true
                }
                else -> {
                    return super.onKeyDown(keyCode, event)
                }
            }
        }else{
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        mainPlugin.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        SingularBridge.onNewIntent(intent)
    }
}
