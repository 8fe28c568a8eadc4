/*
 * Design-library TabLayout subclass that fills tab texts from a PagerAdapter. After rotation back
 * to portrait, it selects the current tab again when the strip's scroll offset differs from the
 * one saved when the orientation left portrait.
 */
package com.weltabex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.weltabex.common.logging.AppLogger;

public class TabLayout extends android.support.design.widget.TabLayout  {
    /**
     * Horizontal scroll offset recorded on each change to a non-portrait orientation and compared
     * on the next change back to portrait.
     */
    private int lastScrollX = 0;

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int currentPosition = getSelectedTabPosition();
                int scrollX = this.getScrollX();
                int scrollY = this.getScrollY();

                // Example: landscape saved 0 and the strip is now at 240, so the current tab's
                // select is called; equal offsets leave the tabs alone. A null tab or any other
                // error is logged.
                if (scrollX != lastScrollX) {
                    this.getTabAt(currentPosition).select();
                }
            } else {
                lastScrollX = this.getScrollX();
                int scrollY = this.getScrollY();
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error(TabLayout.class.getSimpleName(), e);
        }
    }

    public void setupTitles(PagerAdapter pagerAdapter) {
        try {
            // Each existing tab takes the adapter's title for its index. An exception, such as a
            // missing tab, stops the loop and is logged.
            for (int i = 0; i < getTabCount(); i++) {
                getTabAt(i).setText(pagerAdapter.getPageTitle(i));
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error(TabLayout.class.getSimpleName(), e);
        }
    }
}
