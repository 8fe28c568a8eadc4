/*
 * Checks RangeSeekBar's touch handling on a bar that is measured 400 px wide, laid out and drawn
 * once. After that each test sends it down, move and up sequences, and the listener records every
 * change as a "min..max" string. Positions are given as fractions of the track between LEFT and
 * RIGHT, so on the default 0..100 range the middle of the track is 50. XML attributes can change
 * the range and switch the bar to a single thumb.
 */
package com.yahoo.mobile.client.android.util.rangeseekbar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.weltabex.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    // A 400 px bar with no labels: 8 dp padding and half the 30 px thumb put the track at 23..377.
    private static final float LEFT = 23f, RIGHT = 377f;

    /**
     * The recorded list belongs to this test instance, so each test starts with an empty list of
     * changes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> changes = new ArrayList<>();

    /**
     * The listener is added only after the first measure, layout and draw, so only the changes
     * caused by the drags are recorded.
     */
    private <T extends Number> RangeSeekBar<T> laidOut(RangeSeekBar<T> bar) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        bar.draw(new Canvas(Bitmap.createBitmap(400, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        bar.setOnRangeSeekBarChangeListener((b, min, max) -> changes.add(min + ".." + max));
        return bar;
    }

    /**
     * Sends DOWN at fromX, then MOVE and UP at toX, all at y 40 with one timestamp. fromX has to
     * land on a thumb for the drag to grab it.
     */
    private static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? fromX : toX, 40, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void draggingAThumbMovesItsValueWithinTheRangeAndTellsTheListener() {
        RangeSeekBar<Integer> bar = laidOut(new RangeSeekBar<>(context));

        // Trace: the max thumb moves to the middle (0..50), then the min thumb to a quarter
        // (25..50). The min thumb pushed to the end stops at the max thumb (50..50). The thumb at
        // the middle, dragged to 399, is taken as the max and clamps at 100.
        drag(bar, RIGHT, LEFT + 0.5f * (RIGHT - LEFT));
        drag(bar, LEFT, LEFT + 0.25f * (RIGHT - LEFT));
        // the min thumb stops at the max one, the max one at the end of the range
        drag(bar, LEFT + 0.25f * (RIGHT - LEFT), RIGHT);
        drag(bar, LEFT + 0.5f * (RIGHT - LEFT), 399);

        assertEquals(List.of("0..50", "25..50", "50..50", "50..100"), changes);
        assertEquals(Integer.valueOf(50), bar.getSelectedMinValue());
        assertEquals(Integer.valueOf(100), bar.getSelectedMaxValue());
    }

    @Test
    public void xmlAttributesSetTheRangeAndASingleThumbMovesOnlyTheMax() {
        // The attributes set the range to 10..20 and switch on single-thumb mode, so the middle of
        // the track maps to 15.
        RangeSeekBar<Integer> bar = laidOut(new RangeSeekBar<>(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.absoluteMinValue, "10")
                .addAttribute(R.attr.absoluteMaxValue, "20")
                .addAttribute(R.attr.singleThumb, "true")
                .build()));

        // The drag from LEFT is expected to leave the values at 10..20 while still producing one
        // change. The drag from RIGHT to the middle moves the max thumb to 15.
        drag(bar, LEFT, LEFT + 0.5f * (RIGHT - LEFT));
        drag(bar, RIGHT, LEFT + 0.5f * (RIGHT - LEFT));

        assertEquals(List.of("10..20", "10..15"), changes);
    }
}
