/*
 * Loads one MediaEntry into a PlaybackService with start-playing turned off. It then checks that a
 * HeaderMediaSwitcher, updated from that service and its current index, builds one child whose
 * title view shows the entry's title.
 */
package com.weltabex.view;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderMediaSwitcherTest {

    @Test
    public void theHeaderShowsTheServicesCurrentTitle() {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        service.setStartPlaying(false);
        MediaEntry song = new MediaEntry(Uri.parse("file:///sdcard/Music/song.mp3"));
        song.setTitle("Song title");
        service.load(song);

        // No attribute set; the header is built from the context alone.
        HeaderMediaSwitcher header = new HeaderMediaSwitcher(RuntimeEnvironment.getApplication(), null);
        header.updateFromService(service, service.getCurrentIndex());

        // One loaded entry gives exactly one child.
        assertEquals(1, header.getChildCount());
        assertEquals("Song title", ((TextView) header.findViewById(R.id.title)).getText().toString());
    }
}
