// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine.plugins.activity;

/** A FlutterPlugin that wants to know the host activity. */
public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
