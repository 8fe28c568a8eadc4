package com.weltabex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.weltabex.common.IntentAction;
import com.weltabex.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlClientReceiverTest {

    @Test
    public void mediaButtonsBecomeThePlaybackServiceRemoteActions() {
        Application app = RuntimeEnvironment.getApplication();
        int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY};
        String[] actions = {IntentAction.INTENT_ACTION_REMOTE_FORWARD, IntentAction.INTENT_ACTION_REMOTE_BACKWARD,
                IntentAction.INTENT_ACTION_REMOTE_PLAY};
        for (int k = 0; k < keys.length; k++) {
            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keys[k]));
            new RemoteControlClientReceiver().onReceive(app, button);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(actions[k], started.getAction());
            assertEquals(PlaybackService.class.getName(), started.getComponent().getClassName());
        }
    }
}
