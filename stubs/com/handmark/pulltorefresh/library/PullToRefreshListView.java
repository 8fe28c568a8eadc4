// Stand-in for Android-PullToRefresh's PullToRefreshListView (library not served): a ListView with
// the id android.R.id.list inside PullToRefreshBase. As in the library, the list's first row is the
// pull header (not selectable), so the caller's rows start at position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private android.widget.TextView emptyText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view the list shows while it has no rows. */
    public void setEmptyView(android.view.View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    /** Shows text while the list has no rows. */
    public void enableEmptyView(String text) {
        if (emptyText == null) {
            emptyText = new android.widget.TextView(getContext());
            emptyText.setGravity(android.view.Gravity.CENTER);
            addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        emptyText.setText(text);
        getRefreshableView().setEmptyView(emptyText);
    }

    public void disableEmptyView() {
        getRefreshableView().setEmptyView(null);
    }

    public void setOnScrollListener(android.widget.AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
