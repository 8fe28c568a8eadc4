/*
 * Methods a player exposes for surface setup, layout with aspect ratio, and hardware-acceleration
 * errors.
 */
package org.beltalio.mmengine;

import android.view.Surface;

public interface IVideoPlayer {
    int configureSurface(Surface surface, int w, int h, int cvt);
    void eventHardwareAccelerationError();
    void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
