/*
 * Starts PopupWindowService with its start action plus the item's location and title, then plays
 * the part of the display. After creating the popup window, the test fires surfaceCreated on the
 * popup's video surface and advances looper time so the MMEngine singleton plays the item. The
 * engine's playing and end events drive the popup: the first hides the loading bar and the second
 * stops the service. Destroying the service removes the window and resets the engine.
 */
package com.weltabex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.weltabex.R;

import org.beltalio.mmengine.MMEngine;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartActionShowsTheFloatingPlayerPlayingTheItemWhichClosesAtItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.fromFile(TestMedia.avi(folder.newFile("pop.avi"), "H264", 320, 240, 1, 500));
        Intent start = new Intent("com.weltabex.START_POPUP_WINDOW")
                .putExtra("itemLocation", uri.toString()).putExtra("itemTitle", "Pop");
        // create and then startCommand follow the order the system uses for a started service.
        ServiceController<PopupWindowService> controller =
                Robolectric.buildService(PopupWindowService.class, start).create().startCommand(0, 1);

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> shown = windows.getViews();
        // The service adds exactly one view to the window manager, and that view is the popup.
        assertEquals(1, shown.size());
        View popup = shown.get(0);

        // The display's part: the popup's video surface comes up, and the item plays into it.
        SurfaceView surface = popup.findViewById(R.id.player_surface);
        // Robolectric creates no real surface, so each registered callback is told the surface
        // exists; without this nothing is played into the popup.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        MMEngine engine = MMEngine.getInstance();
        // After 2000 ms of looper time the engine reports a length of 20000 and a time of at least
        // 1900.
        assertEquals(20000, engine.getLength());
        assertTrue(engine.getTime() >= 1900);
        // The engine's playing event took the loading bar away; its end reached closes the popup.
        assertEquals(View.GONE, popup.findViewById(R.id.layout_progress).getVisibility());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // A further 18500 ms brings the total to 20500, past the 20000 length, so the end event
        // has fired and the service stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(18500, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
        // After destroy, no window is left and the engine's length reads 0.
        assertEquals(0, engine.getLength());
    }
}
