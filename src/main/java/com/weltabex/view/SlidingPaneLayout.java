package com.weltabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the screen's content (its first child) as a pane over what lies beneath it (the audio
 * player). The pane is closed (slid down, the player shown: state 0), opened (slid up to leave the
 * mini player's height at the bottom: state 1) or opened entirely (covering everything: state 2).
 * Each move reports the slide offset (0 closed, 1 open) and the state reached to the listener, and a
 * shadow is drawn along the pane's bottom edge.
 */
public class SlidingPaneLayout extends FrameLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENED = 1;
    public static final int STATE_OPENED_ENTIRELY = 2;

    public interface PanelSlideListener {
        void onPanelSlide(float slideOffset);

        void onPanelOpened();

        void onPanelOpenedEntirely();

        void onPanelClosed();
    }

    private int state = STATE_OPENED_ENTIRELY;
    private int overhangSize;
    private Drawable shadowDrawable;
    private PanelSlideListener panelSlideListener;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        overhangSize = (int) (64 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void setShadowResource(int resId) {
        setShadowDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    /** The height of the pane's strip left above the mini player while opened. */
    public void setOverhangSize(int size) {
        overhangSize = size;
        if (state == STATE_OPENED) {
            moveTo(STATE_OPENED);
        }
    }

    public int getState() {
        return state;
    }

    public void openPane() {
        moveTo(STATE_OPENED);
    }

    public void openPaneEntirely() {
        moveTo(STATE_OPENED_ENTIRELY);
    }

    public void closePane() {
        moveTo(STATE_CLOSED);
    }

    private View getPane() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void moveTo(int newState) {
        state = newState;
        placePane();
        invalidate();
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(newState == STATE_CLOSED ? 0f : 1f);
            if (newState == STATE_CLOSED) {
                panelSlideListener.onPanelClosed();
            } else if (newState == STATE_OPENED) {
                panelSlideListener.onPanelOpened();
            } else {
                panelSlideListener.onPanelOpenedEntirely();
            }
        }
    }

    /** Opened: the pane ends the overhang above the bottom; closed: it is slid down out of sight. */
    private void placePane() {
        View pane = getPane();
        if (pane == null) {
            return;
        }
        int height = getHeight();
        pane.setBottom(state == STATE_OPENED ? Math.max(pane.getTop(), height - overhangSize) : height);
        pane.setTranslationY(state == STATE_CLOSED ? height : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePane();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View pane = getPane();
        if (shadowDrawable != null && pane != null && state != STATE_OPENED_ENTIRELY) {
            int edge = (int) (pane.getBottom() + pane.getTranslationY());
            shadowDrawable.setBounds(pane.getLeft(), edge, pane.getRight(), edge + shadowDrawable.getIntrinsicHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
