/*
 * Places AppWidgetProviderBlack on a widget through the AppWidgetManager shadow. It checks that
 * the play/stop icon follows PlaybackService state and that tapping the button drives the service.
 * A tap sends a service start intent that the shadow application records. The test hands the
 * latest one to onStartCommand by hand, idles the looper and reads the icon back by the resource
 * id its drawable came from.
 */
package com.weltabex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;

import com.weltabex.R;
import com.weltabex.service.PlaybackService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetProviderBlackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);

    @Test
    public void theButtonPlaysAndStopsThePlaybackServiceAndItsIconFollowsIt() throws Exception {
        // Creating the widget inflates widget_controler and returns its id for later lookups.
        int id = shadowOf(manager).createWidget(AppWidgetProviderBlack.class, R.layout.widget_controler);
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // A media file generated into the temporary folder, loaded by URI.
        service.loadUri(Uri.fromFile(TestMedia.avi(folder.newFile("song.avi"), "H264", 320, 240, 1, 500)));
        // One second of looper time lets playback start and the widget redraw, so the icon turns
        // to stop.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.btn_selector_stop, icon(id));
        service.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.btn_selector_play, icon(id));

        // From pause, the first tap resumes playback. The second stops it and unloads the media,
        // so hasMedia is false and the icon is play again.
        assertEquals(R.drawable.btn_selector_stop, tap(service, id));
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.btn_selector_play, tap(service, id));
        assertFalse(service.hasMedia());
    }

    /** Taps the widget's button, hands the service start it sends to the service and returns the redrawn icon. */
    private int tap(PlaybackService service, int id) {
        ImageButton button = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_play_stop);
        button.performClick();
        // Earlier starts stay in the list, so the last entry is the one this click sent; flags 0
        // and startId 1 go with it.
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        service.onStartCommand(started.get(started.size() - 1), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return icon(id);
    }

    private int icon(int id) {
        ImageButton button = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_play_stop);
        // Reads which drawable resource the button's image was created from, for comparison with
        // R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
