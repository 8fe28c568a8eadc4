package com.weltabex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter made of three sections: header rows, content rows and footer rows.
 * Subclasses count and bind each section with positions relative to that section; the view types
 * they give are kept apart per section here.
 */
public abstract class HeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_RANGE = 1000;
    private static final int HEADER_TYPE_BASE = 0;
    private static final int CONTENT_TYPE_BASE = TYPE_RANGE;
    private static final int FOOTER_TYPE_BASE = 2 * TYPE_RANGE;

    @Override
    public final int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            return HEADER_TYPE_BASE + getHeaderItemViewType(position);
        }
        if (position < headerCount + contentCount) {
            return CONTENT_TYPE_BASE + getContentItemViewType(position - headerCount);
        }
        return FOOTER_TYPE_BASE + getFooterItemViewType(position - headerCount - contentCount);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE_BASE) {
            return onCreateFooterItemViewHolder(parent, viewType - FOOTER_TYPE_BASE);
        }
        if (viewType >= CONTENT_TYPE_BASE) {
            return onCreateContentItemViewHolder(parent, viewType - CONTENT_TYPE_BASE);
        }
        return onCreateHeaderItemViewHolder(parent, viewType - HEADER_TYPE_BASE);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder(holder, position - headerCount);
        } else {
            onBindFooterItemViewHolder(holder, position - headerCount - contentCount);
        }
    }

    /** The header row's view type (0 to 999); one type by default. */
    protected int getHeaderItemViewType(int position) {
        return 0;
    }

    /** The content row's view type (0 to 999); one type by default. */
    protected int getContentItemViewType(int position) {
        return 0;
    }

    /** The footer row's view type (0 to 999); one type by default. */
    protected int getFooterItemViewType(int position) {
        return 0;
    }

    /** Tells the list that footer row {@code position} (relative to the footers) was added. */
    public final void notifyFooterItemInserted(int position) {
        notifyItemInserted(getHeaderItemCount() + getContentItemCount() + position);
    }

    /** Tells the list that footer row {@code position} (relative to the footers) was removed. */
    public final void notifyFooterItemRemoved(int position) {
        notifyItemRemoved(getHeaderItemCount() + getContentItemCount() + position);
    }

    protected abstract int getHeaderItemCount();

    protected abstract int getFooterItemCount();

    protected abstract int getContentItemCount();

    protected abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType);

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position);

    protected abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);
}
