package com.weltabex.meterial;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The grid of the media lists: a StaggeredGridLayoutManager whose vertical scrolling can be
 * switched off.
 */
public class CustomGridLayoutManager extends StaggeredGridLayoutManager {
	private boolean scrollEnabled = true;

	public CustomGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	@Override
	public boolean canScrollVertically() {
		return scrollEnabled && super.canScrollVertically();
	}
}
