/*
 * Reserves the drawable's intrinsic height under every row except the adapter's last, and paints
 * the drawable into that gap across the list's width inside its padding. getItemOffsets and onDraw
 * apply the same rule, so the drawing lands in the space set aside for it.
 */
package com.weltabex.meterial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a line below each row of a vertical list but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;

	public DividerItemDecoration(Context context, int drawableResId) {
		mDivider = ContextCompat.getDrawable(context, drawableResId);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// With no adapter, last is -1 and no row gets a gap; with 5 items, last is 4 and rows 0 to
		// 3 get one.
		int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
		if (position != RecyclerView.NO_POSITION && position < last) {
			outRect.bottom = mDivider.getIntrinsicHeight();
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			// Rows with no adapter position, such as ones being removed, are skipped.
			if (position == RecyclerView.NO_POSITION || position >= last) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + params.bottomMargin;
			mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
			mDivider.draw(canvas);
		}
	}
}
