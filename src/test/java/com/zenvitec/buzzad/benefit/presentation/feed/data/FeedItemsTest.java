/*
 * Checks how the feed list item loader turns a unit's ads and articles into list items and how it
 * filters its cache. The loader comes from the item loader manager for the unit's feed config.
 * fetch fills the cache, and loadCache later reads it back with revenue-type and category filters.
 * kinds reduces a list to its item class names joined by commas, so each expected order is
 * compared as one string.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FeedItemsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AdServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String kinds(List<FeedListItem> items) {
        return items.stream().map(item -> item.getClass().getSimpleName()).collect(Collectors.joining(","));
    }

    /** The feed's ads become ad or shopping (CPS) items, then the articles; the cached items are filtered by revenue type and shopping category. */
    @Test
    public void feedItemsAndFilters() throws Exception {
        List<JSONObject> ads = new ArrayList<>();
        ads.add(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10).put("revenue_type", "cpc"));
        // Revenue type is matched regardless of case: both cps and CPS become CpsAd items, while
        // cpc stays a plain Ad.
        ads.add(BuzzAdNativeTest.ad(server, 2, "NATIVE", 20).put("revenue_type", "cps").put("product", new JSONObject().put("category", "food")));
        ads.add(BuzzAdNativeTest.ad(server, 3, "NATIVE", 30).put("revenue_type", "CPS").put("product", new JSONObject().put("category", "toys")));
        server.ads.put("71", ads);
        server.articles.put("71", List.of(new JSONObject().put("id", "a1").put("title", "Article 1").put("landing_url", "https://example.com/1")));

        FeedListItemLoader loader = FeedItemLoaderManager.Companion.getInstance(
                BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().unitManager()).getFeedListItemLoader(new FeedConfig.Builder("71").build());
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and error both go into the same reference, so await ends either way; an error
        // would then fail on the cast to a list in the assertion below.
        loader.fetch(true, null, null, null, true).subscribe(result::set, result::set);
        FeedToolbarTest.await(() -> result.get() != null);
        assertEquals("Ad,CpsAd,CpsAd,Article", kinds((List<FeedListItem>) result.get()));

        // A leading minus excludes a revenue type, so -cps drops both shopping ads; the trailing
        // true keeps the article, and false leaves articles out in the later checks.
        assertEquals("Ad,Article", kinds(loader.loadCache(false, new String[]{"-cps"}, null, null, true)));
        assertEquals("Ad", kinds(loader.loadCache(false, new String[]{"cpc"}, null, null, false)));
        // With both -cps and cps given, all three ads pass, the cpc one included.
        assertEquals("Ad,CpsAd,CpsAd", kinds(loader.loadCache(false, new String[]{"-cps", "cps"}, null, null, false)));
        // Filtering by the food category keeps the food CpsAd and the ad that has no product, and
        // drops the toys one.
        assertEquals("Ad,CpsAd", kinds(loader.loadCache(false, null, null, new String[]{"food"}, false)));
    }
}
