// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.view;

/**
 * The v1 native view, named only by PluginRegistry.ViewDestroyListener. This stand-in never
 * creates one: the listeners get null, as under the real embedding's v2 shim.
 */
public final class FlutterNativeView {
    private FlutterNativeView() {
    }
}
