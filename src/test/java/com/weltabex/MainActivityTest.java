/*
 * Robolectric tests of MainActivity. The initial route comes from the launch intent's "route"
 * extra, or "/player" when the extra is absent, and a splash screen is offered only when a route
 * is given. Volume keys change the music stream only while the player view flag is set. New
 * intents are passed on to SingularBridge. The flag lives on the companion object and outlives
 * each activity, so resetPlayerView clears it after every test.
 */
package com.weltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import com.singular.flutter_sdk.SingularBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetPlayerView() {
        // Without this reset, a test that sets the flag to true would leave volume keys handled in
        // the tests after it.
        MainActivity.Companion.setPlayerView(false);
    }

    @Test
    public void startBuildsTheEngineAndTakesTheRouteFromTheIntent() {
        Intent launch = new Intent().putExtra("route", "/torrent");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The running flag is set once setup has taken the activity through its start.
        assertTrue(MainActivity.Companion.getRunning());
        assertNotNull(activity.getFlutterEngine());
        assertEquals("/torrent", activity.getInitialRoute());
        assertNotNull(activity.provideSplashScreen());
    }

    @Test
    public void launchWithoutRouteOpensThePlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("/player", activity.getInitialRoute());
        assertEquals(null, activity.provideSplashScreen());
    }

    @Test
    public void volumeKeysAdjustMusicOnlyOnThePlayerView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);

        // With the flag false the key is not handled here, and the volume stays at 5.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        MainActivity.Companion.setPlayerView(true);
        // Each press moves one step: 5 goes to 6, and two volume-down presses bring it to 4.
        // Handled keys return true; any other key returns false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void activityResultsAndNewIntentsAreHandedOn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Intent request = new Intent(Intent.ACTION_GET_CONTENT);
        // Request code 7 is answered with RESULT_OK and an extra; the test only requires that the
        // result is delivered without throwing.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("k", "v"));

        Intent deepLink = new Intent(Intent.ACTION_VIEW).putExtra("route", "/splash");
        // A new intent delivered to the running activity reaches SingularBridge as the same
        // object.
        controller.newIntent(deepLink);
        assertSame(deepLink, SingularBridge.getLastIntent());
    }
}
