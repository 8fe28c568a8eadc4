/*
 * Builds a FrameLayout holding five bare views with the ids the header animator looks up, hands it
 * to HeaderTabScrollAnimator, and drives translateTab at scroll offsets 0, bar/2 and 3*bar. It
 * checks the tab strip's translation, the overlay's visibility and alpha, the header background's
 * translation and the child order of the root. bar is the action bar size and tab is the tab strip
 * height, both read from the activity's resources, so the expectations hold for any screen
 * density.
 */
package com.weltabex.meterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.weltabex.R;
import com.weltabex.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderTabScrollAnimatorTest {

    @Test
    public void theTabStripFollowsTheScrollAndThePagerComesUnderTheHeaderOnceScrolled() {
        // A real set-up activity supplies the resources and theme that Util.getActionBarSize and
        // the dimension lookup read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // Views are added in array order, so before any scroll pager_wrapper is child 0 and
        // pagerTitleStripContainer is child 4.
        int[] ids = {R.id.pager_wrapper, R.id.headerBackgroundContainer, R.id.toolbar_layout, R.id.overlay,
                R.id.pagerTitleStripContainer};
        for (int id : ids) {
            View child = new View(activity);
            child.setId(id);
            root.addView(child);
        }
        HeaderTabScrollAnimator animator = new HeaderTabScrollAnimator(activity, root, new Toolbar(activity));
        // The orientation is set first because the flexible space height is checked right after
        // it, and in portrait that height is tab + bar.
        animator.refreshHeaderOrientation(Configuration.ORIENTATION_PORTRAIT);
        int bar = Util.getActionBarSize(activity);
        int tab = activity.getResources().getDimensionPixelSize(R.dimen.tab_strip_height);
        assertEquals(tab + bar, animator.getFlexibleSpaceHeight());
        assertEquals(View.GONE, root.findViewById(R.id.overlay).getVisibility());

        View tabs = root.findViewById(R.id.pagerTitleStripContainer);
        animator.translateTab(0, false);
        // With no scroll the strip sits a full action bar height down, so its translation equals
        // bar.
        assertEquals(bar, tabs.getTranslationY(), 0.01f);
        assertSame(root.findViewById(R.id.pager_wrapper), root.getChildAt(0));

        // Halfway through the bar the strip has risen by the scroll, to bar - bar/2, and the
        // overlay alpha is the scroll over the tab height, (bar/2)/tab.
        animator.translateTab(bar / 2, false);
        assertEquals(bar - bar / 2, tabs.getTranslationY(), 0.01f);
        assertEquals((float) (bar / 2) / tab, root.findViewById(R.id.overlay).getAlpha(), 0.01f);
        // Once scrolled, the header background is moved to index 0 and the tab strip to the last
        // index, so the pager no longer sits first.
        assertSame(root.findViewById(R.id.headerBackgroundContainer), root.getChildAt(0));
        assertSame(tabs, root.getChildAt(4));

        // Scrolling past the bar clamps the strip at 0, and the header moves up by half the scroll
        // (-3*bar/2) but never below tab - bar, whichever is larger.
        animator.translateTab(bar * 3, false);
        assertEquals(0f, tabs.getTranslationY(), 0.01f);
        assertEquals(Math.max(-bar * 3 / 2, tab - bar), root.findViewById(R.id.headerBackgroundContainer).getTranslationY(), 0.01f);
    }
}
