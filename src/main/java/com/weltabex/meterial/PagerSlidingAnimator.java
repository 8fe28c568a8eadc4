/*
 * Slides a view back to its place from one view-width to the right over 300 ms, slowing as it
 * goes, and calls the listener when it arrives. isAnimating is true from the start of the slide
 * until then.
 */
package com.weltabex.meterial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides a list in from the right edge when its pager page opens, and says when it has arrived.
 */
public class PagerSlidingAnimator {

	public interface OnAnimationEndedListener {
		void onAnimationEnded();
	}

	private static final long DURATION = 300L;

	private final View mView;
	private OnAnimationEndedListener mListener;
	private boolean mAnimating;

	public PagerSlidingAnimator(View view) {
		mView = view;
	}

	public void setOnAnimationEndedListener(OnAnimationEndedListener listener) {
		mListener = listener;
	}

	public boolean isAnimating() {
		return mAnimating;
	}

	public void animate() {
		if (mView == null) {
			return;
		}
		mAnimating = true;
		// The listener is cleared before cancel, because cancelling fires the old listener's end,
		// which would reset mAnimating and report an early arrival.
		mView.animate().setListener(null);
		mView.animate().cancel();
		// A view that has not been laid out yet has width 0, so it does not move.
		mView.setTranslationX(mView.getWidth());
		mView.animate().translationX(0f).setDuration(DURATION).setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mAnimating = false;
						mView.animate().setListener(null);
						if (mListener != null) {
							mListener.onAnimationEnded();
						}
					}
				}).start();
	}
}
