package internal.offerwall.sdk.impl.modules.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;
import kr.co.cyvevia.sdk.offerwall.ui.fragments.CommonAdListFragment;

/**
 * The offerwall's ad type pages (all, participation, shopping): one ad list each, as cards
 * (first tab kind) or as a list (second tab kind).
 */
public class AdPagerAdapter extends FragmentStatePagerAdapter {
    private static final PARAM_AD_KIND[] KINDS = {PARAM_AD_KIND.ALL, PARAM_AD_KIND.PARTICIPATE, PARAM_AD_KIND.SHOPPING};

    private final int count;
    private final OFFERWALL_DISPLAY_KIND tabKind;

    public AdPagerAdapter(@NonNull FragmentManager fm, int count, OFFERWALL_DISPLAY_KIND displayKind) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        this.tabKind = displayKind == OFFERWALL_DISPLAY_KIND.LIST_MODE
                ? OFFERWALL_DISPLAY_KIND.ACTION_MORE_TAB2 : OFFERWALL_DISPLAY_KIND.ACTION_MORE_TAB1;
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // with the type tabs hidden there are two pages, both of every ad
        PARAM_AD_KIND kind = count == KINDS.length ? KINDS[position] : PARAM_AD_KIND.ALL;
        return CommonAdListFragment.newInstance(tabKind, kind);
    }
}
