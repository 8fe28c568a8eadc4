// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicLong;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.view.TextureRegistry;

/**
 * The engine a host activity creates: a messenger (the DartExecutor, which also offers the
 * in-process "Dart side"), a texture registry and the plugin registry. No Dart code runs and
 * nothing is drawn.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor;
    private final TextureRegistry renderer;
    private final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        dartExecutor = new DartExecutor();
        renderer = new Renderer();
        pluginRegistry = new FlutterEngineConnectionRegistry(
                new FlutterPlugin.FlutterPluginBinding(appContext, dartExecutor, renderer));
    }

    /** The messenger of this engine; its Dart-side methods let a caller act as Dart. */
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public TextureRegistry getRenderer() {
        return renderer;
    }

    /** How the host activity attaches to the plugins and forwards its callbacks to them. */
    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return pluginRegistry;
    }

    /** Detaches every plugin (from the activity, then from the engine). */
    public void destroy() {
        pluginRegistry.destroy();
    }

    /** Hands out detached SurfaceTextures with ids 0, 1, 2 ... */
    private static final class Renderer implements TextureRegistry {
        private final AtomicLong nextTextureId = new AtomicLong(0L);

        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextTextureId.getAndIncrement();
            final SurfaceTexture surfaceTexture = new SurfaceTexture(false);
            return new SurfaceTextureEntry() {
                private boolean released;

                @Override
                public SurfaceTexture surfaceTexture() {
                    return surfaceTexture;
                }

                @Override
                public long id() {
                    return id;
                }

                @Override
                public void release() {
                    if (released) {
                        return;
                    }
                    released = true;
                    surfaceTexture.release();
                }
            };
        }
    }
}
