/*
 * Exercises VideoViewManager on a plain FrameLayout. The tests cover where it inserts the video
 * and subtitle views and when it tells the overlay handler a surface is ready. They also cover how
 * resizeLayout sizes and offsets the video, and which view it hands to an IVLCVout. Handler
 * messages are recorded by their what code. The IVLCVout is a dynamic proxy that records each
 * method called with the class of its first argument.
 */
package com.weltabex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {

    @Test
    public void videoAndSubtitleViewsGoInTheFrameAndAReadySurfaceIsToldOnceOutsideASwitch() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> messages = new ArrayList<>();
        // The callback returns the result of add, which is true, so each message counts as
        // handled.
        Handler overlayHandler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        FrameLayout frame = new FrameLayout(context);
        // A child already present, so the checks below show the video view goes in front of it at
        // index 0.
        frame.addView(new FrameLayout(context)); // the controls
        VideoViewManager manager = new VideoViewManager(context, overlayHandler, frame);

        manager.initVideoView();
        manager.initSubtitleView();
        // Called twice, yet the count below is 3 (video, existing child, one subtitle SurfaceView
        // at index 2), so the second call adds nothing.
        manager.initSubtitleView();
        assertSame(manager.getVideoView(), frame.getChildAt(0));
        assertEquals(3, frame.getChildCount());
        assertTrue(frame.getChildAt(2) instanceof SurfaceView);

        TextureView video = (TextureView) manager.getVideoView();
        // With startPlayBack(true) the surface callback sends nothing. After startPlayBack(false)
        // it sends one message with what 4, the only entry expected once the looper is idled.
        manager.startPlayBack(true);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        manager.startPlayBack(false);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(4), messages);
    }

    @Test
    public void aVideoWiderThanTheScreenIsCentredByANegativeMargin() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(context);
        VideoViewManager manager = new VideoViewManager(context, new Handler(Looper.getMainLooper()), frame);
        manager.initVideoView();

        // The asserted width 1440 equals the fifth argument. The margin fits (1080 - 1440) / 2 =
        // -180 with 1080 from the eighth argument, which centres the overflow; the top margin
        // stays 0.
        manager.resizeLayout(1920, 1080, 1920, 1080, 1440, 810, 1080, 1920, 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) manager.getVideoView().getLayoutParams();
        assertEquals(1440, lp.width);
        assertEquals(-180, lp.leftMargin);
        assertEquals(0, lp.topMargin);
    }

    @Test
    public void aFrameWithoutASubtitleViewStillHandsItsVideoViewToTheOutput() {
        // the second display's output has a video view only
        Context context = RuntimeEnvironment.getApplication();
        VideoViewManager manager = new VideoViewManager(context, new Handler(Looper.getMainLooper()), new FrameLayout(context));
        manager.initVideoView();
        List<Object> given = new ArrayList<>();
        // Every call returns null, which is enough for the void setters the manager uses.
        IVLCVout vout = (IVLCVout) Proxy.newProxyInstance(IVLCVout.class.getClassLoader(), new Class<?>[] {IVLCVout.class},
                (proxy, method, args) -> {
                    given.add(method.getName() + " " + args[0].getClass().getSimpleName());
                    return null;
                });

        manager.setVlcVideoView(vout);
        // Exactly one call, setVideoView with the TextureView; nothing for subtitles, since
        // initSubtitleView never ran.
        assertEquals(List.of("setVideoView TextureView"), given);
    }
}
