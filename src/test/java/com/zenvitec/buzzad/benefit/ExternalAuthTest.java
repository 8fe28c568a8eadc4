/*
 * Drives the SDK's external-auth feature end to end. setUp seeds the test server with a provider
 * and a linkable account for the app, runs init with the EXTAUTH feature, reads the
 * EXTAUTH_PROVIDER config from the base and starts a plain AppCompat host screen. Tests act only
 * through that config's factories: the feed-open click command, the provider manager and the
 * ticker manager. Where a login is needed, logIn plays it by clicking the login button, following
 * the sign-in URL to its redirect and delivering the comeback deeplink. The counter continued
 * records how often the feed was let through.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.extauth.ExtauthConfig;
import com.zenvitec.buzzad.benefit.extauth.R;
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthLoginActivity;
import com.zenvitec.buzzad.benefit.extauth.provider.SnackBarManager;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.server.AdServiceServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Naver Pay external auth flow as the SDK's config hands it to the feed, the pop, the ticker and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ExternalAuthTest {
    private AdServiceServer server;
    private Application context;
    private ActivityController<AppCompatActivity> screen;
    private ExtauthProviderConfig extauth;
    /**
     * Incremented by the click command's continue callback, once each time the feed is allowed to
     * open; tests compare it with 0, 1 and 2.
     */
    private final AtomicInteger continued = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        // The provider record served for this app id. The ticker test expects its message to end
        // with a sentence naming this point name.
        server.extauthProviders.put("YOUR_ZENVITEC_APP_ID", new JSONObject().put("id", "naverpay").put("point_name", "Naver Pay points"));
        // The account the login links: account_id becomes the SDK user id and year_of_birth the
        // profile's birth year, as anonymousFeedOpeningLogsInFirst checks.
        server.extauthAccount = new JSONObject().put("account_id", "np-7").put("gender", "F").put("year_of_birth", 1990);
        context = RuntimeEnvironment.getApplication();
        // Also clears the process's cached remote config, so provider data from another test class
        // cannot carry over.
        BuzzAdBenefitBaseTest.resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context)
                .add(ConfigurableFeature.EXTAUTH, new ExtauthConfig.Builder(context).build()).build());
        extauth = BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);
        screen = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup, because an AppCompatActivity without an AppCompat theme fails while
        // building its views, and the snack bar test needs material views.
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        screen.setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the base test's await, this one advances the looper clock by 10 ms each round, so
     * delayed posts such as the login screen's finishing come due.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the feed as the pop's icon does: its click command runs, and the feed opens when it continues. */
    private void openFeed() {
        // For an unlinked user, the command starts the login screen instead of continuing. For a
        // linked user, it continues at once.
        extauth.getFeedOpenClickCommandFactory().with(screen.get(), "unit-1").getClickCommand(continued::incrementAndGet).execute();
    }

    private SnackBarManager providerManager() {
        return extauth.getExtauthProviderManagerFactory().getProviderManager(screen.get(), screen.get().getLifecycle());
    }

    /** Logs in on the login screen the command started: the provider's sign-in (played here as a browser would) comes back on the deeplink. */
    private void logIn() throws Exception {
        // Takes the oldest activity start queued on the application; it has to be the login screen
        // that the click command opened.
        Intent login = shadowOf(context).getNextStartedActivity();
        assertEquals(ExternalAuthLoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<ExternalAuthLoginActivity> loginScreen = Robolectric.buildActivity(ExternalAuthLoginActivity.class, login).setup();
        assertEquals("Log in to get your rewards", ((TextView) loginScreen.get().findViewById(R.id.extauthLoginTitle)).getText().toString());
        loginScreen.get().findViewById(R.id.extauthLoginButton).performClick();
        // The login button starts a view intent whose data is the sign-in URL on the test server;
        // the test opens it directly instead of through a browser.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(loginScreen.get()).getNextStartedActivity().getDataString()).openConnection();
        // Redirects are not followed, so the Location header with the comeback deeplink can be
        // read.
        signIn.setInstanceFollowRedirects(false);
        String comeback = signIn.getHeaderField("Location");
        assertTrue(comeback, comeback.startsWith("zenvitec://com.weltabex/extauth/comeback?session="));
        // Delivered as a new intent, the way the deeplink reaches the login screen that is already
        // open.
        loginScreen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(comeback)));
        // The login screen finishes itself once the comeback is handled, and the test waits for
        // that before tearing it down.
        await(() -> loginScreen.get().isFinishing());
        loginScreen.pause().stop().destroy();
    }

    /** An anonymous user's feed opening asks the login first; the linked account becomes the SDK's user, the feed opens and its settings page offers the point history. */
    @Test
    public void anonymousFeedOpeningLogsInFirst() throws Exception {
        openFeed();
        logIn();
        // The feed was let through exactly once, after the login.
        await(() -> continued.get() == 1);
        assertEquals("np-7", BuzzAdBenefit.getUserProfile().getUserId());
        assertEquals(1990, BuzzAdBenefit.getUserProfile().getBirthYear());
        assertTrue(BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
        assertTrue(providerManager().isLoggedIn());

        // The feed's settings page now lists the Naver Pay point history, which opens its page.
        com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment settings = com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment.newInstance();
        android.os.Bundle args = new android.os.Bundle();
        // The settings fragment reads its unit id from this argument.
        args.putString(com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment.EXTRA_UNIT_ID, "unit-1");
        settings.setArguments(args);
        // commitNow builds the fragment's view at once, so requireView below works.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        View history = settings.requireView().findViewById(com.zenvitec.buzzad.benefit.presentation.feed.R.id.layoutPointHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        // The history row starts the provider's point page from the host screen.
        assertEquals("https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL", shadowOf(screen.get()).getNextStartedActivity().getDataString());
    }

    /** An anonymous user's tap on a native ad asks the login first; the click goes on once logged in. */
    @Test
    public void anonymousAdTapLogsInFirst() throws Exception {
        // Unit "41" is seeded with one native ad built by BuzzAdNativeTest's helper.
        server.ads.put("41", List.of(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10)));
        List<NativeAd> loaded = new ArrayList<>();
        new BuzzAdNative("41").loadAd(new NativeAdRequest.Builder().build(), new BuzzAdNative.AdLoadListener() {
            @Override public void onAdLoaded(NativeAd nativeAd) { loaded.add(nativeAd); }
            @Override public void onLoadFailed(AdError error) { }
        });
        await(() -> loaded.size() == 1);
        NativeAdView adView = new NativeAdView(screen.get());
        adView.setNativeAd(loaded.get(0));
        // The ad view itself is made clickable, so performClick goes through the ad's click
        // handling.
        adView.setClickableViews(List.of(adView));
        adView.performClick();
        // The click is held back: an anonymous user's tap only opens the login screen.
        assertFalse(loaded.get(0).isClicked());
        logIn();
        // Once the login completes, the held click goes through.
        await(() -> loaded.get(0).isClicked());
    }

    /** A login screen closed without a login lets nothing through. */
    @Test
    public void closedLoginKeepsTheFeedClosed() throws Exception {
        openFeed();
        ActivityController<ExternalAuthLoginActivity> loginScreen =
                Robolectric.buildActivity(ExternalAuthLoginActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        loginScreen.get().findViewById(R.id.extauthLoginClose).performClick();
        loginScreen.pause().stop().destroy();
        // Idling a full second gives any delayed continuation time to run, so a 0 here means the
        // closed login really let nothing through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, continued.get());
        assertFalse(providerManager().isLoggedIn());
    }

    /** A linked user's feed opens at once while the provider's revocation is checked; a revoked account is logged out and asked to log in again. */
    @Test
    public void revokedAccountIsLoggedOut() throws Exception {
        openFeed();
        logIn();
        await(() -> continued.get() == 1);
        server.revokedExtauthAccounts.add("np-7");
        // The feed opens at once (the counter is checked without waiting) while the revocation
        // check runs afterwards.
        openFeed();
        assertEquals(2, continued.get());
        // The revocation check logs the account out asynchronously.
        await(() -> !providerManager().isLoggedIn());
        openFeed();
        // With the account logged out, the next feed opening asks for the login again.
        assertEquals(ExternalAuthLoginActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    /** A native ad's ticker view names the provider's points; the ticker stops after three ad clicks. */
    @Test
    public void tickerShowsUntilThreeClicks() throws Exception {
        server.ads.put("41", List.of(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10)));
        List<NativeAd> loaded = new ArrayList<>();
        new BuzzAdNative("41").loadAd(new NativeAdRequest.Builder().build(), new BuzzAdNative.AdLoadListener() {
            @Override public void onAdLoaded(NativeAd nativeAd) { loaded.add(nativeAd); }
            @Override public void onLoadFailed(AdError error) { }
        });
        ExtauthProviderTickerManager ticker = extauth.getExtauthProviderTickerManagerFactory().getProviderTickerManager(context);
        // The test waits for both the loaded ad and the ticker manager being ready to show its
        // message.
        await(() -> loaded.size() == 1 && ticker.shouldShowTickerMessage());
        TickerView tickerView = new TickerView(screen.get());
        screen.get().setContentView(tickerView);
        tickerView.bind(new NativeAdView(screen.get()), loaded.get(0));
        // One second of looper time lets the ticker's show step run after bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tickerView.findViewById(com.zenvitec.buzzad.benefit.nativead.R.id.layoutTickerMessage).getVisibility());
        TextView message = tickerView.findViewById(com.zenvitec.buzzad.benefit.nativead.R.id.textTickerMessage);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("Earn Naver Pay points with this ad"));
        // Three clicks: the message shows before each one and no longer after the third.
        for (int i = 0; i < 3; i++) {
            assertTrue(ticker.shouldShowTickerMessage());
            ticker.onClicked();
        }
        assertFalse(ticker.shouldShowTickerMessage());
    }

    /** After a rewarded ad's click, a linked user gets the point snack bar once the screen is back; its button opens the point history. */
    @Test
    public void pointSnackBarOpensTheHistory() throws Exception {
        SnackBarManager snackBar = providerManager();
        // An ad built in place rather than loaded; it only serves as the clicked ad passed to the
        // snack bar request.
        Ad cps = new Ad(1L, null, null, "cps", null, null, Collections.emptyList(), Collections.emptyList(), 100, 0, null);
        snackBar.requestPointHistoryMessage(screen.get().findViewById(android.R.id.content), cps);
        // Pausing and resuming plays the screen coming back, the moment the snack bar is shown.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without a linked account, no snack bar shows even after two seconds.
        assertTrue("no snack bar before a login", screen.get().findViewById(com.google.android.material.R.id.snackbar_text) == null);

        openFeed();
        logIn();
        await(() -> continued.get() == 1);
        snackBar.requestPointHistoryMessage(screen.get().findViewById(android.R.id.content), cps);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView message = screen.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(message);
        assertEquals("Your points arrive once the purchase is confirmed.", message.getText().toString());
        // Drops earlier activity starts such as the login screen, so the next one read comes from
        // the snack bar's action.
        shadowOf(context).clearNextStartedActivities();
        screen.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL", shadowOf(context).getNextStartedActivity().getDataString());
    }
}
