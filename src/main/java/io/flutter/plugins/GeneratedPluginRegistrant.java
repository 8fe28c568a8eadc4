/*
 * Adds plugins to a Flutter engine, each in its own try block, so a plugin whose construction or
 * registration throws is logged under TAG with its class name and skipped while the rest still
 * load.
 */
package io.flutter.plugins;

import android.util.Log;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the project's plugins with the engine. Each plugin is registered on its own, so that one
 * that fails does not keep the others out.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    // Only Exceptions are caught per plugin; a thrown Error still propagates out of registerWith.
    try {
      flutterEngine.getPlugins().add(new com.weltabex.and_receive_intent.AndReceiveIntentPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin and_receive_intent, com.weltabex.and_receive_intent.AndReceiveIntentPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.weltabex.ytplugin.yt_plugin.YtPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin yt_plugin, com.weltabex.ytplugin.yt_plugin.YtPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.prirovio.offerwall_sdk.OfferwallSdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin offerwall_sdk, com.prirovio.offerwall_sdk.OfferwallSdkPlugin", e);
    }
    // The last plugin registers through the older registrar API, so a ShimPluginRegistry wraps the
    // engine and hands out a registrar keyed by that plugin's class name; the shim itself is built
    // outside any try block.
    io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry shimPluginRegistry = new io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry(flutterEngine);
    try {
      tv.pandora.vlcplayer.VlcPlayerPlugin.registerWith(shimPluginRegistry.registrarFor("tv.pandora.vlcplayer.VlcPlayerPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin vlc_player, tv.pandora.vlcplayer.VlcPlayerPlugin", e);
    }
  }
}
