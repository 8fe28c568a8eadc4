/*
 * Paints a horizontal separator under feed list items in a RecyclerView, using colors and sizes
 * from the feed theme of the configured unit. On each onDraw pass it walks the layout manager's
 * attached children. It skips an item if its own view type is a UI view type, if the next visible
 * sibling's view type is one, or if the item is hidden or has zero height. One drawable is reused
 * across passes, and only its color and bounds change.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;

import org.jetbrains.annotations.NotNull;

public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final ColorDrawable dividerDrawable;
    @NonNull
    private final FeedConfig feedConfig;
    @NonNull
    private final LinearLayoutManager layoutManager;

    public FeedDividerItemDecoration(@NonNull FeedConfig feedConfig, @NonNull LinearLayoutManager layoutManager) {
        this.feedConfig = feedConfig;
        this.layoutManager = layoutManager;
        dividerDrawable = new ColorDrawable();
    }

    /**
     * Looks up the theme on every pass, so a theme change takes effect on the next redraw. The
     * left and right edges are inset by padding plus the theme margin; for example, width 1080, no
     * padding and a 48px margin give left 48 and right 1032.
     */
    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        BuzzAdFeedTheme theme = FeedThemeManager.get(feedConfig.getUnitId());
        dividerDrawable.setColor(resolveSeparatorColor(parent.getContext(), theme));
        int horizontalMargin = parent.getContext().getResources().getDimensionPixelSize(theme.getSeparatorHorizontalMargin());
        final int left = parent.getPaddingLeft() + horizontalMargin;
        final int right = parent.getWidth() - parent.getPaddingRight() - horizontalMargin;

        final int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            final View child = layoutManager.getChildAt(i);
            int currentItemViewType = layoutManager.getItemViewType(child);

            // find next visible child for checking view type
            View nextVisibleChild = findNextVisibleChild(parent, i);
            // No divider is drawn above an item with a UI view type, so an item followed by one is
            // skipped. When there is no visible next child, as for the last item, only the current
            // item's type decides.
            if (nextVisibleChild != null && FeedListItem.isUiViewType(layoutManager.getItemViewType(nextVisibleChild))) {
                continue;
            }
            if (FeedListItem.isUiViewType(currentItemViewType)) {
                continue;
            }
            // Items that are GONE, INVISIBLE or not yet measured get no divider.
            if (child.getVisibility() != View.VISIBLE || child.getMeasuredHeight() == 0) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts just below the item's bottom margin and is as tall as the theme's
            // separator height; for example, bottom 300, margin 0 and a 2px height give top 300
            // and bottom 302.
            int top = child.getBottom() + params.bottomMargin;
            int height = parent.getContext().getResources().getDimensionPixelSize(theme.getSeparatorHeight());
            int bottom = height + top;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    /**
     * Recursively scans the parent's child indices after index, skipping children that are not
     * VISIBLE, and returns null once it runs past the last child.
     */
    @Nullable
    private View findNextVisibleChild(ViewGroup viewGroup, int index) {
        final int nextViewIndex = index + 1;
        if (nextViewIndex >= viewGroup.getChildCount()) {
            return null;
        }
        View nextView = viewGroup.getChildAt(nextViewIndex);
        if (nextView.getVisibility() == View.VISIBLE) {
            return nextView;
        }
        return findNextVisibleChild(viewGroup, nextViewIndex);
    }

    @ColorInt
    private int resolveSeparatorColor(Context context, BuzzAdFeedTheme theme) {
        return ContextCompat.getColor(context, theme.getSeparatorColor());
    }
}
