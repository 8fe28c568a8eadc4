// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/** What an ActivityAware plugin gets from the host activity. */
public interface ActivityPluginBinding {

    Activity getActivity();

    /** A {@link io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference}. */
    Object getLifecycle();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);
}
