// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

/**
 * Lets v1 plugins (registerWith(Registrar)) run on a v2 engine: each {@link #registrarFor} gives a
 * Registrar backed by the engine's plugin binding and, while attached, its activity.
 */
public class ShimPluginRegistry implements PluginRegistry {
    /**
     * One aggregate plugin, added to the engine in the constructor, keeps the engine and activity
     * bindings and copies them into every registrar, including registrars made later, so each
     * registrar's getters return null until the matching attach and again after detach.
     */
    private final ShimRegistrarAggregate aggregate = new ShimRegistrarAggregate();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(aggregate);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // Unlike Flutter's ShimPluginRegistry, which throws IllegalStateException for a plugin key
        // already in use, this stub accepts a repeated key and adds another registrar for it.
        ShimRegistrar registrar = new ShimRegistrar(pluginKey);
        aggregate.addRegistrar(registrar);
        return registrar;
    }

    /** The one FlutterPlugin the engine knows; it passes engine and activity events to every registrar. */
    private static final class ShimRegistrarAggregate implements FlutterPlugin, ActivityAware {
        private final Set<ShimRegistrar> registrars = new LinkedHashSet<>();
        private FlutterPluginBinding pluginBinding;
        private ActivityPluginBinding activityBinding;

        void addRegistrar(ShimRegistrar registrar) {
            registrars.add(registrar);
            if (pluginBinding != null) {
                registrar.pluginBinding = pluginBinding;
            }
            if (activityBinding != null) {
                registrar.activityBinding = activityBinding;
            }
        }

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            pluginBinding = binding;
            for (ShimRegistrar registrar : registrars) {
                registrar.pluginBinding = binding;
            }
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            for (ShimRegistrar registrar : registrars) {
                registrar.onDetachedFromEngine();
            }
            pluginBinding = null;
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            activityBinding = binding;
            for (ShimRegistrar registrar : registrars) {
                registrar.activityBinding = binding;
            }
        }

        @Override
        public void onDetachedFromActivityForConfigChanges() {
            onDetachedFromActivity();
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            onAttachedToActivity(binding);
        }

        @Override
        public void onDetachedFromActivity() {
            activityBinding = null;
            for (ShimRegistrar registrar : registrars) {
                registrar.activityBinding = null;
            }
        }
    }

    private static final class ShimRegistrar implements Registrar {
        private final String pluginKey;
        private final Set<ViewDestroyListener> viewDestroyListeners = new LinkedHashSet<>();
        private FlutterPlugin.FlutterPluginBinding pluginBinding;
        private ActivityPluginBinding activityBinding;

        ShimRegistrar(String pluginKey) {
            this.pluginKey = pluginKey;
        }

        @Override
        public Activity activity() {
            return activityBinding != null ? activityBinding.getActivity() : null;
        }

        @Override
        public Context context() {
            return pluginBinding != null ? pluginBinding.getApplicationContext() : null;
        }

        @Override
        public Context activeContext() {
            return activityBinding == null ? context() : activity();
        }

        @Override
        public BinaryMessenger messenger() {
            return pluginBinding != null ? pluginBinding.getBinaryMessenger() : null;
        }

        @Override
        public TextureRegistry textures() {
            return pluginBinding != null ? pluginBinding.getTextureRegistry() : null;
        }

        @Override
        public Registrar addViewDestroyListener(ViewDestroyListener listener) {
            viewDestroyListeners.add(listener);
            return this;
        }

        void onDetachedFromEngine() {
            for (ViewDestroyListener listener : viewDestroyListeners) {
                listener.onViewDestroy(null);
            }
            pluginBinding = null;
            activityBinding = null;
        }

        @Override
        public String toString() {
            return "ShimRegistrar(" + pluginKey + ")";
        }
    }
}
