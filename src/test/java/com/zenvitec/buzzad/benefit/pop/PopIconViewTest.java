/*
 * Builds a real activity, applies a theme to a PopIconView, swaps its drawable for the
 * reward-ready icon, then publishes a motion event on RxBus to check when the icon bounces. The
 * view reacts to the bus event through the main looper, which stays paused. Virtual time only
 * moves when the test idles the shadow looper. The three idle calls split the timeline at 1.9 s,
 * 2.15 s and 3.15 s after the event.
 */
package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopMotionEvent;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;
import com.zenvitec.lib.rxbus.RxBus;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pop's floating icon: its theme, its reward-ready icon and its bounce on a motion event. */
@RunWith(RobolectricTestRunner.class)
public class PopIconViewTest {

    @Test
    public void themedIconBouncesTwoSecondsAfterAMotionEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is the default one with only its icon resource replaced, and the next
        // assertion checks that the builder kept that id.
        BuzzAdPopTheme theme = new BuzzAdPopTheme(BuzzAdPopTheme.getDefault().iconResId(android.R.drawable.star_on));
        assertEquals(android.R.drawable.star_on, theme.getIconResId());

        PopIconView icon = new PopIconView(activity);
        icon.setTheme(theme);
        // setTheme must leave a GradientDrawable background filled with the theme's primary color;
        // the cast throws ClassCastException if the background is any other drawable type.
        assertEquals(theme.colorPrimary(activity),
                ((GradientDrawable) icon.getBackground()).getColor().getDefaultColor());
        icon.setIcon(PopIconView.DEFAULT_REWARD_READY);
        // The reward-ready drawable is sized from this dimension resource, so its intrinsic width
        // equals that pixel size rather than the source image's own width.
        int rewardSize = activity.getResources().getDimensionPixelSize(R.dimen.bz_pop_icon_reward_drawable_size);
        assertEquals(rewardSize, icon.getDrawable().getIntrinsicWidth());

        RxBus.publish(new PopMotionEvent());
        // At 1.9 s of virtual time the bounce has not started, so the translation is still exactly
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0f, icon.getTranslationY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // At 2.15 s the bounce is under way; only a non-zero offset is required, not a particular
        // value.
        assertNotEquals(0f, icon.getTranslationY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 3.15 s the animation has ended; the 0.01 tolerance absorbs float rounding in its last
        // frame.
        assertEquals(0f, icon.getTranslationY(), 0.01f);
    }
}
