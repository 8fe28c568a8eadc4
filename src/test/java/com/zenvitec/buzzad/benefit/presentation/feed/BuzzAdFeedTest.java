/*
 * Robolectric tests drive BuzzAdFeed from load through the screens it opens, against a local
 * AdServiceServer. Each test registers feed configs, ads and articles by unit id on the server,
 * then builds a feed from a FeedConfig. It then either loads the feed, with the listener adding
 * "success" or the AdError to results, or shows it from a plain host activity. Robolectric only
 * records the started intent, so the test builds the screen activity from it and inspects its
 * views. find searches the view tree by type, layout gives a list a fixed size so its rows exist
 * as children, and asynchronous steps wait through FeedToolbarTest.await.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdFeedTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AdServiceServer server;
    /**
     * Shared across the listener's callbacks, so tests check outcomes by index in the order loads
     * finished.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(context);
        // Consent is granted for every test; loadErrors revokes it later to see the load fail.
        BuzzAdBenefit.getPrivacyPolicyManager().grantConsent();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private final BuzzAdFeed.FeedLoadListener listener = new BuzzAdFeed.FeedLoadListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onError(AdError error) { results.add(error); }
    };

    /**
     * Builds a tab's or filter's data object. For example, revenueTypes(true, "cpc") gives
     * {"ad":{"query_params":{"revenue_types":["cpc"]}},"content":{"enabled":true}}, which asks for
     * cpc ads plus articles.
     */
    private static JSONObject revenueTypes(boolean articles, String... types) throws Exception {
        return new JSONObject().put("ad", new JSONObject().put("query_params", new JSONObject().put("revenue_types", new JSONArray(types))))
                .put("content", new JSONObject().put("enabled", articles));
    }

    /**
     * Only exact path matches count, and any one recorded call is enough.
     */
    private boolean called(String path) {
        return server.calls.stream().anyMatch(call -> path.equals(call.get("path")));
    }

    /** load preloads the unit's tabs and succeeds; show opens the feed screen of the config's UiType with its tabs, the tab's ads and articles (a tap opens the article); tapping an ad reports the click and opens its landing, and the feed shows the reward the service paid. */
    @Test
    public void loadAndShow() throws Exception {
        // expires_at is in seconds, one day ahead. The Ads tab asks for cpc ads plus articles, and
        // the Shopping tab asks for cps ads with no articles.
        server.feedConfigs.put("81", new JSONObject().put("expires_at", System.currentTimeMillis() / 1000 + 86400)
                .put("config", new JSONObject().put("tabs", new JSONArray()
                        .put(new JSONObject().put("name", "Ads").put("data", revenueTypes(true, "cpc")))
                        .put(new JSONObject().put("name", "Shopping").put("data", revenueTypes(false, "cps"))))));
        List<JSONObject> ads = new ArrayList<>();
        // Each ad's revenue type decides which tab it appears in.
        ads.add(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10).put("revenue_type", "cpc"));
        ads.add(BuzzAdNativeTest.ad(server, 2, "NATIVE", 20).put("revenue_type", "cps"));
        server.ads.put("81", ads);
        server.articles.put("81", List.of(new JSONObject().put("id", "a1").put("title", "Article 1").put("landing_url", "https://example.com/1")
                .put("channel", new JSONObject().put("name", "News"))));
        FeedToolbarTest.signIn();

        FeedConfig config = new FeedConfig.Builder("81").uiType(FeedConfig.UiType.Fullscreen).build();
        BuzzAdFeed feed = new BuzzAdFeed.Builder().feedConfig(config).build();
        feed.load(listener);
        FeedToolbarTest.await(() -> results.size() == 1);
        assertEquals("success", results.get(0));
        assertTrue(feed.isAdAvailable());
        // 30 is the two ads' 10 and 20 added together.
        assertEquals(30, feed.getAvailableRewards());

        // Plain host activity whose started intents the shadow records.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        feed.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        // The feed screen is built from the recorded intent, since Robolectric does not launch it
        // on its own.
        Activity screen = Robolectric.buildActivity(FeedFullscreenActivity.class, intent).setup().get();
        ViewGroup root = screen.findViewById(R.id.bz_feed_container);
        // The first tab holds 2 rows: the cpc ad and the one article. The cps ad belongs to the
        // Shopping tab.
        FeedToolbarTest.await(() -> find(root, RecyclerView.class).getAdapter().getItemCount() == 2);
        TabLayout tabs = find(root, TabLayout.class);
        assertEquals(2, tabs.getTabCount());
        RecyclerView list = find(root, RecyclerView.class);
        // Without a measured and laid-out list the RecyclerView has no child views, and getChildAt
        // would return null.
        layout(list);
        NativeAdView adView = (NativeAdView) list.getChildAt(0);
        assertEquals("Ad 1", ((TextView) adView.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("Article 1", ((TextView) list.getChildAt(1).findViewById(R.id.textTitle)).getText().toString());
        assertEquals("News", ((TextView) list.getChildAt(1).findViewById(R.id.textChannel)).getText().toString());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, https);
        adView.findViewById(R.id.ctaView).performClick();
        // The click is reported to the server under the ad's id, 1.
        FeedToolbarTest.await(() -> called("/events/click/1"));
        assertEquals(Uri.parse("https://landing.example/1"), shadowOf(screen).getNextStartedActivity().getData());
        // The reward toast shows 10, ad 1's amount.
        FeedToolbarTest.await(() -> screen.getString(R.string.bz_feed_reward_result_success, 10).equals(ShadowToast.getTextOfLatestToast()));
        list.getChildAt(1).performClick();
        assertEquals(Uri.parse("https://example.com/1"), shadowOf(screen).getNextStartedActivity().getData());

        // The Shopping tab shows only the cps ad and no articles, so it has 1 row.
        tabs.getTabAt(1).select();
        FeedToolbarTest.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Ad 2", ((TextView) list.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
    }

    /** load fails with the service's error when the unit has no ads nor articles, and when the privacy policy is not accepted; the screen shows the error view, with a retry when the load failed. */
    @Test
    public void loadErrors() throws Exception {
        // Unit 82 has an empty ad list and no feed config of its own, so the default feed config
        // applies.
        server.ads.put("82", new ArrayList<>());
        FeedConfig config = new FeedConfig.Builder("82").uiType(FeedConfig.UiType.BottomSheet).build();
        BuzzAdFeed feed = new BuzzAdFeed.Builder().feedConfig(config).build();
        feed.load(listener);
        FeedToolbarTest.await(() -> results.size() == 1);
        assertEquals(AdError.AdErrorType.EMPTY_RESPONSE, ((AdError) results.get(0)).getAdErrorType());

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        feed.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBottomSheetActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FeedBottomSheetActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.feedErrorTitleView);
        // Waits until the error view is on screen with its text set.
        FeedToolbarTest.await(() -> title.isShown() && title.getText().length() > 0);
        assertEquals(screen.getString(R.string.bz_feed_error_view_title), title.getText().toString());
        // The default feed config's first tab has nothing: its button leads to the last tab, which has nothing either and no button.
        TextView button = screen.findViewById(R.id.feedErrorRetryButton);
        assertEquals(screen.getString(R.string.bz_feed_error_next_tab_button), button.getText().toString());
        button.performClick();
        TabLayout tabs = find(screen.findViewById(R.id.bz_feed_container), TabLayout.class);
        // After the button click, tab 1 is selected, the button is gone, and the error title is
        // shown again.
        FeedToolbarTest.await(() -> tabs.getSelectedTabPosition() == 1 && button.getVisibility() == View.GONE && title.isShown());

        // A load that fails (the service knows no ads of the unit) offers a retry, which shows the ads once there are.
        FeedConfig failing = new FeedConfig.Builder("84").adsAdapterClass(NewDesignAdsAdapter.class).build();
        BuzzAdFeed failingFeed = new BuzzAdFeed.Builder().feedConfig(failing).build();
        failingFeed.load(listener);
        FeedToolbarTest.await(() -> results.size() == 2);
        assertTrue(((AdError) results.get(1)).getAdErrorType() != AdError.AdErrorType.EMPTY_RESPONSE);
        failingFeed.show(app);
        Activity failingScreen = Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView retry = failingScreen.findViewById(R.id.feedErrorRetryButton);
        FeedToolbarTest.await(retry::isShown);
        assertEquals(failingScreen.getString(R.string.bz_feed_error_retry_button), retry.getText().toString());
        // The ads are registered before the retry, so the retried load finds one ad.
        server.ads.put("84", List.of(BuzzAdNativeTest.ad(server, 4, "NATIVE", 10)));
        retry.performClick();
        RecyclerView list = find(failingScreen.findViewById(R.id.bz_feed_container), RecyclerView.class);
        FeedToolbarTest.await(() -> list.isShown() && list.getAdapter().getItemCount() == 1);
        layout(list);
        // The config's ads adapter draws the ad rows.
        assertTrue(list.getChildAt(0).findViewById(R.id.rewardView) != null);

        // With consent revoked, the same feed that loaded before now fails. Its error is the third
        // result.
        BuzzAdBenefit.getPrivacyPolicyManager().revokeConsent();
        feed.load(listener);
        FeedToolbarTest.await(() -> results.size() == 3);
        assertTrue(results.get(2) instanceof AdError);
    }

    /** A tab with filters shows the filter bar, its first filter picked; picking another loads the tab's ads of that filter. */
    @Test
    public void filterBar() throws Exception {
        // One tab with two filters. "All" asks for cpc and cps ads; "Shopping" asks for cps only.
        server.feedConfigs.put("187", new JSONObject().put("expires_at", System.currentTimeMillis() / 1000 + 86400)
                .put("config", new JSONObject().put("tabs", new JSONArray().put(new JSONObject().put("name", "Ads").put("filters", new JSONArray()
                        .put(new JSONObject().put("name", "All").put("data", revenueTypes(false, "cpc", "cps")))
                        .put(new JSONObject().put("name", "Shopping").put("data", revenueTypes(false, "cps"))))))));
        server.ads.put("187", List.of(BuzzAdNativeTest.ad(server, 7, "NATIVE", 10).put("revenue_type", "cpc"),
                BuzzAdNativeTest.ad(server, 8, "NATIVE", 20).put("revenue_type", "cps")));
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new BuzzAdFeed.Builder().feedConfig(new FeedConfig.Builder("187").build()).build().show(app);
        Activity screen = Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup root = screen.findViewById(R.id.bz_feed_container);
        RecyclerView list = find(root, RecyclerView.class);
        // The first filter, All, matches both ads.
        FeedToolbarTest.await(() -> list.getAdapter().getItemCount() == 2);
        ViewGroup filters = find(root, com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilterLayout.class);
        assertTrue(filters.isShown() && filters.getChildAt(0).isSelected());
        filters.getChildAt(1).performClick();
        // Shopping matches only the cps ad, ad 8.
        FeedToolbarTest.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Ad 8", ((TextView) list.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
    }

    /** While the user's birth year or gender is missing the feed shows the profile banner; it opens the profile form, and once the form gave them the banner goes. */
    @Test
    public void profileHeader() throws Exception {
        BuzzAdBenefit.setUserProfile(new com.zenvitec.buzzad.benefit.core.models.UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-8").build());
        // The session must exist before the feed is shown, so the banner reflects this user's
        // profile.
        FeedToolbarTest.await(() -> BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
        server.ads.put("85", List.of(BuzzAdNativeTest.ad(server, 5, "NATIVE", 10)));
        BuzzAdFeed feed = new BuzzAdFeed.Builder().feedConfig(new FeedConfig.Builder("85").build()).build();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        feed.show(app);
        Activity screen = Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View banner = screen.findViewById(R.id.profileBanner);
        assertTrue(banner.isShown());

        banner.performClick();
        // The banner click's recorded intent is used to build the profile form.
        org.robolectric.android.controller.ActivityController<com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormActivity> form =
                Robolectric.buildActivity(com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        ((android.widget.EditText) form.get().findViewById(R.id.profile_form_birth_year_edit_text)).setText("1990");
        form.get().findViewById(R.id.profile_form_gender_female).performClick();
        form.get().findViewById(R.id.profile_form_submit_button).performClick();
        // Submitting finishes the form; it is then destroyed before the banner check.
        FeedToolbarTest.await(form.get()::isFinishing);
        form.destroy();
        FeedToolbarTest.await(() -> !banner.isShown());
        // The birth year typed into the form is now in the SDK's user profile.
        assertEquals(1990, BuzzAdBenefit.getUserProfile().getBirthYear());
    }

    /** The feed entry views open the default feed of the SDK's config (FeedEntryView as a custom entry point, NativeToFeedLayout from its native unit). */
    @Test
    public void entryViewsOpenTheFeed() throws Exception {
        // Both singleton fields are cleared, so init runs again with a config whose default feed
        // is unit 83.
        java.lang.reflect.Field instance = BuzzAdBenefit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.instance = null;
        FeedConfig config = new FeedConfig.Builder("83").build();
        BuzzAdBenefit.init(context, new com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig.Builder(context).setDefaultFeedConfig(config).build());

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedEntryView entryView =
                new com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedEntryView(app);
        // The name "home" shows up in the entry point as "custom_entry_point_home".
        entryView.setFeedEntryViewName("home");
        entryView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("83", ((FeedConfig) intent.getSerializableExtra(FeedHandler.EXTRA_FEED_CONFIG)).getUnitId());
        assertEquals("custom_entry_point_home",
                ((com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint) intent.getParcelableExtra(FeedHandler.EXTRA_ENTRY_POINT)).getName());

        com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout nativeToFeed =
                new com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout(app);
        // The native unit id travels in the entry point, not in the feed config.
        nativeToFeed.setNativeUnitId("native-1");
        nativeToFeed.performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("native-1",
                ((com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint) intent.getParcelableExtra(FeedHandler.EXTRA_ENTRY_POINT)).getUnitId());
    }

    /** With the pop integrated and configured the feed shows the pop's opt-in button; a tap opens the pop's opt-in for the feed unit. */
    @Test
    public void optInAndShowPopButton() throws Exception {
        FeedConfig config = new FeedConfig.Builder("186").build();
        // Restarts the SDK with a pop config built on the same feed config, which makes the feed
        // show the opt-in button.
        FeedToolbarTest.startSdk(context, new com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig.Builder(context).setDefaultFeedConfig(config)
                .setPopConfig(new com.zenvitec.buzzad.benefit.pop.PopConfig.Builder(config).build()).build());
        server.ads.put("186", List.of(BuzzAdNativeTest.ad(server, 6, "NATIVE", 10)));
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new BuzzAdFeed.Builder().feedConfig(config).build().show(app);
        Activity screen = Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView button = find(screen.findViewById(R.id.bz_feed_container), com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton.class);
        assertEquals(screen.getString(R.string.bz_pop_opt_in_pop_button_text), button.getText().toString());
        button.performClick();
        Intent optIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity.class.getName(), optIn.getComponent().getClassName());
        // The opt-in screen receives the feed's unit id, 186.
        assertEquals("186", optIn.getStringExtra(com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity.KEY_FEED_UNIT_ID));
    }

    /** An app's ads adapter: the default rows in the new design. */
    public static class NewDesignAdsAdapter extends com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter {
        public NewDesignAdsAdapter() {
            setNewUiEnabled(true);
        }
    }

    /**
     * Forces an exact 480 by 2000 size, so a RecyclerView lays out its visible rows as children.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * match in child order, or null when nothing in the tree is of that type.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
