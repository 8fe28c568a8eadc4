/*
 * ViewPager adapter that inflates a page for each entry of adItems, filling in the ad's name,
 * reward and reward unit, and opens AdItemDetailActivity with that ad under the "selected_ad_item"
 * extra when a page is tapped. The adapter adds and removes the page views itself, and each page
 * view is its own key.
 */
package internal.offerwall.sdk.impl.modules.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;
import kr.co.cyvevia.sdk.offerwall.ui.activities.AdItemDetailActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;

/**
 * The full-screen offerwall: one page an ad; a page opens the ad's detail screen.
 */
public class InterstitialAdapter extends PagerAdapter {
    /**
     * Callers fill this list and must then call notifyDataSetChanged, since ViewPager rejects a
     * count that changes without notice.
     */
    public final List<AdItem> adItems = new ArrayList<>();
    private final PointClickOfferwallMainActivity activity;

    public InterstitialAdapter(PointClickOfferwallMainActivity activity, ViewPager viewPager) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return adItems.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all pages from the
        // current list instead of keeping stale ones.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AdItem adItem = adItems.get(position);
        View page = LayoutInflater.from(activity).inflate(R.layout.item_pointclick_interstitial, container, false);
        ((TextView) page.findViewById(R.id.tv_ad_title)).setText(adItem.getAdName());
        ((TextView) page.findViewById(R.id.tv_join_ad_profit)).setText(adItem.getRewardView());
        ((TextView) page.findViewById(R.id.tv_join_ad_profit_unit)).setText(adItem.getRewardUnit());
        // The listener captures this page's ad, so it opens that item even if the list changes
        // later.
        page.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, AdItemDetailActivity.class).putExtra("selected_ad_item", adItem)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
