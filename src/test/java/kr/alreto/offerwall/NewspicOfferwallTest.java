/*
 * Robolectric tests of the NewspicOfferwall flow: tutorial, privacy consent, the list web page and
 * its meta answer, the article reading timer with rewards, link handling and popup windows. Each
 * test runs against its own OfferwallServer, whose fields such as testYn, accumulateTime, idleTime
 * and rewardYn set what it answers. Server answers arrive on other threads, so until polls while
 * advancing the main looper. With Choreographer frames paused, the timer animation only advances
 * when read or idleFor moves the clock. Each screen is reached by taking the next started intent
 * from a shadow and building that activity with Robolectric.
 */
package kr.alreto.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import kr.alreto.offerwall.server.OfferwallServer;
import kr.alreto.offerwall.widget.CircularProgressView;
import kr.alreto.offerwall.widget.CoinDropView;
import kr.alreto.offerwall.widget.NewspicWebView;
import offerwall.sdk.core.util.OfferwallPreferences;
import offerwall.sdk.core.web.OfferwallInterface;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewspicOfferwallTest {

    /**
     * JUnit makes a new test instance per test, so every test gets its own server.
     */
    private final OfferwallServer server = new OfferwallServer();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Started before setUp copies its url into NewspicOfferwall.serverUrl.
        server.start();
        // Animation frames wait for the clock (idleFor) instead of moving it on themselves.
        ShadowChoreographer.setPaused(true);
        // Resets the shared preferences instance so values from an earlier test are not reused.
        OfferwallPreferences.Companion.setInstance(null);
        NewspicOfferwall.serverUrl = server.url();
        NewspicOfferwall.setTestMode(false);
        // A single parameter, userId=u1; it appears in the list URL and is the key the server uses
        // for time and rewards.
        NewspicOfferwall.setParameters(Collections.singletonMap("userId", "u1"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // openOfferwall checks for the WebView feature; without it nothing is started, as the
        // parameter test shows.
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the stand-in's answers, letting the main thread run 20 ms of frames and messages at a time. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of a 10 ms sleep and 20 ms of looper time, about 30 s of wall time.
        // If the condition still fails after that, the assertion below fails the test.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the article's timer run: its first frame only takes the start time. */
    private static void read(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Because the first 20 ms only records the start, read(5100) advances the timer by about
        // 5100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Map<String, ?> preferences(Activity activity) {
        // Mode 0 is MODE_PRIVATE; getAll returns every stored key, such as serviceName or
        // rewardEnable.
        return activity.getSharedPreferences("newspic_offerwall", 0).getAll();
    }

    private static String listUrl(Activity offerwall) {
        // The list page URL is the web view's last loaded URL; it stays null until consent is
        // given.
        return shadowOf((NewspicWebView) offerwall.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** openOfferwall with the tutorial and the privacy consent done before: the list page shows at once. */
    private NewspicOfferwallActivity openConsented() {
        OfferwallPreferences preferences = new OfferwallPreferences(host);
        // Setting both flags lets openOfferwall skip the tutorial and the consent dialog.
        preferences.put("tutorial_shown", true);
        preferences.put("was_consent_to_privacy_policy", true);
        NewspicOfferwall.openOfferwall(host);
        // getNextStartedActivity removes the intent from the queue, so a later call sees only
        // newer starts.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NewspicOfferwallActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewspicOfferwallActivity.class, next).setup().get();
    }

    private ActivityController<NewspicOfferwallArticleActivity> openArticle(NewspicOfferwallActivity offerwall, long id) {
        NewspicWebView webView = offerwall.findViewById(R.id.webview);
        // The page's JavaScript bridge is registered under this name; calling openArticle on it
        // does what the page's script would do.
        OfferwallInterface page = (OfferwallInterface) shadowOf(webView).getJavascriptInterface("NewspicOfferwallInterface");
        page.openArticle(id, server.url() + "/article/" + id);
        Intent next = shadowOf(offerwall).getNextStartedActivity();
        assertEquals(NewspicOfferwallArticleActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity so tests can pause and resume the
        // article.
        return Robolectric.buildActivity(NewspicOfferwallArticleActivity.class, next).setup();
    }

    @Test
    public void openOfferwallShowsTheTutorialThenTheConsentThenTheListPageAndTheMeta() throws Exception {
        // A Y here is what turns test mode on once the meta answer arrives.
        server.testYn = "Y";
        NewspicOfferwall.openOfferwall(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NewspicOfferwallTutorialActivity.class.getName(), next.getComponent().getClassName());

        NewspicOfferwallTutorialActivity tutorial = Robolectric.buildActivity(NewspicOfferwallTutorialActivity.class, next).setup().get();
        // The start button opens the offerwall and finishes the tutorial.
        tutorial.findViewById(R.id.container_bottom_start).performClick();
        next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(NewspicOfferwallActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        NewspicOfferwallActivity offerwall = Robolectric.buildActivity(NewspicOfferwallActivity.class, next).setup().get();
        // Consent has not been given yet, so the dialog shows and the list is not loaded.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(listUrl(offerwall));
        // Accepting closes the dialog and loads the list URL with the parameters in its query.
        consent.findViewById(R.id.btn_newspic_privacy_accept).performClick();
        assertFalse(consent.isShowing());
        assertTrue(listUrl(offerwall).startsWith(server.url() + "/offerwall/list?"));
        assertTrue(listUrl(offerwall).contains("userId=u1"));

        // The meta answer is stored; its test mode shows the banner and reloads the list in test mode.
        until(() -> "Example News".equals(preferences(offerwall).get("serviceName")));
        until(() -> listUrl(offerwall).contains("testMode=Y"));
        assertEquals(56, preferences(offerwall).get("articleViewBottomMargin"));
        assertEquals(View.VISIBLE, offerwall.findViewById(R.id.container_test_mode).getVisibility());
    }

    @Test
    public void anArticleRunsTheTimerAndAFullCycleEarnsTheRewardWithCoins() throws Exception {
        // A 5-second cycle: the test expects one reward once 5 s of reading pass.
        server.accumulateTime = 5;
        server.addArticle(7, "Seven", "Text", 100);
        NewspicOfferwallArticleActivity article = openArticle(openConsented(), 7).get();
        CircularProgressView timer = article.findViewById(R.id.progress_timer);
        CoinDropView coins = article.findViewById(R.id.coin_drop_view);

        // The timer starts only after the article session's answer arrives, hence the poll.
        until(timer::isAnimating);
        assertTrue(coins.getAnimToGo());
        assertEquals(View.VISIBLE, article.findViewById(R.id.container_timer).getVisibility());

        // The cycle ends after 5 s: offerwallOut(viewTime 5) earns the reward and a new session starts.
        read(5100);
        assertFalse(timer.isAnimating());
        until(() -> server.rewards("u1") == 1);
        assertEquals(5, server.userTime("u1"));
        until(() -> "You earned 1 reward(s).".equals(ShadowToast.getTextOfLatestToast()));
        // A new session starts the timer again.
        until(timer::isAnimating);
        assertTrue(coins.getAnimToGo());
    }

    @Test
    public void pausingReportsTheTimeReadAndResumingGoesOnFromIt() throws Exception {
        // A 10-second cycle, so 3.1 s of reading earns no reward.
        server.accumulateTime = 10;
        server.addArticle(7, "Seven", "Text", 100);
        ActivityController<NewspicOfferwallArticleActivity> article = openArticle(openConsented(), 7);
        CircularProgressView timer = article.get().findViewById(R.id.progress_timer);
        until(timer::isAnimating);

        read(3100);
        // Pausing stops the timer and reports whole seconds: 3100 ms becomes 3.
        article.pause();
        assertFalse(timer.isAnimating());
        until(() -> "3 seconds read.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.userTime("u1"));
        assertEquals(0, server.rewards("u1"));

        article.resume();
        until(timer::isAnimating);
        // After resuming, the progress starts again near 3 s; the 0.5 tolerance allows for frame
        // timing.
        assertEquals(3f, timer.getProgress(), 0.5f);
    }

    @Test
    public void leavingBeforeTheSessionAnswersKeepsTheTimerStoppedUntilTheNextResume() throws Exception {
        server.addArticle(7, "Seven", "Text", 100);
        ActivityController<NewspicOfferwallArticleActivity> article = openArticle(openConsented(), 7);
        CircularProgressView timer = article.get().findViewById(R.id.progress_timer);
        // Paused at once, before the session's answer can have arrived.
        article.pause();

        // The session's answer arrives while the screen is paused: no time is read in the background.
        Thread.sleep(500);
        read(3000);
        assertFalse(timer.isAnimating());
        article.resume();
        until(timer::isAnimating);
    }

    @Test
    public void theTimerStopsAfterTheIdleTimeUnlessScrollingMovesItOn() throws Exception {
        // An idle time of 5 s: without scrolling, the timer stops 5 s after it starts.
        server.idleTime = 5;
        server.addArticle(7, "Seven", "Text", 100);
        NewspicOfferwallArticleActivity article = openArticle(openConsented(), 7).get();
        CircularProgressView timer = article.findViewById(R.id.progress_timer);
        until(timer::isAnimating);

        // A scroll at 3 s moves the end from 5 s (the idle time) to 3 + 5 = 8 s.
        read(3000);
        ((NewspicWebView) article.findViewById(R.id.webview)).onScrollChanged(0, 100, 0, 0);
        // At 5 s the timer still runs because the scroll at 3 s moved the end on.
        read(2000);
        assertTrue(timer.isAnimating());
        read(3000);
        assertFalse(timer.isAnimating());
        // The reported time is 8 s, matching where the timer stopped.
        until(() -> server.userTime("u1") == 8);
        assertEquals(0, server.rewards("u1"));
    }

    @Test
    public void theWebViewLoadsTheBlankPageAsItIs() {
        NewspicWebView webView = new NewspicWebView(host);
        // about:blank reaches the web view unchanged.
        webView.loadUrl("about:blank");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anIntentLinkOpensTheIntentThatItNames() {
        NewspicWebView webView = new NewspicWebView(host);
        // An intent: link whose fragment names the target scheme and package.
        Uri link = Uri.parse("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
        // true means the web view does not load the link; instead the client starts an activity.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return link; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("zxing://scan/", opened.getDataString());
        assertEquals("com.example.scanner", opened.getPackage());
    }

    @Test
    public void openOfferwallNeedsAWebViewAndAParameterWithKeyAndValue() {
        // A parameter with an empty value throws, and so does a missing parameter map.
        NewspicOfferwall.setParameters(Collections.singletonMap("userId", ""));
        assertThrows(Exception.class, () -> NewspicOfferwall.openOfferwall(host));
        NewspicOfferwall.parameters = null;
        assertThrows(Exception.class, () -> NewspicOfferwall.openOfferwall(host));
        assertNull(shadowOf(host).getNextStartedActivity());

        // Without a WebView, openOfferwall returns without throwing and starts nothing.
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, false);
        NewspicOfferwall.openOfferwall(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void cancellingTheConsentClosesTheOfferwallWithoutLoading() {
        // Only the tutorial flag is set, so the consent dialog appears.
        new OfferwallPreferences(host).put("tutorial_shown", true);
        NewspicOfferwall.openOfferwall(host);
        NewspicOfferwallActivity offerwall = Robolectric.buildActivity(NewspicOfferwallActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // Cancelling finishes the offerwall, loads nothing and stores no consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_newspic_privacy_cancel).performClick();
        assertTrue(offerwall.isFinishing());
        assertNull(listUrl(offerwall));
        assertNull(preferences(offerwall).get("was_consent_to_privacy_policy"));
    }

    @Test
    public void withRewardsOffTheArticleShowsNoTimer() throws Exception {
        // With rewards turned off in the meta answer, rewardEnable is stored as false.
        server.rewardYn = "N";
        server.addArticle(7, "Seven", "Text", 100);
        NewspicOfferwallActivity offerwall = openConsented();
        // The article is opened only after the flag is stored.
        until(() -> Boolean.FALSE.equals(preferences(offerwall).get("rewardEnable")));

        NewspicOfferwallArticleActivity article = openArticle(offerwall, 7).get();
        assertEquals(View.GONE, article.findViewById(R.id.container_timer).getVisibility());
    }

    @Test
    public void aSecondPopupWindowReplacesTheFirst() {
        NewspicWebView webView = openConsented().findViewById(R.id.webview);
        ViewGroup container = (ViewGroup) webView.getParent();
        int views = container.getChildCount();
        for (int i = 0; i < 2; i++) {
            // onCreateWindow takes a Message whose obj is a WebViewTransport, here targeted at the
            // main looper.
            Message open = Message.obtain(new Handler(Looper.getMainLooper()));
            open.obj = webView.new WebViewTransport();
            // Called twice with isUserGesture true.
            assertTrue(webView.getChromeClient().onCreateWindow(webView, false, true, open));
        }
        // Only one popup view remains after the two calls.
        assertEquals(views + 1, container.getChildCount());
    }
}
