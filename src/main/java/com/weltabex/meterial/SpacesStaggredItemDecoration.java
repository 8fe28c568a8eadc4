/*
 * Gives each staggered-grid cell its offsets. A column takes a share of space on each side, so
 * that neighbouring cells together leave one full space and both outer edges get space. Full-span
 * cells get space on both sides, and every cell gets space below. The first adapter item then
 * follows the header, notice and ads flags.
 */
package com.weltabex.meterial;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * The gaps of the media grid: {@code space} between columns, at both outer edges and below each
 * item. The first item follows the same header, notice and ads rules as SpacesItemDecoration.
 */
public class SpacesStaggredItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount;
    private boolean useHeader;
    private boolean useNotice;
    private boolean googleAds;

    public SpacesStaggredItemDecoration(int space, int spanCount, boolean useHeader) {
        this.space = space;
        this.spanCount = spanCount;
        this.useHeader = useHeader;
    }

    public void setSpanCount(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    public void setUseNotice(boolean useNotice) {
        this.useNotice = useNotice;
    }

    public void setGoogleAds(boolean googleAds) {
        this.googleAds = googleAds;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = 0;
        boolean fullSpan = false;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // The span index can be negative before the item is laid out, so it is clamped to
            // column 0.
            column = Math.max(lp.getSpanIndex(), 0);
            fullSpan = lp.isFullSpan();
        }
        // Guards the divisions below against a span count of zero.
        int columns = Math.max(spanCount, 1);
        if (fullSpan) {
            outRect.left = space;
            outRect.right = space;
        } else {
            // With space 12 and 3 columns, columns 0, 1 and 2 get left 12, 8 and 4 and right 4, 8
            // and 12, so each inner gap is 4+8=12.
            outRect.left = space - column * space / columns;
            outRect.right = (column + 1) * space / columns;
        }
        outRect.bottom = space;

        if (parent.getChildAdapterPosition(view) == 0) {
            if (useHeader) {
                // With a header, a notice as the first item runs edge to edge; when ads are on it
                // also loses its bottom gap.
                if (useNotice) {
                    outRect.left = 0;
                    outRect.right = 0;
                    if (googleAds) {
                        outRect.bottom = 0;
                    }
                } else if (!googleAds) {
                    outRect.top = space;
                }
            } else {
                outRect.top = space;
                if (useNotice) {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        }
    }
}
