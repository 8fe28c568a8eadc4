package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.buzzad.benefit.util.SessionEventBroadcastManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.lib.config.RemoteConfig;
import com.zenvitec.server.AdServiceServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdBenefitTest {
    private AdServiceServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        context = RuntimeEnvironment.getApplication();
        // Each test starts with an SDK that init has not seen yet (the instance lives per process).
        Field instance = BuzzAdBenefit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BuzzAdBenefitBase.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** As BuzzAd.kt does it: init, then the user id into the profile; the session follows. */
    @Test
    public void initThenUserProfileKeepsTheUserAndMakesASession() throws Exception {
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        assertEquals("YOUR_ZENVITEC_APP_ID", BuzzAdBenefit.getInstance().getCore().getAppId());
        assertNull(BuzzAdBenefit.getUserProfile().getUserId());

        // As the pop and profile parts wait for the session.
        List<Intent> ready = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ready.add(intent);
            }
        };
        SessionEventBroadcastManager.registerSessionReadyBroadcastReceiver(context, receiver, BuzzAdBenefit.getUserProfile());
        UserProfile profile = BuzzAdBenefit.getUserProfile();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(profile).userId("user-7").build());
        assertEquals("user-7", BuzzAdBenefit.getUserProfile().getUserId());

        await(() -> !ready.isEmpty());
        SessionEventBroadcastManager.unregisterSessionReadyBroadcastReceiver(receiver);
        assertEquals("user-7", server.sessions.get("token-1"));
        assertEquals("session-1", BuzzAdBenefit.getUserProfile().getSessionKey());
        assertEquals("token-1", BuzzAdBenefit.getInstance().getCore().getAuthManager().getAuthToken());

        // A second init is ignored: the same SDK, user and session.
        BuzzAdBenefit first = BuzzAdBenefit.getInstance();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        assertSame(first, BuzzAdBenefit.getInstance());
        // The same user again keeps the session; no new one is asked for.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).birthYear(1990).build());
        assertEquals("session-1", BuzzAdBenefit.getUserProfile().getSessionKey());
        assertEquals(1, server.sessions.size());
    }

    /** Before init there is no SDK: the profile calls throw and no privacy manager is handed out. */
    @Test
    public void beforeInit() {
        assertNull(BuzzAdBenefit.getPrivacyPolicyManager());
        try {
            BuzzAdBenefit.getUserProfile();
            throw new AssertionError("getUserProfile before init must throw");
        } catch (IllegalStateException expected) {
        }
    }

    /** The unit remote config asks for the unit's entries with the user's session, once per unit. */
    @Test
    public void unitRemoteConfigCarriesTheSession() throws Exception {
        java.util.Map<String, String> entries = new java.util.HashMap<>();
        entries.put("buzzad_feed_roulette_enabled", "true");
        server.configs.put("YOUR_ZENVITEC_APP_ID", entries);
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-8").build());
        await(() -> BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());

        // As the pop's remote config reads it: through the base that init set up.
        RemoteConfig unitConfig = BuzzAdBenefitBase.getInstance().getRemoteConfig("12");
        assertSame(unitConfig, BuzzAdBenefitBase.getInstance().getRemoteConfig("12"));
        await(() -> unitConfig.getBoolean("buzzad_feed_roulette_enabled", false));
        // The unit's own config call (other units' remote configs, which fill the same stored
        // entries, may be fetched before it).
        await(() -> server.calls.stream().anyMatch(c -> "12".equals(c.get("unit_id"))));
        java.util.Map<String, String> call = server.calls.stream().filter(c -> "12".equals(c.get("unit_id"))).reduce((first, second) -> second).get();
        assertEquals("token-1", call.get("buzz-auth-token"));
    }

    /** No consent until granted; the listeners hear each change and the answer is kept. */
    @Test
    public void consentIsFalseUntilGranted() {
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        PrivacyPolicyManager manager = BuzzAdBenefit.getPrivacyPolicyManager();
        assertFalse(manager.isConsentGranted());
        assertFalse(manager.canAllocateAd());

        List<Boolean> updates = new ArrayList<>();
        manager.getPrivacyPolicyGrantUseCase$weltabex().registerPrivacyPolicyUpdateListener(updates::add);
        manager.grantConsent();
        assertTrue(manager.isConsentGranted());
        manager.revokeConsent();
        assertFalse(manager.canAllocateAd());
        assertEquals(List.of(true, false), updates);
    }

    /** init registers the SDK's providers: the pop's builds the component of a configured pop unit only. */
    @Test
    public void initRegistersTheProviders() throws Exception {
        PopConfig popConfig = new PopConfig.Builder(new FeedConfig.Builder("71").build()).build();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).setPopConfig(popConfig).build());
        assertTrue(Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit") instanceof PushComponentProvider);
        PopComponentProvider pop = (PopComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit-pop");
        assertNotNull(pop.getPopComponent(context, "71"));
        try {
            pop.getPopComponent(context, "72");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Pop config must be set", e.getMessage());
        }
    }
}
