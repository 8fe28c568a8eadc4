/*
 * Surface view that keeps the screen on while attached to a window. Before children draw, it may
 * lay itself out again from its current edges according to the direction field.
 */
package com.weltabex.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.weltabex.common.logging.AppLogger;

/**
 * reverse video
 */
public class ReverseAbleSurfaceView extends SurfaceView {
	private final String tag = "ReverseAbleSurfaceView";
	//direction
	private final int directionNormal = 0, directionReversed = 1;
	private int direction = -1;
	private boolean isReverse = false;

	public ReverseAbleSurfaceView(Context context) {
		super(context);
	}

	public ReverseAbleSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReverseAbleSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Screen-on is tied to attachment, so it is released as soon as the view leaves the
		// window.
		setKeepScreenOn(true);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setKeepScreenOn(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			int l = getLeft();
			int t = getTop();
			int r = getRight();
			int b = getBottom();

			// directionReversed passes left and right swapped to layout, and directionNormal
			// reapplies the current bounds. Any other value, including the initial -1, leaves
			// layout alone. Errors are logged, and drawing still goes ahead.
			if (direction == directionReversed) {
				layout(r, t, l, b);
			} else if (direction == directionNormal) {
				layout(l, t, r, b);
			}

			AppLogger.INSTANCE.debug("appsurface","reverseVideo > isReverse : " + this.isReverse + " ," + "l: " + l + " ," + "t: " + t + " ," + "r: " + r + " ," + "b: " + b);
		} catch (Exception e) {
			AppLogger.INSTANCE.error(tag, e);
		}
		super.dispatchDraw(canvas);
	}

}
