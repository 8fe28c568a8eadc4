/*
 * Checks DefaultPopPedometerMessageView first as plain text and then inside a HoverView.
 * setPedometerInfo picks the message from the step count and milestones. With no reached milestone
 * it reports the steps left to the target, and with a reached one it offers that milestone's
 * points. The hover part wires the view's countdown to onPreviewed. It then advances the main
 * looper to check that the description counts down, that reaching zero collapses the hover, and
 * that clearMessageCountdown prevents that collapse.
 */
package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopPedometerMessageView;
import com.zenvitec.pedometer.model.Milestone;
import io.eldavik.hover.HoverContent;
import io.eldavik.hover.HoverView;
import io.eldavik.hover.state.HoverViewState;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pedometer's preview message beside the pop icon, as the pop's hover controller wires it. */
@RunWith(RobolectricTestRunner.class)
public class PopPedometerMessageViewTest {

    @Test
    public void previewTellsTheStepsOrTheRewardAndCollapsesWhenItsCountdownEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultPopPedometerMessageView message = new DefaultPopPedometerMessageView(activity);
        TextView description = message.findViewById(R.id.textDescription);

        message.setPedometerInfo(640, new Milestone(1000, 10, false, false), null);
        // The target is 1000 steps and the count is 640, so 1000 - 640 gives the 360 in the text.
        assertEquals("360 more steps to the next reward", message.getMessage());
        // The third argument is a reached milestone (third flag true), so its 10 points drive the
        // message instead of the 3000-step target.
        message.setPedometerInfo(1200, new Milestone(3000, 20, false, false),
                new Milestone(1000, 10, true, false));
        assertEquals("Walking goal reached: get 10 points", message.getMessage());

        HoverView hover = HoverView.createForView(activity);
        // The anonymous HoverContent subclass pairs a blank icon view with the message view as the
        // preview content.
        hover.setHoverContent(new HoverContent(new HoverContent.ContentView(new View(activity)),
                new HoverContent.ContentView(message)) { });
        hover.addOnStateChangeListener(new HoverView.DefaultOnStateChangeListener() {
            @Override
            public void onPreviewed() {
                // The countdown callback must return a value, so after collapsing it returns null.
                message.startMessageCountdown(() -> {
                    hover.collapse();
                    return null;
                });
            }
        });
        // Collapsing first puts the hover in a state from which preview() fires onPreviewed and so
        // starts the countdown.
        hover.collapse();
        hover.preview();
        // The countdown starts at 5 s; after 2 s of looper time it reads 3 s, so it drops by one
        // each second.
        assertEquals("Closes in 5 s", description.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Closes in 3 s", description.getText().toString());
        assertSame(HoverViewState.Previewed.INSTANCE, hover.getState());
        // Three more seconds bring the countdown to zero, and its callback collapses the hover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(HoverViewState.Collapsed.INSTANCE, hover.getState());

        // a cleared countdown never ends the preview
        hover.preview();
        // Clearing right after preview cancels the countdown that onPreviewed just started, so 10
        // s of idle time leaves the hover previewed.
        message.clearMessageCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(HoverViewState.Previewed.INSTANCE, hover.getState());
    }
}
