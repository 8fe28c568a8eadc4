/*
 * Builds the feed config pipeline by hand and checks the FeedRemoteConfig it produces, along with
 * the record it leaves in the cache. A preference-backed cache, a Retrofit remote source aimed at
 * the server, a built-in default source and a mapper feed a repository, which the use case wraps.
 * The three cases are a server-supplied tabbed config, a config with an empty tab list, and a unit
 * with no config. load pumps the main looper until the use case emits, and the cache field
 * outlives single loads so that a repeat load can be served from it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper;
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl;
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrlSettings;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class FeedRemoteConfigTest {
    private AdServiceServer server;
    private Retrofit retrofit;
    /**
     * One cache per test, shared by every load call, so a second load for the same unit can read
     * what the first stored.
     */
    private FeedRemoteConfigCacheDataSource cache;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        cache = new FeedRemoteConfigCacheDataSource(new PreferenceStore(RuntimeEnvironment.getApplication(), "buzzad.benefit.app-1"));
        // Built after pointAll, so the base URL read from ServerUrlSettings for the BASE domain
        // plus "/api/" reflects the server set up just above.
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrlSettings.get(ServerDomain.BASE, "/api/").getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call wires a fresh repository and use case around the shared cache and Retrofit, so
     * only the cache carries state between calls.
     */
    private FeedRemoteConfig load(String unitId) throws InterruptedException {
        FeedRemoteConfigUseCase useCase = new FeedRemoteConfigUseCase(new FeedRemoteConfigRepositoryImpl(unitId, cache,
                new FeedRemoteConfigRemoteDataSource(unitId, retrofit), new FeedRemoteConfigDefaultDataSource(),
                new FeedRemoteConfigMapper()));
        TestObserver<FeedRemoteConfig> observer = useCase.load().test();
        // Up to 100 rounds of a 50 ms wait, about 5 seconds in all. The main looper is idled
        // between rounds so work posted there can run and deliver the value.
        for (int i = 0; i < 100 && observer.valueCount() == 0; i++) {
            observer.await(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        // If nothing was emitted, get(0) throws, which fails the test.
        return observer.values().get(0);
    }

    /** The unit's config from the server: tabs, filters and request data mapped, the record cached with at most 6h to live and read from the cache next time. */
    @Test
    public void configFromTheServer() throws Exception {
        // The filter's data carries a cps revenue type and one cps category and has no content
        // block.
        JSONObject shopping = new JSONObject().put("ad", new JSONObject().put("query_params",
                new JSONObject().put("revenue_types", new JSONArray().put("cps")).put("cps_category", new JSONArray().put("food"))));
        // The tab's data lists cpc and cpa and enables content, which the assertions below expect
        // to surface as getShouldLoadArticle true.
        JSONObject all = new JSONObject().put("ad", new JSONObject().put("query_params",
                new JSONObject().put("revenue_types", new JSONArray().put("cpc").put("cpa")))).put("content", new JSONObject().put("enabled", true));
        // expires_at is in epoch seconds: now / 1000 + 86400, one day ahead, which is longer than
        // the cached lifetime the test later allows.
        server.feedConfigs.put("unit-1", new JSONObject().put("expires_at", System.currentTimeMillis() / 1000 + 86400)
                .put("config", new JSONObject().put("tabs", new JSONArray()
                        .put(new JSONObject().put("name", "Ads").put("data", all))
                        .put(new JSONObject().put("name", "Shopping").put("filters", new JSONArray()
                                .put(new JSONObject().put("name", "Food").put("data", shopping)))))));

        FeedRemoteConfig config = load("unit-1");
        assertTrue(config.isAutoLoadingEnabled());
        assertTrue(config.isTabUiEnabled());
        assertEquals(Arrays.asList("Ads", "Shopping"), config.getTabNames());
        // Tab 0 has no filters, so a null filter name returns the tab's own request data.
        assertArrayEquals(new String[]{"cpc", "cpa"}, config.getRequestData(0, null).getRevenueTypes());
        assertTrue(config.getRequestData(0, null).getShouldLoadArticle());
        assertEquals(Arrays.asList("Food"), config.getFilterNames(1));
        assertArrayEquals(new String[]{"food"}, config.getRequestData(1, "Food").getCpsCategories());
        assertFalse(config.getRequestData(1, "Food").getShouldLoadArticle());
        // Tab 1 has only filters, so asking it with no filter name gives null.
        assertNull(config.getRequestData(1, null));

        // Remaining lifetime in seconds of the stored record. It must lie above
        // EXPIRES_TIME_DEFAULT and at most EXPIRES_TIME_MAX, so the server's one-day expiry is not
        // stored as sent.
        long ttl = cache.load("unit-1").blockingGet().getExpiresAt() - System.currentTimeMillis() / 1000;
        assertTrue(ttl <= FeedRemoteConfigRecord.EXPIRES_TIME_MAX && ttl > FeedRemoteConfigRecord.EXPIRES_TIME_DEFAULT);

        // The server's call count is taken before the second load; an unchanged count afterwards
        // shows the tab names came from the cache.
        int calls = server.calls.size();
        assertEquals(Arrays.asList("Ads", "Shopping"), load("unit-1").getTabNames());
        assertEquals(calls, server.calls.size());
    }

    /** A config with an empty tab list is one untabbed tab: the feed and its preload get the top-level data. */
    @Test
    public void anEmptyTabListServesTheTopLevelData() throws Exception {
        JSONObject all = new JSONObject().put("ad", new JSONObject().put("query_params",
                new JSONObject().put("revenue_types", new JSONArray().put("cpc"))));
        // The tabs array is empty and the request data sits at the config's top level instead.
        server.feedConfigs.put("unit-3", new JSONObject().put("expires_at", System.currentTimeMillis() / 1000 + 86400)
                .put("config", new JSONObject().put("tabs", new JSONArray()).put("data", all)));

        FeedRemoteConfig config = load("unit-3");
        // The single untabbed tab has a null name, hence a list holding one null.
        assertEquals(Arrays.asList((String) null), config.getTabNames());
        assertArrayEquals(new String[]{"cpc"}, config.getRequestData(0, null).getRevenueTypes());
        // getAllRequestData, the list the preload uses, gives the same top-level data at index 0.
        assertArrayEquals(new String[]{"cpc"}, config.getAllRequestData().get(0).getRevenueTypes());
    }

    /** A unit the server has no config for gets the built-in two-tab config; the failure is cached for a minute. */
    @Test
    public void unknownUnitFallsBackToTheDefault() throws Exception {
        // The server has no entry for unit-2 in feedConfigs, so the remote load fails and the
        // default source is used.
        FeedRemoteConfig config = load("unit-2");
        assertEquals(Arrays.asList("광고 적립", "쇼핑 적립"), config.getTabNames());
        // The default's first tab has five filters, and its first request data lists "-cps" as the
        // revenue type.
        assertEquals(5, config.getFilterNames(0).size());
        assertArrayEquals(new String[]{"-cps"}, config.getAllRequestData().get(0).getRevenueTypes());
        long ttl = cache.load("unit-2").blockingGet().getExpiresAt() - System.currentTimeMillis() / 1000;
        // After the failure the record's lifetime is capped by EXPIRES_TIME_ON_ERROR rather than
        // the normal bounds.
        assertTrue(ttl <= FeedRemoteConfigRecord.EXPIRES_TIME_ON_ERROR);
    }
}
