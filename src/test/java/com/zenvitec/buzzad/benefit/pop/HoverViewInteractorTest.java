/*
 * Robolectric test of HoverViewInteractor joining a HoverView, whose content is the pop icon and a
 * pedometer message preview, to a content-activity interface and to listeners of the icon's mode.
 * Taps on the icon are expected to open the content while collapsed and close it once hidden, and
 * mode changes reach each listener in the order it was added. Dragging the preview switches the
 * mode to the remove-preview icon and back. After onDestroy, taps and mode changes must reach no
 * one.
 */
package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopPedometerMessageView;
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent;
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor.PopState;
import com.zenvitec.pedometer.model.Milestone;
import io.eldavik.hover.HoverView;
import io.eldavik.hover.state.HoverViewState;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pop's icon and preview joined to the pop content and the icon's mode. */
@RunWith(RobolectricTestRunner.class)
public class HoverViewInteractorTest {

    /**
     * Builds an event at the given raw position and offsets it so its position inside the view is
     * (10, 10); the event is recycled once dispatched.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(10 - rawX, 10 - rawY);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down and an up at the same point, 10 pixels inside the view's position.
     */
    private static void tap(View view) {
        float x = view.getX() + 10;
        float y = view.getY() + 10;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void tapsOpenOrCloseTheContentAndDraggingThePreviewShowsTheRemoveIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultPopPedometerMessageView message = new DefaultPopPedometerMessageView(activity);
        message.setPedometerInfo(640, new Milestone(1000, 10, false, false), null);
        HoverView hover = HoverView.createForView(activity);
        BuzzAdPopTheme theme = BuzzAdPopTheme.getDefault();
        PopHoverContent content = new PopHoverContent(new PopIconView(activity), theme, message);
        hover.setHoverContent(content);
        // After setHoverContent the HoverView holds the icon as child 0 and the preview as child
        // 1.
        View icon = hover.getChildAt(0);
        View preview = hover.getChildAt(1);

        List<String> calls = new ArrayList<>();
        HoverViewInteractor interactor = new HoverViewInteractor();
        interactor.setHoverView(hover);
        interactor.setContentActivityInterface(new HoverViewInteractor.ContentActivityInterface() {
            @Override
            public void open(HoverViewState stateType) {
                calls.add("open " + stateType);
            }

            @Override
            public void close() {
                calls.add("close");
            }
        });
        interactor.addOnPopInteractionListener(content);
        // Records each mode with the icon resource the content reports, which shows that the
        // content listener ran first.
        interactor.addOnPopInteractionListener(state -> calls.add(state.name() + " " + content.getCurrentIconRes()));

        hover.collapse();
        interactor.notifyPopModeChanged(PopState.REWARD_READY);
        tap(icon);
        hover.setPositionToHide(new Point(200, 400));
        hover.hide();
        tap(icon);
        // A tap while collapsed opens the content in the Collapsed state; after hide() the same
        // tap closes it.
        assertEquals(List.of("REWARD_READY -2", "open Collapsed", "close"), calls);

        calls.clear();
        hover.collapse();
        interactor.addOnPreviewInteractionListener(message);
        hover.preview();
        message.startMessageCountdown(() -> {
            calls.add("countdown end");
            return null;
        });
        float x = preview.getX() + 10;
        float y = preview.getY() + 10;
        // A 100-pixel drag of the preview switches to the remove-preview icon; releasing it
        // returns to REWARD_READY.
        touch(preview, MotionEvent.ACTION_DOWN, x, y);
        touch(preview, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(preview, MotionEvent.ACTION_UP, x + 100, y);
        // Ten seconds of looper time pass, yet the list holds no "countdown end" entry, and the
        // countdown text shows 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("REMOVE_PREVIEW " + theme.getRemovePreviewIconResId(), "REWARD_READY -2"), calls);
        assertSame(HoverViewState.Collapsed.INSTANCE, hover.getState());
        assertEquals("Closes in 5 s", ((TextView) message.findViewById(R.id.textDescription)).getText().toString());

        // onDestroy detaches the interactor, so the tap and mode change below leave the two
        // recorded calls unchanged.
        interactor.onDestroy();
        tap(icon);
        interactor.notifyPopModeChanged(PopState.IDLE);
        assertEquals(2, calls.size());
    }
}
