/*
 * Exercises the SDK's base component against a local AdServiceServer under Robolectric. Each test
 * first clears the process-wide SDK state with resetSdk and then runs init with a default config.
 * It then drives one engine part (consent, base reward, event dispatcher, article or ad loader,
 * click URL builder, unit settings) and checks both the results and the server's recorded calls.
 * Asynchronous results are collected in lists and waited for with await, which drains the main
 * looper while it polls. ExternalAuthTest reuses resetSdk.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdType;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb;
import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.core.models.BaseReward;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.server.AdServiceServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The base component that BuzzAdBenefit.init sets up, and the ad engine parts it hands out. */
@RunWith(RobolectricTestRunner.class)
public class BuzzAdBenefitBaseTest {
    /**
     * Seeded per test through its maps (baseRewards, articles, ads, configs); its calls list
     * records each request as a map of path and request values, which the tests search.
     */
    private AdServiceServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps seeded data and recorded calls from leaking between
        // tests; tearDown stops it.
        server = new AdServiceServer().pointAll();
        context = RuntimeEnvironment.getApplication();
        // Must come before init: a second init keeps the first base (see initSetsUpTheBase), so
        // without the reset this test would run on the previous test's SDK.
        resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
    }

    /** The SDK lives per process: each test starts with one that init has not seen yet. */
    public static void resetSdk() throws Exception {
        // The instance field is private, hence reflection; if the field is renamed,
        // getDeclaredField throws and every test fails in setUp.
        Field instance = BuzzAdBenefit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Unlike BuzzAdBenefit's field, this one is reachable from this package, so it is cleared
        // directly.
        BuzzAdBenefitBase.instance = null;
        // Without this, remote config entries fetched in an earlier test would still be in memory
        // and could satisfy this test's config reads.
        com.zenvitec.lib.config.data.ConfigMetadataMemorySource.Companion.clear(); // the process's remote config updates
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 3000 times with a 10 ms sleep, about 30 seconds, idling the main looper each
     * round so callbacks posted there are delivered. A condition already true returns at once, and
     * the final assert reports "timed out" if it never held.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Read anew on each call, so it always follows the base created by this test's init.
     */
    private BuzzAdBenefitBaseComponent component() {
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent();
    }

    /**
     * The session is created asynchronously after the profile changes, so callers that need it
     * must wait here until the auth manager reports one.
     */
    private void signIn(String userId, String adId) throws InterruptedException {
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId(userId).adId(adId).build());
        await(() -> BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
    }

    /** init goes through the base: one core, the app's config, one consent event manager for the graph. */
    @Test
    public void initSetsUpTheBase() throws Exception {
        BuzzAdBenefitBase base = BuzzAdBenefitBase.getInstance();
        assertSame(base.getCore(), BuzzAdBenefit.getInstance().getCore());
        assertSame(BuzzAdBenefit.getInstance().getConfig(), base.getConfig());
        assertEquals("YOUR_ZENVITEC_APP_ID", base.getCore().getAppId());
        // "12" is a unit id; the same unit's settings are fetched in
        // unitManagerKeepsTheFetchedSettings.
        assertNotNull(base.getRemoteConfig("12"));
        assertNotNull(base.getPostNotificationPermissionHelper());

        // A listener on one manager hears the consent another manager of the graph grants.
        List<Boolean> updates = new ArrayList<>();
        // The listener sits on the graph's use case while consent is granted through the manager
        // handed out by BuzzAdBenefit, so the recorded update shows both reach the same event
        // path.
        component().privacyPolicyUseCase().registerPrivacyPolicyUpdateListener(updates::add);
        PrivacyPolicyManager manager = BuzzAdBenefit.getPrivacyPolicyManager();
        manager.grantConsent();
        assertTrue(component().privacyPolicyManager().isConsentGranted());
        // Exactly one update: one grant notifies once, with true.
        assertEquals(List.of(true), updates);

        // A second init keeps the first base.
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        assertSame(base, BuzzAdBenefitBase.getInstance());
    }

    /** As the pop asks for it: the feed's base reward of the unit, then claimed once as the feed does. */
    @Test
    public void baseRewardLoadsAndIsClaimedOnce() throws Exception {
        // Unit "77" is seeded with a base reward of 30, which the listener should receive.
        server.baseRewards.put("77", 30);
        // Both ids are set, because without an ad id no request is made (see
        // baseRewardNeedsTheAdId).
        signIn("user-1", "ad-1");
        List<Integer> rewards = new ArrayList<>();
        BaseRewardManager.BaseRewardListener listener = rewards::add;
        // The reward arrives on the listener asynchronously, so the test waits for the list to
        // fill.
        component().baseRewardManager().getAvailableFeedBaseReward("77", listener);
        await(() -> !rewards.isEmpty());
        assertEquals(Integer.valueOf(30), rewards.get(0));

        UserProfile user = BuzzAdBenefit.getUserProfile();
        BaseRewardUseCase useCase = component().baseRewardUseCase();
        // The fetched BaseReward is the object that has to be handed back to claim it. After the
        // claim, the next fetch for the same unit reports an amount of 0.
        BaseReward reward = useCase.fetchFeedBaseReward(user.getUserId(), user.getAdId(), user.getUserDeviceId(), "77").blockingGet();
        useCase.requestBaseReward(user.getUserId(), user.getAdId(), user.getUserDeviceId(), "77", reward).blockingAwait();
        assertEquals(0, useCase.fetchFeedBaseReward(user.getUserId(), user.getAdId(), user.getUserDeviceId(), "77").blockingGet().getAmount());
        // The same reward again is refused.
        assertNotNull(useCase.requestBaseReward(user.getUserId(), user.getAdId(), user.getUserDeviceId(), "77", reward).blockingGet());
    }

    /** Without an ad id nothing is asked and the listener is not called. */
    @Test
    public void baseRewardNeedsTheAdId() throws Exception {
        server.baseRewards.put("77", 30);
        signIn("user-2", null);
        List<Integer> rewards = new ArrayList<>();
        BaseRewardManager.BaseRewardListener listener = rewards::add;
        component().baseRewardManager().getAvailableFeedBaseReward("77", listener);
        // A single idle instead of await: the test expects nothing to arrive, so waiting for a
        // condition would only time out. Idling runs whatever was posted, and the server's call
        // list then proves no base-reward request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewards.isEmpty());
        assertTrue(server.calls.stream().noneMatch(call -> "/v1/base-rewards".equals(call.get("path"))));
    }

    /** The core's dispatcher calls an impression URL as the ad views hand it over. */
    @Test
    public void campaignEventDispatcherCallsTheEventUrl() throws Exception {
        // The URL points at the test server, so the request appears among its recorded calls, with
        // campaign_id available as a request value.
        BuzzAdBenefitBase.getInstance().getCore().getCampaignEventDispatcher()
                .requestImpression(server.baseUrl() + "/events/impression?campaign_id=9");
        await(() -> server.calls.stream().anyMatch(call -> "/events/impression".equals(call.get("path"))
                && "9".equals(call.get("campaign_id"))));
    }

    /** The articles loader asks for the unit's articles page after page. */
    @Test
    public void articlesLoaderPages() throws Exception {
        List<JSONObject> articles = new ArrayList<>();
        // Three articles for unit "55" with page size 2: the first load yields a1 and a2, and the
        // second yields a3 alone.
        for (int i = 1; i <= 3; i++) {
            articles.add(new JSONObject().put("id", "a" + i).put("title", "Article " + i).put("landing_url", "https://example.com/" + i));
        }
        server.articles.put("55", articles);
        List<List<Article>> pages = new ArrayList<>();
        ArticlesLoader loader = new ArticlesLoader("55");
        ArticlesLoader.OnArticlesLoadedListener listener = new ArticlesLoader.OnArticlesLoadedListener() {
            @Override
            public void onArticlesLoaded(List<Article> loaded) {
                pages.add(loaded);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any load error becomes an assertion failure instead of a silently missing page.
                throw new AssertionError(throwable);
            }
        };
        // The loader keeps its position between calls, so the identical second call returns the
        // next page, not the first again.
        loader.load(listener, 2, null);
        await(() -> pages.size() == 1);
        loader.load(listener, 2, null);
        await(() -> pages.size() == 2);
        assertEquals(List.of("a1", "a2"), List.of(pages.get(0).get(0).getId(), pages.get(0).get(1).getId()));
        assertEquals("Article 3", pages.get(1).get(0).getTitle());
        // The last articles call (the SDK's remote config calls may come between).
        Map<String, String> call = server.calls.stream().filter(c -> "/v1/articles".equals(c.get("path"))).reduce((first, second) -> second).get();
        assertEquals("2", call.get("cursor"));
        assertEquals("true", call.get("anonymous"));
    }

    /** As the feed loads them: the unit's ads of the types it shows, page after page; a refresh starts over. */
    @Test
    public void adsLoaderPages() throws Exception {
        List<JSONObject> unitAds = new ArrayList<>();
        // Ad 1 is NATIVE with landing_reward 5, ad 2 is VAST, and ad 3 is HTML with action_reward
        // 20. The types requested are only NATIVE and HTML, one per page, so page one is ad 1,
        // page two skips the VAST ad and is ad 3, and the refresh page starts again at ad 1.
        unitAds.add(new JSONObject().put("id", 1).put("landing_reward", 5).put("impression_trackers", new org.json.JSONArray().put("https://ads.example/imp/1"))
                .put("creative", new JSONObject().put("type", "NATIVE").put("title", "Ad 1").put("image_url", "https://ads.example/1.png")));
        unitAds.add(new JSONObject().put("id", 2).put("creative", new JSONObject().put("type", "VAST")));
        unitAds.add(new JSONObject().put("id", 3).put("action_reward", 20)
                .put("creative", new JSONObject().put("type", "HTML").put("html", "<p>3</p>").put("width", 320).put("height", 50)));
        server.ads.put("31", unitAds);
        List<List<Ad>> pages = new ArrayList<>();
        List<AdError> errors = new ArrayList<>();
        AdsLoader.OnAdsLoadedListener listener = new AdsLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(java.util.Collection<Ad> ads) {
                // Copied into a list so each page can be indexed after the callback returns.
                pages.add(new ArrayList<>(ads));
            }

            @Override
            public void onError(AdError exception) {
                errors.add(exception);
            }
        };
        AdRequestConfig.Builder request = new AdRequestConfig.Builder().count(1)
                .supportedTypes(List.of(AdType.NATIVE, AdType.HTML));
        AdsLoader loader = new AdsLoader("31");
        loader.load(listener, request.build());
        await(() -> pages.size() == 1);
        loader.load(listener, request.build());
        await(() -> pages.size() == 2);
        loader.load(listener, request.refresh(true).build());
        await(() -> pages.size() == 3);

        Ad first = pages.get(0).get(0);
        assertEquals("Ad 1", first.getTitle());
        // A landing ad's reward comes from landing_reward; ad 3 below takes its reward of 20 from
        // action_reward and counts as an action type.
        assertEquals(5, first.getReward());
        assertEquals(List.of("https://ads.example/imp/1"), first.getImpressionUrls());
        Ad html = pages.get(1).get(0);
        assertTrue(html.isActionType());
        assertEquals(20, html.getReward());
        // An HTML creative loads as CreativeWeb and keeps its width of 320.
        assertEquals(320, ((CreativeWeb) html.getCreative()).getWidth());
        assertEquals(1L, pages.get(2).get(0).getId());

        // No ads are seeded for "unknown", and the loader reports this through onError with a
        // SERVER_ERROR type rather than delivering an empty page.
        new AdsLoader("unknown").load(listener, request.build());
        await(() -> errors.size() == 1);
        assertEquals(AdError.AdErrorType.SERVER_ERROR, errors.get(0).getAdErrorType());
    }

    /** A click URL carries the campaign's and the user's values; a user without an id adds no token. */
    @Test
    public void clickUrlCarriesTheUser() {
        // The URL's own c=1 query is kept while campaign_payload and device_id are added. A null
        // unit device token adds no unit_device_token parameter at all.
        android.net.Uri url = android.net.Uri.parse(new com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder("https://ads.example/click?c=1")
                .campaignPayload("p").packageName(context.getPackageName()).unitDeviceToken(null).deviceId(7).build());
        assertEquals("1", url.getQueryParameter("c"));
        assertEquals("p", url.getQueryParameter("campaign_payload"));
        assertEquals("7", url.getQueryParameter("device_id"));
        assertFalse(url.getQueryParameterNames().contains("unit_device_token"));
    }

    /** The unit manager fetches the unit's settings and keeps them. */
    @Test
    public void unitManagerKeepsTheFetchedSettings() throws Exception {
        Map<String, String> entries = new HashMap<>();
        // Config entries are keyed by app id on the server, and the fetch for unit "12" returns
        // them.
        entries.put("feed_ad_ratio", "3");
        server.configs.put("YOUR_ZENVITEC_APP_ID", entries);
        // Before any fetch the manager returns settings with empty values, not null.
        assertTrue(component().unitManager().getBenefitSettings("12").getValues().isEmpty());
        BenefitSettings settings = component().unitManager().fetchBenefitSettings("12").blockingGet();
        assertEquals("3", settings.getValues().get("feed_ad_ratio"));
        // After the fetch, the manager hands back the very object it fetched, without fetching it
        // again.
        assertSame(settings, component().unitManager().getBenefitSettings("12"));
        assertFalse(server.calls.isEmpty());
    }
}
