// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine.plugins;

/** The plugins of one engine ({@code FlutterEngine.getPlugins()}). */
public interface PluginRegistry {

    /**
     * Adds a plugin: it is attached to the engine at once, and to the host activity too when it is
     * ActivityAware and an activity is attached. A second plugin of the same class is ignored.
     */
    void add(FlutterPlugin plugin);
}
