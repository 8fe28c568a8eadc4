// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.TextureRegistry;

/**
 * The v1 plugin registry: hands out {@link Registrar}s to v1 plugins, and names the listeners
 * through which the host forwards activity callbacks to plugins.
 */
public interface PluginRegistry {

    /** The registrar for the plugin with this key (by custom its class name). */
    Registrar registrarFor(String pluginKey);

    /** What a v1 plugin gets at registration: the host's context, messenger and textures. */
    interface Registrar {
        /** The host activity, or null while no activity is attached. */
        Activity activity();

        /** The application context. */
        Context context();

        /** The activity when there is one, else the application context. */
        Context activeContext();

        BinaryMessenger messenger();

        TextureRegistry textures();

        /** Called (with a null view) when the host's Flutter view goes, i.e. the engine is torn down. */
        Registrar addViewDestroyListener(ViewDestroyListener listener);
    }

    /** Gets the results of activities the host started; true when the result was handled. */
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Gets the results of permission requests; true when the result was handled. */
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** Gets the intents delivered to the running host activity; true when handled. */
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }

    /** Told when the Flutter view is destroyed; true when the plugin takes over the native view. */
    interface ViewDestroyListener {
        boolean onViewDestroy(FlutterNativeView view);
    }
}
