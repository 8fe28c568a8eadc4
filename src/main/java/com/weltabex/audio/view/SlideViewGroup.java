/*
 * Keeps one index, position, of the child shown. onLayout places the children in a row and scrolls
 * to position. The touch methods compare the finger's x with where it went down and scroll while
 * dragging. On release they round the scroll to a child index, report it through
 * ViewSwitchListener and store it as the new position.
 */
package com.weltabex.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children side by side, each as wide as the group, and shows the middle one. A horizontal drag
 * slides them; on release the group settles on the child most in view and tells the listener which.
 */
public class SlideViewGroup extends ViewGroup {

	public interface ViewSwitchListener {
		/**
		 * The value is scroll x divided by width, a child offset rather than a percent: 1.5 is
		 * half way between child 1 and child 2.
		 */
		void onSwitching(float percentage);

		/**
		 * The index of the child the release settled on, when it differs from the previous one.
		 */
		void onSwitched(int state);

		void onBackSwitched();

		void onTouchDown();

		void onTouchUp();

		void onTouchClick();
	}

	private ViewSwitchListener listener;
	private final int touchSlop;
	/**
	 * -1 until the first layout picks the middle child: 3 children give 1, 2 children also give 1.
	 */
	private int position = -1;
	private float downX;
	private int downScrollX;
	private boolean dragging;

	public SlideViewGroup(Context context, AttributeSet attr) {
		super(context, attr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchedListener(ViewSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured at exactly the group's width and with the group's own height
		// spec.
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width: with width 400, child 2 covers 800 to 1200.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (position < 0) {
			position = getChildCount() / 2;
		}
		// Every layout scrolls back to the settled child, so after a size change the same child
		// stays in view.
		scrollTo(position * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downScrollX = getScrollX();
			dragging = false;
		}
		// Down and taps stay with the children; only a move past touch slop is taken over. The
		// down point is recorded here because onTouchEvent doesn't see the DOWN when the gesture
		// is taken over mid-way.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = getWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downScrollX = getScrollX();
				dragging = false;
				if (listener != null) listener.onTouchDown();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = downX - ev.getX();
				// Once the slop is passed the drag stays on, even if the finger returns near the
				// start.
				dragging |= Math.abs(dx) > touchSlop;
				if (dragging && width > 0) {
					int max = (getChildCount() - 1) * width;
					// Clamped to 0 through (count-1)*width: with 3 children of width 400, max is
					// 800, so a scroll of 400 at down plus dx 500 stops at 800.
					scrollTo(Math.max(0, Math.min(max, downScrollX + (int) dx)), 0);
					if (listener != null) listener.onSwitching((float) getScrollX() / width);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) listener.onTouchUp();
				if (!dragging) {
					// A cancel with no drag is not a tap.
					if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) listener.onTouchClick();
					return true;
				}
				// Rounded to the nearest child: scroll 620 at width 400 is 1.55, giving 2. A width
				// of 0 keeps the current position.
				int target = width > 0 ? Math.round((float) getScrollX() / width) : position;
				scrollTo(target * width, 0);
				if (listener != null) {
					if (target == position) {
						listener.onBackSwitched();
					} else {
						listener.onSwitched(target);
					}
				}
				// Set after the listener calls, which compare the target with the old position.
				position = target;
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
