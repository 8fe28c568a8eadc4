/*
 * Adds spacing around RecyclerView items: half the gap on each side and a full gap below every
 * item, with special offsets for the item at adapter position 0 that depend on the header, notice
 * and ads flags.
 */
package com.weltabex.meterial;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltabex.logs.print.LogUtil;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * Used only in the log line; it has no effect on offsets.
     */
    private int type = 0;
    private boolean useHeader;
    private boolean useNotice;

    /**
     * False until setGoogleAds is called.
     */
    private boolean googleAds;

    public SpacesItemDecoration(int space, boolean useHeader) {
        this.space = space;
        this.useHeader = useHeader;
    }

    public SpacesItemDecoration(int space, boolean useHeader, boolean useNotice) {
        this.space = space;
        this.useHeader = useHeader;
        this.useNotice = useNotice;
    }

    public SpacesItemDecoration(int space, int type, boolean useHeader) {
        this.space = space;
        this.type = type;
        this.useHeader = useHeader;
    }

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the gap on each side lets neighbouring items share one full gap; space 16 gives 8
        // left, 8 right and 16 below.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;

        // With a header, position 0 gets zero sides when notice is on, and its bottom is also
        // zeroed when ads are on; without notice it gets a top gap unless ads are on.
        if (useHeader) {
            if (parent.getChildAdapterPosition(view) == 0) {
                LogUtil.INSTANCE.info("SpacesItemDecoration", "parent.getChildAdapterPosition(view) : " + parent.getChildAdapterPosition(view));
                if (useNotice) {
                    outRect.left = 0;
                    outRect.right = 0;
                    if (googleAds)
                        outRect.bottom = 0;
                } else {
                    if (!googleAds)
                        outRect.top = space;
                }
            }
        } else {
            // Without a header, position 0 always gets a top gap, and notice zeroes its sides.
            if (parent.getChildAdapterPosition(view) == 0) {
                LogUtil.INSTANCE.info("SpacesItemDecoration", "parent.getChildAdapterPosition(view) : " + parent.getChildAdapterPosition(view));
                outRect.top = space;
                if (useNotice) {
                    LogUtil.INSTANCE.info("SpacesItemDecoration", "parent.getChildAdapterPosition(view) : " + parent.getChildAdapterPosition(view));
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        }

        LogUtil.INSTANCE.info("SpacesItemDecoration", "SpacesItemDecoration > getItemOffsets > type : " + type + " , space : " + space);
    }

    /**
     * Takes effect the next time RecyclerView asks for item offsets.
     */
    public void setUseNotice(boolean useNotice) {
        this.useNotice = useNotice;
    }

    public void setGoogleAds(boolean googleAds) {
        this.googleAds = googleAds;
    }
}
