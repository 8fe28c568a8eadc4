/*
 * Checks that a LockFadeAction posted with a delay hides the lock icon only once it runs and
 * leaves its alpha back at 1. It also checks that a LockFadeAction with a null view, run earlier
 * on the same main looper, does not stop the delayed one.
 */
package com.weltabex.video.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockFadeActionTest {

    @Test
    public void postedLockIconFadesOutAndAFailureStaysOnItsThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View lockIcon = new View(activity);
        activity.setContentView(lockIcon);

        Handler handler = new Handler(Looper.getMainLooper());
        // Due at 3 s of looper time.
        handler.postDelayed(new LockFadeAction(lockIcon), 3000);
        // A missing view makes the fade throw: it is logged, and the looper goes on.
        handler.post(new LockFadeAction(null));
        // After 2 s the null action has run but the delayed one has not, so the icon is still
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, lockIcon.getVisibility());

        // Three more seconds (5 in all) pass the 3 s mark with room for the fade to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, lockIcon.getVisibility());
        // Alpha is back at 1 once the view is GONE.
        assertEquals(1f, lockIcon.getAlpha(), 0f);
    }
}
