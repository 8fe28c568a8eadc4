package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile;
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import com.zenvitec.server.AdServiceServer;

import java.util.HashMap;
import java.util.Map;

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

    /** Profile from the external profile service, the remote flag on, launch, then a ticket is played. */
    @Test
    public void rouletteLaunchesWithProfileAndFlag() throws Exception {
        server.externalProfiles.put("41", new JSONObject().put("external_id", "ext-9").put("app_key", "key").put("extra", new JSONObject().put("tier", 1)));
        Map<String, String> entries = new HashMap<>();
        entries.put("buzzad_feed_roulette_enabled", "true");
        server.configs.put("YOUR_ZENVITEC_APP_ID", entries);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-3").adId("ad-3").build());

        SdkFeedGame roulette = new BuzzRouletteFeedGame();
        assertTrue(roulette.isIntegrated());
        roulette.init(context, "YOUR_ZENVITEC_APP_ID");
        assertFalse(roulette.launch(context).blockingGet());

        ExternalProfile profile = BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().getExternalProfileUseCase().execute("41").blockingGet();
        roulette.setProfile(profile, "ad-3");
        assertTrue(roulette.isProfileSet());
        // The flag answers on the main thread.
        java.util.concurrent.atomic.AtomicReference<Boolean> enabled = new java.util.concurrent.atomic.AtomicReference<>();
        new BuzzAdBenefitRemoteConfigService().isFeedRouletteEnabled().subscribe(enabled::set);
        for (int i = 0; i < 300 && enabled.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        roulette.setZenvitecEnabled(enabled.get());
        assertTrue(roulette.launch(context).blockingGet());
        assertTrue(roulette.isAvailable());

        int tickets = roulette.getNotificationCount().blockingGet();
        roulette.start(Robolectric.buildActivity(Activity.class).setup().get(), null);
        assertEquals(tickets - 1, (int) roulette.getNotificationCount().blockingGet());

        // The remote flag off turns the roulette off.
        roulette.setZenvitecEnabled(false);
        assertFalse(roulette.isAvailable());
    }

    /** Without the roulette module every call but init throws. */
    @Test
    public void unintegratedRouletteThrows() {
        BuzzAdBenefitRoulette roulette = new UnintegratedBuzzAdBenefitRoulette(context, "YOUR_ZENVITEC_APP_ID", new BuzzRouletteFeedGame());
        roulette.init(null, BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().getExternalProfileUseCase(), new BuzzAdBenefitRemoteConfigService());
        try {
            roulette.getAvailableRouletteTicketCount(count -> fail());
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("BuzzRoulette is not integrated", expected.getMessage());
        }
    }
}
