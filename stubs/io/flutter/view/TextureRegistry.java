// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.view;

import android.graphics.SurfaceTexture;

/** Hands out SurfaceTextures that Flutter would draw as Texture widgets. */
public interface TextureRegistry {

    /** Creates a new SurfaceTexture with an id that Dart uses as its textureId. */
    SurfaceTextureEntry createSurfaceTexture();

    /** One registered texture. */
    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        /** Unregisters the texture and releases its SurfaceTexture. */
        void release();
    }
}
