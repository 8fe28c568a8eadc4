/*
 * Robolectric tests that drive a HoverView through collapse, preview, drag, fling, drop on the
 * exit area, hosting in its own window, saved state and the idle timer. Every gesture is a real
 * MotionEvent dispatched to the tab, which is child 0 of the view. setUp reads the screen size and
 * the tab dimension, so expected positions come from the same numbers the view uses. Each test
 * builds a fresh HoverView. The drag test then builds a second one to check that the dock chosen
 * on the first carries over.
 */
package io.eldavik.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import io.eldavik.hover.state.HoverViewState;
import io.eldavik.hover.window.WindowViewController;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HoverViewTest {
    /**
     * Rebuilt for every test by setUp; each HoverView is created against this activity.
     */
    private Activity activity;
    /**
     * Screen size in pixels, used to derive the expected right-dock x, the exit area and the
     * vertical dock fraction.
     */
    private Point screen;
    /**
     * Tab edge length in pixels; a right-docked tab sits at screen.x - tabSize, e.g. 420 on a
     * 480-wide screen with a 60 px tab.
     */
    private int tabSize;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = HoverViewExtKt.getScreenSize(activity);
        tabSize = activity.getResources().getDimensionPixelSize(R.dimen.hover_tab_size);
    }

    /**
     * The empty braces make an anonymous HoverContent subclass holding two content views; the
     * second is what preview shows as child 1.
     */
    private HoverView hoverWithContent() {
        HoverView hover = HoverView.createForView(activity);
        hover.setHoverContent(new HoverContent(new HoverContent.ContentView(new View(activity)),
                new HoverContent.ContentView(new View(activity))) { });
        return hover;
    }

    /**
     * The tab is always the first child here; window-hosted views find it through the icon's
     * parent instead.
     */
    private static View tab(HoverView hover) {
        return hover.getChildAt(0);
    }

    /** Sends a touch at the tab's own point (10, 10) and the screen point (rawX, rawY). */
    private static void touch(View tab, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        // obtain puts both local and raw coordinates at (rawX, rawY), and offsetLocation moves
        // only the local ones. For rawX 300 the shift is -290, so getX is 10 while getRawX stays
        // 300.
        event.offsetLocation(10 - rawX, 10 - rawY);
        tab.dispatchTouchEvent(event);
        // The event comes from the shared pool and is not used after dispatch, so it is returned
        // at once.
        event.recycle();
    }

    @Test
    public void collapsesDockedRightThenPreviewsAndReportsTaps() {
        HoverView hover = hoverWithContent();
        List<HoverViewState> taps = new ArrayList<>();
        hover.addOnTabTapListener(taps::add);

        hover.collapse();
        assertSame(HoverViewState.Collapsed.INSTANCE, hover.getState());
        assertEquals(View.VISIBLE, tab(hover).getVisibility());
        // Collapsing with no saved dock places the tab on the right edge.
        assertEquals(screen.x - tabSize, (int) tab(hover).getX());

        hover.preview();
        assertSame(HoverViewState.Previewed.INSTANCE, hover.getState());
        assertEquals(View.VISIBLE, hover.getChildAt(1).getVisibility());

        // Adding 10 matches the local point (10, 10) the touch helper reports, so the raw point
        // lands where the tab really is.
        float x = tab(hover).getX() + 10;
        float y = tab(hover).getY() + 10;
        // A down and an up at the same point with no move is a tap, and the listener receives the
        // state current at that moment.
        touch(tab(hover), MotionEvent.ACTION_DOWN, x, y);
        touch(tab(hover), MotionEvent.ACTION_UP, x, y);
        assertEquals(List.of(HoverViewState.Previewed.INSTANCE), taps);
    }

    @Test
    public void dragToTheLeftDocksThereAndTheDockIsRestored() {
        HoverView hover = hoverWithContent();
        hover.collapse();
        float x = tab(hover).getX() + 10;
        float y = tab(hover).getY() + 10;
        touch(tab(hover), MotionEvent.ACTION_DOWN, x, y);
        // The first move of 100 px turns the touch into a drag.
        touch(tab(hover), MotionEvent.ACTION_MOVE, x - 100, y);
        // Running 500 ms of the main looper lets messages posted during the drag run before the
        // next move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Releasing at raw (40, 110) puts the tab's top at 110 - 10 = 100, in the left half of the
        // screen.
        touch(tab(hover), MotionEvent.ACTION_MOVE, 40, 110);
        touch(tab(hover), MotionEvent.ACTION_UP, 40, 110);

        assertSame(HoverViewState.Collapsed.INSTANCE, hover.getState());
        assertEquals(0, hover.getSideDock().getSide());
        assertEquals(0, (int) tab(hover).getX());
        // The vertical dock is stored as a fraction of the screen height: 100 px on an 800 px
        // screen gives 0.125.
        assertEquals(100f / screen.y, hover.getSideDock().getVerticalDockPositionPercentage(), 0.001f);

        // A brand-new view that collapses without being given a dock starts on the left, where the
        // first one was left.
        HoverView next = hoverWithContent();
        next.collapse();
        assertEquals(0, next.getSideDock().getSide());
        assertEquals(0, (int) tab(next).getX());

        // a fast throw to the right docks on the right though released on the left half
        touch(tab(next), MotionEvent.ACTION_DOWN, 10, y);
        touch(tab(next), MotionEvent.ACTION_MOVE, 60, y);
        touch(tab(next), MotionEvent.ACTION_MOVE, 70, y);
        // Moving the clock 10 ms between x = 70 and x = 100 gives 3 px/ms to the right, fast
        // enough to count as a throw even though the release at x = 100 is in the left half.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        touch(tab(next), MotionEvent.ACTION_MOVE, 100, y);
        touch(tab(next), MotionEvent.ACTION_UP, 100, y);
        assertEquals(1, next.getSideDock().getSide());
        assertEquals(screen.x - tabSize, (int) tab(next).getX());
    }

    @Test
    public void theSavedDockComesBackThroughAParcel() {
        // Side 0 is the left edge, as the drag test shows; 0.25 is the vertical fraction.
        SideDock.SidePosition dock = new SideDock.SidePosition(0, 0.25f);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(HoverView.createForView(activity, dock).onSaveInstanceState(), 0);
        // The parcel must be rewound before reading, or readParcelable starts after the written
        // data.
        parcel.setDataPosition(0);
        HoverView restored = HoverView.createForView(activity);
        restored.onRestoreInstanceState(parcel.readParcelable(HoverView.class.getClassLoader()));
        // The comparison uses SidePosition equality, so side and fraction must both survive the
        // round trip.
        assertEquals(dock, restored.getSideDock());
    }

    @Test
    public void aStateWithoutDockLeavesTheNextParcelValueInPlace() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(HoverView.createForView(activity).onSaveInstanceState(), 0);
        // A sentinel written after the saved state shows whether reading consumes exactly the
        // bytes that were written.
        parcel.writeInt(7);
        parcel.setDataPosition(0);
        parcel.readParcelable(HoverView.class.getClassLoader());
        assertEquals(7, parcel.readInt());
    }

    @Test
    public void dropOnTheExitAreaClosesAndTellsTheExitListener() {
        HoverView hover = hoverWithContent();
        List<String> calls = new ArrayList<>();
        hover.setOnExitListener(() -> calls.add("exit"));
        hover.addOnStateChangeListener(new HoverView.DefaultOnStateChangeListener() {
            @Override
            public void onClosed() {
                calls.add("closed");
            }
        });
        hover.collapse();
        float x = tab(hover).getX() + 10;
        float y = tab(hover).getY() + 10;
        // The exit area is centred at the bottom: the tab's left edge at screen.x / 2 - tabSize /
        // 2 and its top at screen.y - tabSize, plus the 10 px local touch point.
        float exitX = screen.x / 2f - tabSize / 2f + 10;
        float exitY = screen.y - tabSize + 10;
        touch(tab(hover), MotionEvent.ACTION_DOWN, x, y);
        // A first move away from the dock starts the drag before the tab is carried to the exit
        // area.
        touch(tab(hover), MotionEvent.ACTION_MOVE, x - 100, y + 100);
        touch(tab(hover), MotionEvent.ACTION_MOVE, exitX, exitY);
        touch(tab(hover), MotionEvent.ACTION_UP, exitX, exitY);

        // The exit listener is called before the state listener's onClosed.
        assertEquals(List.of("exit", "closed"), calls);
        assertSame(HoverViewState.Closed.INSTANCE, hover.getState());
        assertEquals(View.GONE, tab(hover).getVisibility());
    }

    @Test
    public void overOtherAppsTheTabHasItsOwnWindowAndLeavesItOnClose() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Window mode with the tab docked left at half height.
        HoverView hover = HoverView.createForWindow(activity, new WindowViewController(windowManager),
                new SideDock.SidePosition(0, 0.5f));
        View icon = new View(activity);
        hover.setHoverContent(new HoverContent(new HoverContent.ContentView(icon)) { });
        hover.addToWindow();
        hover.collapse();

        // In window mode the tab is reached as the icon's parent, not as a child of the hover
        // view.
        View tab = (View) icon.getParent();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) tab.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // x is 0 because of the left dock, and y = screen.y / 2 comes from the 0.5 fraction.
        assertEquals(0, params.x);
        assertEquals(screen.y / 2, params.y);
        // Idling the looper lets the window addition complete, so the tab is attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.isAttachedToWindow());

        hover.close();
        // Closing removes the tab from the window manager, leaving it without a parent.
        assertEquals(null, tab.getParent());
    }

    @Test
    public void idleActionRunsAfterTheIdleTimeAndATouchRestores() {
        HoverView hover = hoverWithContent();
        List<String> calls = new ArrayList<>();
        hover.setIdleAction(new HoverView.HoverViewIdleAction() {
            @Override
            public void changeState(View iconView) {
                calls.add("idle");
            }

            @Override
            public void restoreState(View iconView) {
                calls.add("restore");
            }
        });
        hover.setIdleTimeInMillis(3000);
        hover.collapse();
        // After 2000 of the 3000 ms nothing has happened; the further 1500 ms passes the idle
        // time, and changeState runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("idle"), calls);

        // Any touch down on the idle tab calls restoreState.
        touch(tab(hover), MotionEvent.ACTION_DOWN, tab(hover).getX() + 10, tab(hover).getY() + 10);
        assertEquals(List.of("idle", "restore"), calls);
    }
}
