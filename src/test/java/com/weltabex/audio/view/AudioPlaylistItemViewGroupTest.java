/*
 * Checks that AudioPlaylistItemViewGroup, given three child views in a row 300 wide, starts
 * scrolled to the middle child. A slide is reported, and the row scrolled to 600, only when a
 * leftward drag covers more than half a row. drag sends one down, one move and one up event at the
 * same height, 10 ms apart.
 */
package com.weltabex.audio.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaylistItemViewGroupTest {
    private AudioPlaylistItemViewGroup row;

    private void drag(float fromX, float toX) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void onlyASlideOffTheMiddleRowReportsTheItemSlided() {
        row = new AudioPlaylistItemViewGroup(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            row.addView(new View(RuntimeEnvironment.getApplication()));
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        // Layout alone scrolls to the middle child: a child width of 300 times index 1 gives 300.
        assertEquals(300, row.getScrollX());
        final int[] slided = {0};
        // A counter in an array lets the lambda increment it, since local ints captured by a
        // lambda must be effectively final.
        row.setOnItemSlidedListener(() -> slided[0]++);

        drag(150, 150); // a tap
        // A drag of 90 of 300 pixels is under half, so the row snaps back to 300 and nothing is
        // reported.
        drag(150, 60); // less than half a row: back to the middle
        assertEquals(0, slided[0]);
        assertEquals(300, row.getScrollX());

        // A drag of 230 pixels to the left passes half of 300, so the row moves to the third child
        // at 600 and the listener fires once.
        drag(250, 20);
        assertEquals(1, slided[0]);
        assertEquals(600, row.getScrollX());
    }
}
