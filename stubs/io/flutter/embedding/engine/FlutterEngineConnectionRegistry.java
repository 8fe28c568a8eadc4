// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

/**
 * The plugins of one engine, and the host activity's connection to them: attach/detach and the
 * forwarding of activity results, permission results and new intents to the plugins' listeners.
 * Used on the main thread.
 */
public final class FlutterEngineConnectionRegistry implements PluginRegistry {
    private static final String TAG = "FlutterEngineCxnRegstry";

    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Map<Class<? extends FlutterPlugin>, ActivityAware> activityAwarePlugins =
            new LinkedHashMap<>();
    private HostActivityBinding activityBinding;
    private boolean waitingForReattachment;

    FlutterEngineConnectionRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered"
                    + " with this FlutterEngine.");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        // Only ActivityAware plugins get an extra attachment in this stub; Flutter's registry also
        // attaches plugins that are ServiceAware, BroadcastReceiverAware or ContentProviderAware
        // to those host components.
        if (plugin instanceof ActivityAware) {
            ActivityAware activityAware = (ActivityAware) plugin;
            activityAwarePlugins.put(plugin.getClass(), activityAware);
            if (activityBinding != null) {
                activityAware.onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Attaches the host activity to every ActivityAware plugin (reattaches after a config change). */
    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        if (activityBinding != null) {
            detachFromActivity();
        }
        activityBinding = new HostActivityBinding(activity, lifecycle);
        boolean reattach = waitingForReattachment;
        waitingForReattachment = false;
        for (ActivityAware plugin : new ArrayList<>(activityAwarePlugins.values())) {
            if (reattach) {
                plugin.onReattachedToActivityForConfigChanges(activityBinding);
            } else {
                plugin.onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivityForConfigChanges() {
        if (activityBinding == null) {
            return;
        }
        waitingForReattachment = true;
        for (ActivityAware plugin : new ArrayList<>(activityAwarePlugins.values())) {
            plugin.onDetachedFromActivityForConfigChanges();
        }
        activityBinding = null;
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (ActivityAware plugin : new ArrayList<>(activityAwarePlugins.values())) {
            plugin.onDetachedFromActivity();
        }
        activityBinding = null;
    }

    /** Forwards to every ActivityResultListener; true when one handled the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onActivityResult, but no Activity"
                    + " was attached.");
            return false;
        }
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener
                : new ArrayList<>(activityBinding.activityResultListeners)) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }

    /** Forwards to every RequestPermissionsResultListener; true when one handled the result. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (activityBinding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onRequestPermissionsResult, but no"
                    + " Activity was attached.");
            return false;
        }
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener
                : new ArrayList<>(activityBinding.permissionsResultListeners)) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    || handled;
        }
        return handled;
    }

    /** Forwards to every NewIntentListener. */
    public void onNewIntent(Intent intent) {
        if (activityBinding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onNewIntent, but no Activity was"
                    + " attached.");
            return;
        }
        for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener
                : new ArrayList<>(activityBinding.newIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    /** Detaches from the activity, then detaches and removes every plugin. */
    void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            activityAwarePlugins.remove(plugin.getClass());
            plugins.remove(plugin.getClass());
            plugin.onDetachedFromEngine(pluginBinding);
        }
    }

    /**
     * This binding keeps only activity-result, permission-result and new-intent listeners and has
     * no methods to remove them; Flutter's ActivityPluginBinding also offers remove methods and
     * listeners for saved instance state, user-leave hints and window focus changes.
     */
    private static final class HostActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final HiddenLifecycleReference lifecycle;
        private final Set<io.flutter.plugin.common.PluginRegistry.ActivityResultListener>
                activityResultListeners = new LinkedHashSet<>();
        private final Set<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener>
                permissionsResultListeners = new LinkedHashSet<>();
        private final Set<io.flutter.plugin.common.PluginRegistry.NewIntentListener>
                newIntentListeners = new LinkedHashSet<>();

        HostActivityBinding(Activity activity, Lifecycle lifecycle) {
            this.activity = activity;
            this.lifecycle = new HiddenLifecycleReference(lifecycle);
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object getLifecycle() {
            return lifecycle;
        }

        @Override
        public void addActivityResultListener(
                io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            activityResultListeners.add(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(
                io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionsResultListeners.add(listener);
        }

        @Override
        public void addOnNewIntentListener(
                io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.add(listener);
        }
    }
}
