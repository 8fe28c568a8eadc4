// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.android;

/** Launch settings of a Flutter host activity. */
public class FlutterActivityLaunchConfigs {

    /** Whether the host window is opaque or transparent behind the Flutter UI. */
    public enum BackgroundMode {
        opaque,
        transparent
    }

    private FlutterActivityLaunchConfigs() {
    }
}
