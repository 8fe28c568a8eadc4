/*
 * Tab listener that moves the activity's vpAdList pager to the page with the same index as the
 * selected tab; unselecting or reselecting a tab does nothing.
 */
package internal.offerwall.sdk.impl.modules.ui.listener;

import com.google.android.material.tabs.TabLayout;

import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;

/**
 * Shows the ad type page of the selected tab.
 */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final PointClickOfferwallMainActivity activity;

    public TabSelectedListener(PointClickOfferwallMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions and pager pages must share one order for this to show the right page.
        activity.vpAdList.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
