/*
 * Tests both roulette implementations against a local server. The integrated test adds an external
 * profile for unit 41 and a remote config flag for the app id, and gives the user an id and an ad
 * id. It then inits the roulette with a feed config, the external-profile use case and a remote
 * config service, and expects checkRouletteAvailability to report available. Results come back
 * through listeners and callbacks, so the private await polls an AtomicReference while idling the
 * main looper. A start must lower the ticket count by one. The unintegrated roulette accepts init
 * but throws IllegalStateException on a ticket query.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import com.zenvitec.server.AdServiceServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The roulette feed game over the roulette SDK, set up as the integrated roulette does it. */
@RunWith(RobolectricTestRunner.class)
public class RouletteTest {
    private AdServiceServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        context = RuntimeEnvironment.getApplication();
        BuzzAdBenefitBaseTest.resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The integrated roulette: its availability check takes the profile from the external profile
     * service and the remote flag, then launches; the ticket count and a start follow.
     */
    @Test
    public void integratedRouletteLaunchesWithProfileAndFlag() throws Exception {
        // Added under 41, the same unit the FeedConfig below is built with, so the availability
        // check finds this profile.
        server.externalProfiles.put("41", new JSONObject().put("external_id", "ext-9").put("app_key", "key").put("extra", new JSONObject().put("tier", 1)));
        Map<String, String> entries = new HashMap<>();
        // The flag is stored as the string true, since the config entries are a map of strings.
        entries.put("buzzad_feed_roulette_enabled", "true");
        // Keyed by the same app id that is passed to the roulette constructor below.
        server.configs.put("YOUR_ZENVITEC_APP_ID", entries);
        // The user id and ad id are set on the current profile, which is then passed to the
        // availability check.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-3").adId("ad-3").build());

        BuzzAdBenefitRoulette roulette = new IntegratedBuzzAdBenefitRoulette(context, "YOUR_ZENVITEC_APP_ID", new BuzzRouletteFeedGame());
        roulette.init(new FeedConfig.Builder("41").build(),
                BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().getExternalProfileUseCase(),
                new BuzzAdBenefitRemoteConfigService());
        // Stays null until a listener method runs. If neither runs, await gives up after about
        // five seconds and the assertion on the null value fails.
        AtomicReference<Boolean> available = new AtomicReference<>();
        roulette.checkRouletteAvailability(context, BuzzAdBenefit.getUserProfile(), new RouletteAvailabilityListener() {
            @Override
            public void onAvailable() {
                available.set(true);
            }

            @Override
            public void onNotAvailable() {
                available.set(false);
            }
        });
        await(available);
        assertTrue(available.get());

        // before::set stores the count the roulette reports. A callback that never comes leaves
        // null, and the subtraction below then fails.
        AtomicReference<Integer> before = new AtomicReference<>();
        roulette.getAvailableRouletteTicketCount(before::set);
        await(before);
        // A plain Activity serves as the host. The anonymous listener overrides nothing, so none
        // of its callbacks is checked.
        roulette.startRoulette(Robolectric.buildActivity(Activity.class).setup().get(), new RouletteStartListener() {
        });
        AtomicReference<Integer> after = new AtomicReference<>();
        roulette.getAvailableRouletteTicketCount(after::set);
        await(after);
        // A start uses exactly one ticket; for example, 3 before must give 2 after.
        assertEquals(before.get() - 1, (int) after.get());
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks run. On timeout it returns quietly and leaves the failure to the
     * caller's assertion.
     */
    private static void await(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Without the roulette module every call but init throws. */
    @Test
    public void unintegratedRouletteThrows() {
        BuzzAdBenefitRoulette roulette = new UnintegratedBuzzAdBenefitRoulette(context, "YOUR_ZENVITEC_APP_ID", new BuzzRouletteFeedGame());
        // init accepts a null FeedConfig without throwing; only the later calls are guarded.
        roulette.init(null, BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().getExternalProfileUseCase(), new BuzzAdBenefitRemoteConfigService());
        try {
            // The callback must never run. The fail after the call is reached only if the query
            // does not throw.
            roulette.getAvailableRouletteTicketCount(count -> fail());
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("BuzzRoulette is not integrated", expected.getMessage());
        }
    }
}
