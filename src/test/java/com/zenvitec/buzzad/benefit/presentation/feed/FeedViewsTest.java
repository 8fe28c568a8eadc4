/*
 * Checks feed widgets and helpers built straight on a Robolectric activity, without the server or
 * SDK start the other feed tests use. Each test builds one view or helper, drives it by calls,
 * clicks or scrolls, and asserts theme colours, visibility, text or the intent it starts. Where a
 * change depends on posted work, a delay or an animation, the main looper is advanced with idle or
 * idleFor before asserting.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme;
import com.zenvitec.buzzad.benefit.presentation.InquiryUrlBuilder;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager;
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter;
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FilterAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.DefaultBaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbar;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.DefaultToolbarMenu;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.NumberNotificationMenuLayout;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultRewardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class FeedViewsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The banner's link takes the theme's primary colour and opens the privacy policy page. */
    @Test
    public void privacyPolicyBannerOpensThePolicy() {
        FeedPrivacyPolicyBanner banner = new FeedPrivacyPolicyBanner(activity);
        TextView link = banner.findViewById(R.id.privacyPolicyLink);
        // colorPrimary(activity) yields a resolved colour int, the kind getCurrentTextColor
        // returns, unlike getColorPrimary at 272, which is passed to ContextCompat.getColor as a
        // resource id.
        assertEquals(BuzzAdTheme.getGlobalTheme().colorPrimary(activity), link.getCurrentTextColor());

        link.performClick();
        // Robolectric records activities started from this activity; the click must have started a
        // view intent whose data is the policy URL string resource.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.bz_privacy_policy_url), opened.getDataString());
    }

    /** The pop button wears the theme and shrinks once the feed scrolls (the feed shows it: BuzzAdFeedTest). */
    @Test
    public void optInAndShowPopButton() {
        OptInAndShowPopButton button = new OptInAndShowPopButton(activity);
        // The button is attached as content view so it gets laid out, and idling runs work posted
        // during setup before its tint is read.
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContextCompat.getColor(activity, BuzzAdTheme.getGlobalTheme().getColorPrimary()),
                button.getBackgroundTintList().getDefaultColor());
        // Scrolling by 40 and then advancing the looper a full second lets any delayed or animated
        // shrink finish before isExtended is checked.
        button.onScroll(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(button.isExtended());
    }

    /** A toolbar menu's badge: a count up to nine as a number, more as nine-plus, none or a failed count hides it. */
    @Test
    public void toolbarMenuBadge() {
        FeedToolbar toolbar = new FeedToolbar(activity);
        NumberNotificationMenuLayout menu = new NumberNotificationMenuLayout(activity, R.drawable.bz_ic_reward, Color.RED);
        toolbar.addRightMenuButton(menu);
        toolbar.setTitle("Rewards");
        // The added menu layout becomes the first child of the toolbar's right menu container.
        assertEquals(menu, ((android.view.ViewGroup) toolbar.findViewById(R.id.toolbarRightMenuLayout)).getChildAt(0));

        // Each DefaultToolbarMenu wraps the same layout with a different count source. 7 shows as
        // the number, 12 switches to the nine-plus badge and hides the number, and an error hides
        // the whole badge layout.
        new DefaultToolbarMenu(menu, () -> Single.just(7)).updateNotificationBadge();
        assertEquals(View.VISIBLE, menu.getCountNotificationBadgeLayout().getVisibility());
        assertEquals("7", menu.getCountNotificationBadge().getText().toString());
        new DefaultToolbarMenu(menu, () -> Single.just(12)).updateNotificationBadge();
        assertEquals(View.VISIBLE, menu.getCountNotificationBadgeNinePlus().getVisibility());
        assertEquals(View.GONE, menu.getCountNotificationBadge().getVisibility());
        new DefaultToolbarMenu(menu, () -> Single.error(new Exception("offline"))).updateNotificationBadge();
        assertEquals(View.GONE, menu.getCountNotificationBadgeLayout().getVisibility());
    }

    /** The base reward notice shows the reward in its caption, the error view its title; the interstitial's feed link wears the primary colour. */
    @Test
    public void rewardNoticeErrorViewAndFeedLink() {
        DefaultBaseRewardNotificationAdapter adapter = new DefaultBaseRewardNotificationAdapter();
        View notice = adapter.onCreateView(activity, new FrameLayout(activity));
        // Binding 30 should give the caption resource formatted with 30.
        adapter.onBindView(notice, 30);
        assertEquals(activity.getString(R.string.bz_feed_base_reward_banner_notification_caption, 30),
                ((TextView) notice.findViewById(R.id.notificationTitle)).getText().toString());

        View error = new DefaultFeedErrorViewHolder().getErrorView(activity);
        assertEquals(activity.getString(R.string.bz_feed_error_view_title),
                ((TextView) error.findViewById(R.id.feedErrorTitle)).getText().toString());

        InterstitialToFeedLayout link = new InterstitialToFeedLayout(activity);
        assertEquals(BuzzAdTheme.getGlobalTheme().colorPrimary(activity),
                ((TextView) link.findViewById(R.id.navigationTitleText)).getCurrentTextColor());
    }

    /** The filter bar selects its first filter; tapping another reports it once, tapping it again does nothing. */
    @Test
    public void filterBar() {
        FilterAdapter adapter = new FilterAdapter(activity, BuzzAdFeedTheme.getDefault());
        // With no filters set the adapter has no items; after setFilters it has one, the whole
        // bar, whose children are the filter labels in order.
        assertEquals(0, adapter.getItemCount());
        List<FeedFilter> changes = new ArrayList<>();
        adapter.setFilters(List.of(new FeedFilter("all", "All"), new FeedFilter("click", "Click")));
        // The listener is attached after setFilters, so only the taps below can reach it.
        adapter.setOnFilterChangedListener(changes::add);
        assertEquals(1, adapter.getItemCount());

        ViewGroup bar = (ViewGroup) adapter.onCreateViewHolder(new FrameLayout(activity), 0).itemView;
        TextView all = (TextView) bar.getChildAt(0), click = (TextView) bar.getChildAt(1);
        // The selected first filter shows the overlay text colour, while an unselected one shows
        // the theme's primary colour.
        assertEquals(ContextCompat.getColor(activity, R.color.bz_text_overlay), all.getCurrentTextColor());
        assertEquals(BuzzAdTheme.getGlobalTheme().colorPrimary(activity), click.getCurrentTextColor());

        click.performClick();
        // The second tap hits the filter already selected, so it adds nothing and the list holds a
        // single change.
        click.performClick();
        assertEquals(List.of(new FeedFilter("click", "Click")), changes);
        assertFalse(all.isSelected());
    }

    /** The reward view swaps to the participated icon by its drawable state and drops its padding once text and image are gone. */
    @Test
    public void rewardView() {
        DefaultRewardView view = new DefaultRewardView(activity);
        // Passing null for both drawables still leaves an image drawable, since
        // getDrawable().getCurrent() below is called on it.
        view.setRewardImageDrawable(null, null);
        view.setRewardText("120P");
        view.showRewardImage(DefaultRewardView.ImageType.Default);
        // getCurrent returns the drawable picked for the view's present state, so distinct objects
        // before and after showing Participated show that the state changed.
        android.graphics.drawable.Drawable reward = view.getRewardImageView().getDrawable().getCurrent();
        view.showRewardImage(DefaultRewardView.ImageType.Participated);
        android.graphics.drawable.Drawable participated = view.getRewardImageView().getDrawable().getCurrent();
        assertFalse(reward == participated);
        assertEquals("120P", view.rewardTextView().getText().toString());

        // Null text plus a null image type leaves nothing to show, and the padding view is then
        // gone.
        view.setRewardText(null);
        view.showRewardImage(null);
        assertEquals(View.GONE, view.findViewById(R.id.rewardPadding).getVisibility());
    }

    /** The ticker shows its layout, then after its delay pushes the message past the visible width. */
    @Test
    public void nativeAdTicker() {
        FrameLayout layout = new FrameLayout(activity);
        // The layout starts hidden, so the VISIBLE check proves setTickerView showed it.
        layout.setVisibility(View.GONE);
        TextView text = new TextView(activity);
        layout.addView(text);
        activity.setContentView(layout);
        new NativeAdTickerManager().setTickerView(layout, text, "Naver Pay points");
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Advancing by exactly DELAY lets the delayed step run, after which the text begins with
        // SPACE_STRING and ends with the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NativeAdTickerManager.DELAY));
        String shown = text.getText().toString();
        assertTrue(shown.startsWith(NativeAdTickerManager.SPACE_STRING) && shown.endsWith("Naver Pay points"));
    }

    /** The inquiry page is for a known user: its address names the unit, app and user; without a user id there is none. */
    @Test
    public void inquiryPageUrl() {
        UserProfile user = new UserProfile.Builder().userId("user-7").build();
        // Parsed as a Uri so the three query parameters can be read one by one.
        android.net.Uri url = android.net.Uri.parse(InquiryUrlBuilder.buildPageUrl(activity, "unit-1", "app-2", user));
        assertEquals("unit-1", url.getQueryParameter("unit_id"));
        assertEquals("app-2", url.getQueryParameter("app_id"));
        assertEquals("user-7", url.getQueryParameter("user_id"));
        // A profile built without a user id yields a null page URL.
        assertNull(InquiryUrlBuilder.buildPageUrl(activity, "unit-1", "app-2", new UserProfile.Builder().build()));
    }
    /** The new shopping ad row shows a discounted product's price, its original price and the discount; without a discount only the price, and no compare button without its URL. */
    @Test
    public void cpsAdRowPrices() {
        // A local activity hides the field of the same name; it is used the same way.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter adapter = new com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter();
        // The price, discount and compare views asserted below belong to the new row layout
        // switched on here.
        adapter.setNewUiEnabled(true);
        FrameLayout parent = new FrameLayout(activity);
        // Gson's fromJson reads leniently, which accepts these unquoted names and single-quoted
        // strings. The first product is discounted from 10000 to 8000, that is (10000 - 8000) /
        // 10000 = 20%, and has a compare URL; the second has only a price.
        String[] products = {
                "{price: 10000, discounted_price: 8000, price_check_url: 'https://compare.example/1'}",
                "{price: 5000}",
        };
        List<View> rows = new ArrayList<>();
        for (String product : products) {
            // Each product is spliced into a full cps ad with a NATIVE creative and turned into an
            // Ad, and each is bound to its own new holder.
            com.zenvitec.lib.apiclient.feature.ad.AdEntity entity = new com.google.gson.Gson().fromJson(
                    "{id: 1, landing_reward: 5, revenue_type: 'cps', product: " + product + ", creative: {type: 'NATIVE', title: 'Ad', click_url: 'https://landing.example/1'}}",
                    com.zenvitec.lib.apiclient.feature.ad.AdEntity.class);
            com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter.NativeAdViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, new com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd("71", com.zenvitec.buzzad.benefit.core.models.Ad.from(entity)));
            rows.add(holder.itemView);
        }
        // Prices are shown with thousands separators and the won suffix, and the discounted price
        // is the main one.
        assertEquals("8,000 won", ((TextView) rows.get(0).findViewById(R.id.textPrice)).getText().toString());
        assertEquals("10,000 won", ((TextView) rows.get(0).findViewById(R.id.textOriginalPrice)).getText().toString());
        assertEquals("20%", ((TextView) rows.get(0).findViewById(R.id.textDiscountRatio)).getText().toString());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.comparePriceButton).getVisibility());
        // The second product has no discounted price and no price_check_url, so only its price
        // shows and the original price, ratio and compare button are gone.
        assertEquals("5,000 won", ((TextView) rows.get(1).findViewById(R.id.textPrice)).getText().toString());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.textOriginalPrice).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.textDiscountRatio).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.comparePriceButton).getVisibility());
    }
}
