/*
 * Supplies fragment pages for a ViewPager. Position 0 is an ad list fragment in history mode
 * covering all ad kinds, and position 1 is a new RegisterQnAFragment.
 */
package kr.co.cyvevia.sdk.offerwall.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;
import kr.co.cyvevia.sdk.offerwall.ui.fragments.CommonAdListFragment;
import kr.co.cyvevia.sdk.offerwall.ui.fragments.RegisterQnAFragment;

public class ActionMoreTabAdapter extends FragmentStatePagerAdapter {
    public final int count;

    public ActionMoreTabAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.count = behavior;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // A state pager adapter calls getItem whenever a page needs a fragment, so each call
        // builds a new instance instead of reusing one; only positions 0 and 1 return a fragment.
        switch (position) {
            case 0:
                return CommonAdListFragment.newInstance(OFFERWALL_DISPLAY_KIND.HISTORY_MODE, PARAM_AD_KIND.ALL);
            case 1:
                return new RegisterQnAFragment();
            default:
                return null;
        }
    }
}
