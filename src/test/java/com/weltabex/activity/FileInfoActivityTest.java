/*
 * Builds launch intents with the two static starters of FileInfoActivity, calling them from a
 * plain host activity, then opens the screen from each captured intent. The first screen's texts
 * and section visibility are checked for a video-style call, the second's for startWithAudio, and
 * finally the back button must finish the screen.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileInfoActivityTest {

    @Test
    public void showsTheFilesInfoAndHidesTheSectionsWithoutOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments in order: name, size, runtime, resolution, an empty string, audio.
        FileInfoActivity.start(caller, "clip.mkv", "12.5MB", "01:02:03", "1920x1080", "", "AAC 2ch");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The path extra is added by hand; the expected name field below shows the name, then the
        // path on a second line.
        intent.putExtra("path", "/sdcard/Movies");
        FileInfoActivity video = Robolectric.buildActivity(FileInfoActivity.class, intent).setup().get();
        // The five texts are joined with '|' so that one assertion shows every field when it
        // fails.
        assertEquals("clip.mkv\n/sdcard/Movies|12.5MB|01:02:03|1920x1080|AAC 2ch", text(video, R.id.info_name) + "|"
                + text(video, R.id.info_size) + "|" + text(video, R.id.info_runtime) + "|"
                + text(video, R.id.info_resolution) + "|" + text(video, R.id.info_audio));
        assertEquals("video gone, audio shown", shown(video));

        // In this screen's expected result both the video and the audio sections are hidden.
        FileInfoActivity.startWithAudio(true, caller, "song.mp3", "3MB", "03:10", "", "", "MP3");
        FileInfoActivity audio = Robolectric.buildActivity(FileInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("song.mp3", text(audio, R.id.info_name));
        assertEquals("video gone, audio gone", shown(audio));
        // With an empty resolution argument, the resolution row is hidden as well.
        assertEquals(View.GONE, audio.findViewById(R.id.lay_resolution).getVisibility());

        video.findViewById(R.id.btn_back).performClick();
        assertEquals(true, video.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reduces visibility to two words: anything other than GONE, INVISIBLE included, counts as
     * shown.
     */
    private static String shown(Activity activity) {
        return "video " + (activity.findViewById(R.id.lay_video).getVisibility() == View.GONE ? "gone" : "shown")
                + ", audio " + (activity.findViewById(R.id.lay_audio).getVisibility() == View.GONE ? "gone" : "shown");
    }
}
