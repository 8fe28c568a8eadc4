/*
 * Checks that FeedRemoteConfigService reads the feed's on/off switches from the app's remote
 * config on the server. setUp points every endpoint at the server and starts the SDK, and tearDown
 * stops the server. Each read goes through get, which waits until the returned Single has produced
 * something.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.server.AdServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class FeedRemoteConfigServiceTest {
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

    /**
     * Success and error both land in the same reference, so get returns whichever arrives first
     * once FeedToolbarTest.await sees it set.
     */
    private static <T> T get(Single<T> single) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        FeedToolbarTest.await(() -> result.get() != null);
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** The feed's switches come from the unit's remote config, fetched again on each read; when the fetch fails the held value is read. */
    @Test
    public void feedSwitches() throws Exception {
        // The use case's source is Single::never, so it never emits and only the remote-config
        // path of the service is exercised.
        FeedRemoteConfigService service = new FeedRemoteConfigService(context, "31",
                new FeedRemoteConfigUseCase(Single::never));
        // No config entries exist yet, so the roulette switch reads false.
        assertEquals(false, get(service.isFeedRouletteEnabled()));

        Map<String, String> entries = new HashMap<>();
        entries.put("buzzad_feed_roulette_enabled", "true");
        entries.put("buzzad_feed_daily_reward_enabled", "true");
        // Entries are keyed by the app id string, not by the unit id "31" given to the service.
        server.configs.put("YOUR_ZENVITEC_APP_ID", entries);
        assertEquals(true, get(service.isFeedRouletteEnabled()));
        assertEquals(true, get(service.isDailyRewardEnabled()));

        // With the server stopped the fetch cannot succeed, yet the read still gives true, the
        // value held from the fetch before.
        server.stop();
        assertEquals(true, get(service.isFeedRouletteEnabled()));
    }
}
