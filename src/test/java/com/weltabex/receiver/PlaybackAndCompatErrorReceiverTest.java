package com.weltabex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltabex.activity.CompatErrorActivity;
import com.weltabex.audio.AudioPlayerCallback;
import com.weltabex.support.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PlaybackAndCompatErrorReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theRegisteredAudioScreensPauseWhenTheOutputBecomesNoisy() {
        AtomicInteger paused = new AtomicInteger();
        AudioPlayerCallback screen = new AudioPlayerCallback() {
            @Override
            public void pause() {
                paused.incrementAndGet();
            }
        };
        ActivityTracker.INSTANCE.register(screen);
        ActivityTracker.INSTANCE.register(screen);

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paused.get());
    }

    @Test
    public void aCompatErrorOpensTheErrorScreen() {
        app.sendBroadcast(new Intent(app, CompatErrorReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CompatErrorActivity.class.getName(), started.getComponent().getClassName());

        CompatErrorActivity screen = Robolectric.buildActivity(CompatErrorActivity.class, started).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith(app.getString(com.weltabex.R.string.compat_error_runtime)));
    }
}
