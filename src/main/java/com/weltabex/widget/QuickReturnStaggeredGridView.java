/*
 * Extends a staggered grid so callers can measure the total content height and the current scroll
 * offset. measureItems inflates and measures every adapter item at natural size, keeping running
 * offsets and the total. getListHeight returns that total, or -1 after construction or
 * resetHeight. measureScrollY depends on itemCount from the last measureItems call.
 */
package com.weltabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.weltabex.common.logging.AppLogger;

public class QuickReturnStaggeredGridView extends StaggeredGridView {

    private final String TAG = "QuickReturnStaggeredGridView";


    private int itemCount;
    /**
     * Each entry is the summed height of all earlier items. For heights 100 and 80, the offsets
     * are 0 and 100 and the total is 180.
     */
    private int[] itemOffsets;
    private boolean measured = false;

    /**
     * resetHeight sets this back to -1 but leaves measured true.
     */
    private int totalHeight = -1;


    public QuickReturnStaggeredGridView(Context context) {
        super(context);
    }

    public QuickReturnStaggeredGridView(Context context, AttributeSet ats) {
        super(context, ats);
    }

    public int measureScrollY(boolean miniTopBar) {
        int nScrollY = 0;
        try {
            int position = this.getFirstVisiblePosition();
            View mFirstChild = getChildAt(0);

            if (mFirstChild != null) {
                int mGridView_TopChildsTop = mFirstChild.getTop();
                if (!miniTopBar) {
                    position++;
                    // Before measureItems runs, itemCount is 0, so this clamps position to -1.
                    if (position > itemCount - 1) {
                        position = itemCount - 1;
                    }
                }

                int nViewPosition = 0;
                if (position != 0) {
                    nViewPosition = mFirstChild.getId() + 1;
                }
                // The first term is multiplied by zero, so the result is the negation of the base
                // grid's getDistanceToTop().
                nScrollY = nViewPosition * 0 - getDistanceToTop();
                AppLogger.INSTANCE.log("qrview", "QuickReturnStaggeredGridView > computeScrollY > nScrollY : " + nScrollY + " , getDistanceToTop : " + getDistanceToTop());
            }
        } catch (Exception ex) {
            // On any exception the method returns 0.
            AppLogger.INSTANCE.error("QuickReturnStaggeredGridView", ex);
        }
        return nScrollY;
    }

    public int getListHeight() {
        return totalHeight;
    }

    public void resetHeight() {
        this.totalHeight = -1;
        AppLogger.INSTANCE.log("qrview", "QuickReturnStaggeredGridView > reset > mHeight : " + totalHeight);
        // The base class also scrolls the grid back to the top.
        super.resetToTop();
    }

    public void measureItems() {
        this.totalHeight = 0;
        // measure items and save height and offset from beginning of list to the item
        itemCount = this.getAdapter().getCount();
        itemOffsets = new int[itemCount];

        AppLogger.INSTANCE.log("qrview", "QuickReturnStaggeredGridView > computeScrollY > mItemCount : " + itemCount);
        for (int i = 0; i < itemCount; i++) {
            // With no recycled view, this creates a new view for each item, so the cost grows with
            // the item count.
            View item = this.getAdapter().getView(i, null, this);
            // Both specs are UNSPECIFIED, so heights are each item's natural size, not its size in
            // a column.
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            itemOffsets[i] = totalHeight;
            totalHeight += item.getMeasuredHeight();
        }
        measured = true;
    }

    public boolean isMeasured() {
        return measured;

    }


}
