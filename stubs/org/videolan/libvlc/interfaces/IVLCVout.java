// Plain stand-in of LibVLC's IVLCVout (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.interfaces;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

/** The video output of a player: the surfaces it draws video and subtitles into. */
public interface IVLCVout {

    interface OnNewVideoLayoutListener {
        /** LibVLC 3's form; by default it hands the layout to LibVLC 2's form (no offsets). */
        default void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                int sarNum, int sarDen, int offsetX, int offsetY) {
            onNewVideoLayout(vlcVout, width, height, visibleWidth, visibleHeight, sarNum, sarDen);
        }

        default void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                int sarNum, int sarDen) {
        }
    }

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void setVideoSurface(Surface videoSurface, SurfaceHolder surfaceHolder);

    void setSubtitlesSurface(Surface subtitlesSurface, SurfaceHolder surfaceHolder);

    /** Draws the video into the view's surface once it has one. */
    void setVideoView(TextureView videoView);

    void setSubtitlesView(SurfaceView subtitlesView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    boolean areViewsAttached();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /** The size of the window the video is drawn in (LibVLC 2). */
    default void setWindowSize(int width, int height) {
    }

    /** A mouse event on the video, for interactive menus (LibVLC 2); the stand-in has none. */
    default void sendMouseEvent(int action, int button, int x, int y) {
    }
}
