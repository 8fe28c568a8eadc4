// Plain stand-in of LibVLC's IVLCVout (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.interfaces;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

/** The video output of a player: the surfaces it draws video and subtitles into. */
public interface IVLCVout {

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                int sarNum, int sarDen, int offsetX, int offsetY);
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
}
