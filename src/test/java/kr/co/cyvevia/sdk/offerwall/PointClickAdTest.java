/*
 * Robolectric tests of the PointClickAd SDK: initialisation, the tabbed offerwall and its splash,
 * the join and install check on an ad's detail screen, dismissing the splash for the day, the
 * joined history and question form, errors from a page closed early, and the interstitial kind.
 * setUp points ServiceLocator at a PointClickServer seeded with one media and two ads. Responses
 * come back on background threads, so waitFor polls while running pending main-thread tasks.
 * tearDown clears the static SdkGlobals so the next test starts without an activity or instance.
 */
package kr.co.cyvevia.sdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import androidx.fragment.app.Fragment;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import kr.co.cyvevia.sdk.offerwall.core.PointClickAd;
import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.UserInfo;
import kr.co.cyvevia.sdk.offerwall.core.utils.ServiceLocator;
import kr.co.cyvevia.sdk.offerwall.server.PointClickServer;
import kr.co.cyvevia.sdk.offerwall.ui.activities.ActionMoreActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.AdItemDetailActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.FinishQnARegisterActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.FloatingCpcActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickSplashActivity;
import kr.co.cyvevia.sdk.offerwall.ui.fragments.CommonAdListFragment;
import kr.co.cyvevia.sdk.offerwall.ui.fragments.RegisterQnAFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PointClickAdTest {
    private PointClickServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new PointClickServer();
        // Set before any SDK call, so every request goes to this server.
        ServiceLocator.setServer(server.getUrl());
        server.addMedia("media1", true, "card");
        // a1 carries the package used for the install check and 150 points; a2 has no package and
        // 50 points, so the total is 150 + 50 = 200.
        server.addAd("a1", "Game", "CPI", "install", 150, "com.example.game", "https://landing.example/game");
        server.addAd("a2", "Shop", "CPS", "purchase", 50, "", "https://landing.example/shop");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // SdkGlobals fields are static and would otherwise carry over to the next test.
        SdkGlobals.currentOfferwallActivity = null;
        SdkGlobals.instance = null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of a 10 ms sleep, about 30 s; idle runs queued main tasks without
        // moving the looper clock.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private PointClickOfferwallMainActivity openOfferwall() {
        PointClickAd.init("media1", "user1");
        // The title travels to the main activity as the main_title extra.
        PointClickAd.showOfferwall(host, "Topaz");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PointClickOfferwallMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Topaz", intent.getStringExtra("main_title"));
        return Robolectric.buildActivity(PointClickOfferwallMainActivity.class, intent).setup().get();
    }

    private static CommonAdListFragment page(PointClickOfferwallMainActivity main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // position is compared with the pager's current item, not with the fragment's own
            // page. So the first list fragment found is returned only while that page is selected,
            // and null otherwise.
            if (f instanceof CommonAdListFragment && main.vpAdList.getCurrentItem() == position) return (CommonAdListFragment) f;
        }
        return null;
    }

    @Test
    public void showOfferwallListsTheServersAdsInTabsAndShowsTheSplash() throws Exception {
        try {
            // An empty key makes init throw UnsupportedOperationException.
            PointClickAd.init("", "user1");
            fail("an empty key is refused");
        } catch (UnsupportedOperationException expected) {
        }
        UserInfo user = new UserInfo();
        PointClickAd.setUserInfo(user);
        assertSame(user, PointClickAd.getUserInfo());

        PointClickOfferwallMainActivity main = openOfferwall();
        waitFor(() -> main.pagerAdapter != null);
        assertEquals(3, main.tlAdType.getTabCount());
        // Waits until the first page's adapter holds both seeded ads, in server order.
        waitFor(() -> page(main, 0) != null && page(main, 0).adapter != null && page(main, 0).adapter.items.size() == 2);
        assertEquals("a1", page(main, 0).adapter.items.get(0).getAdKey());
        // The main activity starts the splash once it has opened.
        assertEquals(PointClickSplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PointClickAd.showFloatingCPC(host, "cpc");
        assertEquals(FloatingCpcActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joiningOpensTheLandingUrlRecordsTheInstallAndConfirmsOnceInstalled() throws Exception {
        PointClickOfferwallMainActivity main = openOfferwall();
        waitFor(() -> page(main, 0) != null && page(main, 0).adapter != null && page(main, 0).adapter.items.size() == 2);
        // The splash intent is consumed so the landing intent is the next one seen.
        shadowOf(main).getNextStartedActivity();

        // The detail screen gets the ad through the selected_ad_item extra.
        Intent detailIntent = new Intent(main, AdItemDetailActivity.class).putExtra("selected_ad_item", page(main, 0).adapter.items.get(0));
        ActivityController<AdItemDetailActivity> controller = Robolectric.buildActivity(AdItemDetailActivity.class, detailIntent).setup();
        AdItemDetailActivity detail = controller.get();
        // Opening the detail screen records one hit for a1 on the server.
        waitFor(() -> server.hits("a1") == 1);

        // The app is not installed, so the click opens the landing URL with ACTION_VIEW, keeps a
        // local install-check record and leaves the join unconfirmed.
        detail.rlJoinAdButtonArea.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://landing.example/game", landing.getDataString());
        assertTrue(SdkGlobals.adStore.hasRecord("a1", "TYPE_CHECK_APP_INSTALL"));
        assertEquals(Boolean.FALSE, server.joinState("user1", "a1"));

        // once the app is installed, the join is confirmed and the local record dropped
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        // Once the package is registered, the next click finds the app and confirms the join.
        shadowOf(main.getPackageManager()).installPackage(info);
        detail.rlJoinAdButtonArea.performClick();
        waitFor(() -> Boolean.TRUE.equals(server.joinState("user1", "a1")));
        waitFor(() -> !SdkGlobals.adStore.hasRecord("a1", "TYPE_CHECK_APP_INSTALL"));
        // back on the screen, the reward check shows the ad as joined
        controller.pause().resume();
        waitFor(() -> "참여완료".contentEquals(detail.tvJoinAdProfitUnit.getText()));
    }

    @Test
    public void theSplashIsNotShownAgainTheDayItIsDismissed() throws Exception {
        PointClickOfferwallMainActivity main = openOfferwall();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PointClickSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        PointClickSplashActivity splash = Robolectric.buildActivity(PointClickSplashActivity.class, splashIntent).setup().get();
        // The do-not-show-today click sets todayDismissed, so the second openOfferwall starts no
        // splash.
        splash.tvDoNotShowToday.performClick();
        assertTrue(splash.todayDismissed);

        PointClickOfferwallMainActivity again = openOfferwall();
        waitFor(() -> again.pagerAdapter != null);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void actionMoreShowsTheRewardedJoinsAndPostsAQuestion() throws Exception {
        // Only a1's join is rewarded, so the history list holds just a1.
        server.recordJoin("user1", "a1", true);
        server.recordJoin("user1", "a2", false);
        PointClickOfferwallMainActivity main = openOfferwall();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null); // the splash
        shadowOf(main).getNextStartedActivity();
        main.btnMoveToMore.performClick();
        Intent moreIntent = shadowOf(main).getNextStartedActivity();
        ActionMoreActivity more = Robolectric.buildActivity(ActionMoreActivity.class, moreIntent).setup().get();

        CommonAdListFragment history = null;
        RegisterQnAFragment qna = null;
        for (Fragment f : more.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonAdListFragment) history = (CommonAdListFragment) f;
            if (f instanceof RegisterQnAFragment) qna = (RegisterQnAFragment) f;
        }
        CommonAdListFragment historyPage = history;
        waitFor(() -> historyPage.adapter != null && historyPage.adapter.items.size() == 1);
        assertEquals("a1", historyPage.adapter.items.get(0).getAdKey());

        RegisterQnAFragment form = qna;
        waitFor(() -> form.qnaAdListSpinner.getCount() == 4);
        form.qnaAdListSpinner.setSelection(1);
        form.etInputQuestions.setText("no reward");
        form.etInputName.setText("Kim");
        form.etInputEmailAddress.setText("kim@example.com");
        form.etInputContactNumber.setText("010-1234-5678");
        // Submitting without the privacy check box posts nothing.
        form.btnRegisterQna.performClick();
        assertTrue(server.questions().isEmpty()); // consent is missing
        form.checkBoxQnaAgreePrivacyPolicy.setChecked(true);
        form.btnRegisterQna.performClick();
        // After a successful post the form starts FinishQnARegisterActivity.
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);

        Map<String, String> question = server.questions().get(0);
        // The form fields reach the server as user_id, user_name, user_mail, user_phone and
        // problem.
        assertEquals("user1", question.get("user_id"));
        assertEquals("Kim", question.get("user_name"));
        assertEquals("kim@example.com", question.get("user_mail"));
        assertEquals("010-1234-5678", question.get("user_phone"));
        assertEquals("no reward", question.get("problem"));
        Intent finish = shadowOf(more).getNextStartedActivity();
        assertEquals(FinishQnARegisterActivity.class.getName(), finish.getComponent().getClassName());
        Robolectric.buildActivity(FinishQnARegisterActivity.class, finish).setup();
        // Idling lets the finish screen show its alert, whose message is checked by its prefix.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("문의가 등록되었습니다."));
    }

    @Test
    public void aPageClosedBeforeItsListArrivesIsLeftAlone() throws Exception {
        List<Throwable> crashes = new ArrayList<>(); // on a device these end the app
        // Errors that reach RxJava's global handler are collected here instead of going to the
        // default handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            PointClickOfferwallMainActivity main = openOfferwall();
            waitFor(() -> main.pagerAdapter != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the shopping page is removed again while its list request is still out
            main.vpAdList.setCurrentItem(2, false);
            main.vpAdList.setCurrentItem(0, false);
            // The sleep lets the response come back after the page is gone.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so later tests get the default error handler even if a step throws.
            RxJavaPlugins.reset();
        }
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void aQuestionWithACapitalizedEmailAddressIsPosted() throws Exception {
        PointClickOfferwallMainActivity main = openOfferwall();
        // ActionMoreActivity is opened directly, without the main screen's button.
        ActionMoreActivity more = Robolectric.buildActivity(ActionMoreActivity.class, new Intent(main, ActionMoreActivity.class)).setup().get();
        RegisterQnAFragment form = null;
        for (Fragment f : more.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterQnAFragment) form = (RegisterQnAFragment) f;
        }
        form.qnaAdListSpinner.setSelection(1);
        form.etInputQuestions.setText("no reward");
        form.etInputName.setText("Kim");
        form.etInputEmailAddress.setText("Kim@Example.com");
        form.etInputContactNumber.setText("010-1234-5678");
        form.checkBoxQnaAgreePrivacyPolicy.setChecked(true);
        form.btnRegisterQna.performClick();
        waitFor(() -> server.questions().size() == 1);
        // The mixed-case address reaches the server unchanged.
        assertEquals("Kim@Example.com", server.questions().get(0).get("user_mail"));
    }

    @Test
    public void withoutMediaInfoTheRequestedFullscreenKindListsTheAdsAndTheirSum() throws Exception {
        // The server has no media entry for this key, so the requested INTERSTITIAL_MODE decides
        // the layout.
        PointClickAd.init("unknown-media", "user1");
        PointClickAd.showOfferwall(host, "Topaz", OFFERWALL_DISPLAY_KIND.INTERSTITIAL_MODE, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PointClickOfferwallMainActivity main = Robolectric.buildActivity(PointClickOfferwallMainActivity.class, intent).setup().get();
        // The fullscreen adapter lists the two seeded ads; the tab area is hidden.
        waitFor(() -> main.interstitialAdapter != null && main.interstitialAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, main.rlFullscreenArea.getVisibility());
        assertEquals(View.GONE, main.rlTabArea.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The total shown is 150 + 50 = 200 points, once 2 s of main-thread time has passed.
        assertEquals("200", main.tvTotalAvailableRewardPointValue.getText().toString());
    }
}
