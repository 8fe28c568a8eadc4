/*
 * Drives the offerwall SDK end to end under Robolectric through the public Vellezo calls. Each
 * test starts Vellezo anew against the OfferwallStandInServer. It then checks the intents that get
 * started, the views that are drawn, the listener names recorded in events and the requests the
 * server logged. Results that arrive from background work are awaited with waitUntil, which runs
 * the main looper between polls. The server and its Server entry are made on the first setUp and
 * kept in static fields. The catalog is rebuilt for each test, so that Quiz D's next participation
 * always lies ahead of the current clock.
 */
package co.vellezo.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import co.vellezo.offerwall.data.Ad;
import co.vellezo.offerwall.data.RewardType;
import co.vellezo.offerwall.data.VellezoError;
import co.vellezo.offerwall.data.source.local.InstallPackages;
import co.vellezo.offerwall.ui.activity.OfwDetailActivity;
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment;
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerPresenter;
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment;
import co.vellezo.standin.OfferwallStandInServer;
import com.braroto.oss.barista.tabs.ANTabBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The offerwall SDK's jobs through its public entry point, Vellezo, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VellezoTest.DeviceLikeSpinner.class, VellezoTest.DeviceLikeSpinnerWidget.class})
public class VellezoTest {
    /**
     * Robolectric's spinner reports a selection at once; a device reports it after its next layout,
     * which is what the offerwall list's header expects (it sets the sort while the list lays out).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceLikeSpinner extends ShadowAbsSpinner {
        /**
         * The spinner this shadow belongs to; the reflector runs its own setSelection on it.
         */
        @RealObject private AbsSpinner spinner;

        @Implementation
        protected void setSelection(int position) {
            // Going through the reflector avoids recursion: calling spinner.setSelection here
            // would land in this same shadowed method again.
            reflector(SpinnerReflector.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface SpinnerReflector {
            @Direct
            void setSelection(int position);
        }
    }

    /**
     * The same for Spinner, named itself: Robolectric keeps the shadow it looked up for a subclass of
     * AbsSpinner in an earlier test of the sandbox (a Spinner there got ShadowAbsSpinner).
     */
    @Implements(android.widget.Spinner.class)
    public static class DeviceLikeSpinnerWidget extends DeviceLikeSpinner {
    }

    // The app id every test initializes with; participateOpensTheLandingUrlWhenTheCallbackAgrees
    // expects it as app_id in the participate body.
    private static final String APP_ID = "app-1";
    // One hour in milliseconds. The server is given this offset, and
    // availableRewardsAndServerTimeComeFromTheAdList expects getServerTime minus the device clock
    // to lie within a minute of it.
    private static final long CLOCK_OFFSET = 3_600_000L;
    // Created once, on the first setUp, and shared by later tests; setUp swaps in a fresh catalog
    // each time.
    private static OfferwallStandInServer adServer;
    private static Server local;

    private Application app;
    // Listener callbacks in call order: "open", "requestLogin", "participated" or "failed: " plus
    // the message. JUnit makes a new instance per test, so each test starts with an empty list.
    private final List<String> events = new ArrayList<>();

    // Quiz D's next_participate_at is the server's now (device time plus CLOCK_OFFSET) plus
    // 3,725,000 ms, which is 1 h 2 min 5 s ahead. Ads 1 to 3 sit in the install tab; ad 1 alone
    // has a view_url, a landing_url and a package name.
    private static String catalog() {
        long next = System.currentTimeMillis() + CLOCK_OFFSET + 3_725_000L;
        return """
            {"tabs": [{"name": "전체", "slug": "all"}, {"name": "설치형", "slug": "install"}, {"name": "실행형", "slug": "action"}],
             "tags": [{"id": 1, "name": "게임", "slug": "game"}, {"id": 2, "name": "쇼핑", "slug": "shopping"}],
             "reward_types": [{"id": 1, "name": "캐시", "unit": "원", "priority": 2}, {"id": 2, "name": "포인트", "unit": "P", "priority": 1}],
             "ads": [
              {"id": 1, "title": "Game A", "priority": 1, "reward": 100, "accumulable_reward": 100, "reward_type_id": 1,
               "tab_slugs": ["install"], "tag_ids": [1], "status": "normal", "call_to_action": "설치하기",
               "view_url": "vellezo://offerwall/ads/1", "landing_url": "https://play.example/app?uid={UID}",
               "package_name": "com.example.gamea",
               "view_items_info": {"title_bar": "Game A 설치", "title": "Game A", "call_to_action": "설치하고 100원 받기"}},
              {"id": 2, "title": "Game B", "priority": 5, "reward": 50, "accumulable_reward": 50, "reward_type_id": 1,
               "tab_slugs": ["install"], "tag_ids": [1], "status": "normal", "call_to_action": "설치하기"},
              {"id": 3, "title": "Shop C", "priority": 9, "reward": 30, "accumulable_reward": 30, "reward_type_id": 2,
               "tab_slugs": ["install"], "tag_ids": [2], "status": "normal", "call_to_action": "구매하기"},
              {"id": 4, "title": "Quiz D", "priority": 3, "reward": 10, "accumulable_reward": 10, "reward_type_id": 2,
               "tab_slugs": ["action"], "tag_ids": [], "status": "normal", "next_participate_at": %d,
               "call_to_action": "다음 참여까지 {NEXT_PARTICIPATE_TIME}", "call_to_action_enabled": false}
             ]}
            """.formatted(next);
    }

    @Before
    public void setUp() throws Exception {
        // forgetSdk runs before initialize, so the SDK starts afresh on this test's application;
        // the server, tester flag and listeners are then set on that fresh SDK.
        app = RuntimeEnvironment.getApplication();
        forgetSdk();
        if (adServer == null) {
            adServer = new OfferwallStandInServer(catalog(), CLOCK_OFFSET);
            local = new Server("Local", adServer.urls());
        }
        // Each test starts from the default catalog, even after a test that replaced it, as
        // anAdKeptOffTheAllTabStillShowsOnItsOwnTab does.
        adServer.reset(catalog());
        Vellezo.initialize(app, APP_ID);
        Vellezo.setServer(local);
        // participateOpensTheLandingUrlWhenTheCallbackAgrees expects this as "enable_testing":"1"
        // in the participate body.
        Vellezo.setIsTester(true);
        // requestLogin answers at once by setting uid user-1, so flows that need a login go on
        // without any login screen.
        Vellezo.setOfferwallListener(new VellezoOfferwallListener() {
            @Override
            public void requestLogin(Context context) {
                events.add("requestLogin");
                try {
                    Vellezo.setUid("user-1");
                } catch (org.json.JSONException e) {
                    // setUid declares JSONException, which this override can't throw, so it is
                    // rethrown unchecked and fails the test.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onParticipateSuccess() {
                events.add("participated");
            }

            @Override
            public void onParticipateFailure(VellezoError error) {
                events.add("failed: " + error.getMessage());
            }
        });
        Vellezo.setLifeCycleListener(() -> events.add("open"));
    }

    /** The SDK is a process-wide singleton: each test (or launch) starts it anew on its application. */
    private static void forgetSdk() throws ReflectiveOperationException {
        // The field is static, so set(null, null) clears it for the whole process.
        // initializeKeepsTheUserSettingsForTheNextLaunch shows that the stored uid, birth year,
        // gender and server survive the reset.
        java.lang.reflect.Field context = VellezoInternal.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with 10 ms sleeps, about 5 s plus the time spent idling. The main
        // looper is idled before each check, so callbacks that background work posted to it have
        // run, and the condition can pass in the first round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private int requestCount(String prefix) {
        // A prefix match, so "GET /api/ads/1?from=deeplink" also counts requests that carry more
        // text after it.
        return (int) adServer.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    private String lastRequest(String prefix) {
        List<String> requests = adServer.requests();
        // Searched from the end, so the most recent match wins; null when there is none, which
        // callers use inside waitUntil to wait for the request.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(prefix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private Intent nextStarted() {
        // Takes the intent off the shadow's queue, so successive calls walk through started
        // activities in order; peekNextStartedActivity looks without taking.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initializeKeepsTheUserSettingsForTheNextLaunch() throws Exception {
        List<String> logins = new ArrayList<>();
        Vellezo.setLoginListener(() -> logins.add("login"));
        Vellezo.setUid("user-1");
        Vellezo.setBirthYear(1990);
        Vellezo.setGender(Gender.FEMALE);
        // One setUid call made exactly one login callback.
        assertEquals(List.of("login"), logins);

        // A new launch: the SDK forgets its context and is initialized again, so every value
        // asserted below must come back from what it stored.
        forgetSdk();
        Vellezo.initialize(app, APP_ID);

        VellezoParameters params = VellezoInternal.INSTANCE.getParams();
        assertEquals("user-1", Vellezo.getUid());
        assertEquals(1990, params.getBirthYear());
        assertEquals(Gender.FEMALE, params.getGender());
        assertEquals(APP_ID, params.getAppId());
        assertEquals(local, Vellezo.getcurrentServer());
    }

    /** The list screen Vellezo.showOfferwall(tab, tag) opens, once its pages have the server's ads. */
    private ActivityController<OfwListActivity> openList(String tab, String tag) throws Exception {
        Vellezo.showOfferwall(tab, tag);
        Intent intent = nextStarted();
        assertEquals(OfwListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OfwListActivity> controller = Robolectric.buildActivity(OfwListActivity.class, intent).setup();
        // Page 2, the third tab, must exist and hold data; the tests read pages 1 and 2 only after
        // this.
        waitUntil(() -> page(controller, 2) != null && page(controller, 2).getOfwListAdapter().getDataSet() != null);
        return controller;
    }

    private static DefaultOfwListFragment page(ActivityController<OfwListActivity> controller, int position) {
        OfwListPagerFragment pager = findFragment(controller.get(), OfwListPagerFragment.class);
        // Positions follow the catalog's tab order: 0 for all, 1 for install, 2 for action.
        return (DefaultOfwListFragment) ((DefaultOfwListPagerPresenter) pager.getPresenter()).getMFragmentList().get(position);
    }

    @Test
    public void showOfferwallOpensTheTabAndTagAskedFor() throws Exception {
        ActivityController<OfwListActivity> controller = openList("install", "game");

        List<Ad> shown = page(controller, 1).getOfwListAdapter().getDataSet();
        // Game B (priority 5) comes before Game A (priority 1), so a higher priority is listed
        // first; Shop C is tagged shopping and is left out.
        assertEquals(List.of("Game B", "Game A"), shown.stream().map(Ad::getTitle).toList());
        assertTrue(events.contains("open"));
        ANTabBar tabBar = findFragment(controller.get(), OfwListPagerFragment.class).requireView().findViewById(R.id.tabBar);
        assertEquals("실행형", tabBar.getTabAt(2).getName());
        // The tab asked for is the one selected, while the names still come from the catalog in
        // its order.
        assertEquals("install", tabBar.getSelectedItem().getSlug());

        // The "action" page counts down to Quiz D's next participation (3725 s ahead when the list loaded).
        TextView countdown = page(controller, 2).getAdListView().getChildAt(1).findViewById(R.id.info_title);
        // From 01:02:05, a second passing before the row is drawn gives 01:02:04 or 01:01:59,
        // hence 0[12] in the minutes.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("다음 참여까지 01:0[12]:\\d\\d"));

        // After the pause the list posts an impression. Its ads array holds the shown ads in
        // display order, each with the tab and tag slugs it was seen under.
        controller.pause();
        waitUntil(() -> lastRequest("POST /api/ads/impression") != null);
        assertTrue(lastRequest("POST /api/ads/impression").contains(
                "\"ads\":[{\"id\":2,\"tab_slug\":\"install\",\"tag_slug\":\"game\"},{\"id\":1,\"tab_slug\":\"install\",\"tag_slug\":\"game\"}]"));
    }

    @Test
    public void anAdKeptOffTheAllTabStillShowsOnItsOwnTab() throws Exception {
        // Inserts show_on_all_tab: false right after ad 3's id in the JSON text, leaving the other
        // ads as they were.
        adServer.reset(catalog().replace("{\"id\": 3,", "{\"id\": 3, \"show_on_all_tab\": false,"));
        ActivityController<OfwListActivity> controller = openList("install", "all");

        // Shop C leads the install tab by its priority of 9 but is absent from page 0, the all
        // tab.
        assertEquals(List.of("Shop C", "Game B", "Game A"), page(controller, 1).getOfwListAdapter().getDataSet().stream().map(Ad::getTitle).toList());
        assertTrue(page(controller, 0).getOfwListAdapter().getDataSet().stream().noneMatch(ad -> ad.getTitle().equals("Shop C")));
    }

    @Test
    public void aListTapOpensTheDetailOnlyWhenTheAdCanBeJoinedNow() throws Exception {
        ActivityController<OfwListActivity> controller = openList("install", "game");

        page(controller, 2).getAdListView().getChildAt(1).performClick(); // Quiz D: next participation still ahead
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on an ad that can't be joined yet starts nothing.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Child indexes run one past the data set: with [Game B, Game A], Game A is child 2, so
        // child 0 is a row that is not an ad.
        page(controller, 1).getAdListView().getChildAt(2).performClick(); // Game A, before any login
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        assertEquals(OfwDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("AD_ID", 0));
        // No uid was set before the tap, so the tap asked for a login first; the listener's setUid
        // let the detail open.
        assertEquals(List.of("open", "requestLogin"), events);
    }

    @Test
    public void aDetailThatFailsToLoadOffersARetry() throws Exception {
        // Ad 99 is not in the catalog, so loading its detail fails and the retry button appears.
        Vellezo.show("vellezo://offerwall/ads/99", null);
        OfwDetailActivity activity = Robolectric.buildActivity(OfwDetailActivity.class, nextStarted()).setup().get();
        waitUntil(() -> activity.findViewById(R.id.btn_retry) != null);

        activity.findViewById(R.id.btn_retry).performClick();
        // The retry fetches the ad again with from=reload, exactly once.
        waitUntil(() -> requestCount("GET /api/ads/99?from=reload") == 1);
    }

    private static <T> T findFragment(AppCompatActivity activity, Class<T> type) {
        // Only fragments added to the activity's own manager are searched; the first one of the
        // type wins, and the test fails when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theDetailScreenParticipatesAfterLoginAndOpensTheLandingUrl() throws Exception {
        Vellezo.showOfferwallDetail(1, false, null, null, null);
        // Opening a detail from outside first fetches ad 1 with from=deeplink, then starts the
        // list activity, not the detail itself.
        waitUntil(() -> requestCount("GET /api/ads/1?from=deeplink") > 0 && shadowOf(app).peekNextStartedActivity() != null);
        Intent list = nextStarted();
        assertEquals("vellezo://offerwall/ads/1", list.getStringExtra("EXTRA_VIEW_URL"));

        OfwListActivity listActivity = Robolectric.buildActivity(OfwListActivity.class, list).setup().get();
        Intent detail = nextStarted();
        assertEquals(OfwDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The list activity forwards to the detail for the view URL it was given and finishes.
        assertTrue(listActivity.isFinishing());

        OfwDetailActivity detailActivity = Robolectric.buildActivity(OfwDetailActivity.class, detail).setup().get();
        waitUntil(() -> "Game A".contentEquals(((TextView) detailActivity.findViewById(R.id.title)).getText()));
        ((Button) detailActivity.findViewById(R.id.btn_call_to_action)).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent landing = nextStarted();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // The {UID} placeholder in landing_url is filled with the uid that the login set.
        assertEquals(Uri.parse("https://play.example/app?uid=user-1"), landing.getData());
        // Compared from the first "open" on, so only the events since the list opened count.
        assertEquals(List.of("open", "requestLogin", "participated"), events.subList(events.indexOf("open"), events.size()));
        assertTrue(lastRequest("POST /api/ads/1/participate").contains("\"uid\":\"user-1\""));
        // Participating stores a click key for the ad's package_name; the install postback tests
        // rely on it.
        assertNotNull(InstallPackages.INSTANCE.getClickKey(app, "com.example.gamea"));
    }

    @Test
    public void participateOpensTheLandingUrlWhenTheCallbackAgrees() throws Exception {
        Vellezo.setUid("user-2");
        List<String> landingUrls = new ArrayList<>();
        // onSuccess returning true lets the SDK open the landing URL itself, as the next started
        // intent shows.
        Vellezo.participate(1, new ParticipateCallback() {
            @Override
            public boolean onSuccess(String landingUrl) {
                landingUrls.add(landingUrl);
                return true;
            }

            @Override
            public void onFailure(VellezoError error) {
            }

            @Override
            public void onError(Throwable exception) {
            }
        });
        waitUntil(() -> !landingUrls.isEmpty());

        assertEquals(List.of("https://play.example/app?uid=user-2"), landingUrls);
        assertEquals(Uri.parse("https://play.example/app?uid=user-2"), nextStarted().getData());
        String body = lastRequest("POST /api/ads/1/participate");
        assertTrue(body, body.contains("\"app_id\":\"app-1\"") && body.contains("\"enable_testing\":\"1\""));
    }

    @Test
    public void showOpensAdsInAppBrowserPagesAndOtherUrls() throws Exception {
        Vellezo.setUid("user-3");
        Vellezo.show("vellezo://offerwall/ads/3", null);
        Intent detail = nextStarted();
        assertEquals(OfwDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("AD_ID", 0));

        // An inappbrowser link opens the web view at the decoded url, with the uid added as a
        // query parameter and the page's own parameters kept.
        Vellezo.show("vellezo://inappbrowser?url=" + Uri.encode("https://event.example/page?a=1"), null);
        Intent browser = nextStarted();
        assertEquals(OfwDetailWebViewActivity.class.getName(), browser.getComponent().getClassName());
        Uri url = Uri.parse(browser.getStringExtra("url"));
        assertEquals("1", url.getQueryParameter("a"));
        assertEquals("user-3", url.getQueryParameter("uid"));

        // Any other URL goes out as a plain ACTION_VIEW intent.
        Vellezo.show("https://other.example/x", null);
        Intent other = nextStarted();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse("https://other.example/x"), other.getData());
    }

    @Test
    public void anInstalledPackageWithAClickKeyPostsThePostback() throws Exception {
        String clickKey = participateInAd1("user-4");
        List<String> completed = new ArrayList<>();
        // The SDK announces a finished postback with a local broadcast of action
        // postback_complete.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent.getAction());
            }
        }, new IntentFilter("postback_complete"));

        // The package: scheme matches the data of the system's PACKAGE_ADDED broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamea")));
        waitUntil(() -> !completed.isEmpty());

        // The postback carries the click key that participation stored, and the key is dropped
        // once the postback has been sent.
        assertTrue(lastRequest("POST /api/postbacks/sdk").contains(clickKey));
        assertNull(InstallPackages.INSTANCE.getClickKey(app, "com.example.gamea"));
    }

    /** Participates in ad 1 the way the detail screen does, and returns the click key it keeps. */
    private String participateInAd1(String uid) throws Exception {
        Vellezo.setUid(uid);
        // AD_ID is the extra the detail screen reads, as the list tap and show tests confirm.
        Intent detail = new Intent(app, OfwDetailActivity.class).putExtra("AD_ID", 1);
        OfwDetailActivity activity = Robolectric.buildActivity(OfwDetailActivity.class, detail).setup().get();
        waitUntil(() -> "Game A".contentEquals(((TextView) activity.findViewById(R.id.title)).getText()));
        activity.findViewById(R.id.btn_call_to_action).performClick();
        waitUntil(() -> InstallPackages.INSTANCE.getClickKey(app, "com.example.gamea") != null);
        return InstallPackages.INSTANCE.getClickKey(app, "com.example.gamea");
    }

    @Test
    public void resumingTheOfferwallChecksInstallsAgain() throws Exception {
        String clickKey = participateInAd1("user-5");
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.gamea";
        // The package is installed without any broadcast, so only the check that runs when the
        // list opens can find it.
        shadowOf(app.getPackageManager()).installPackage(info);

        // The list opens with no extras; opening it alone leads to the postback for the kept key
        // and to the key being cleared.
        Robolectric.buildActivity(OfwListActivity.class, new Intent(app, OfwListActivity.class)).setup();
        waitUntil(() -> lastRequest("POST /api/postbacks/sdk") != null && lastRequest("POST /api/postbacks/sdk").contains(clickKey));
        waitUntil(() -> InstallPackages.INSTANCE.getClickKey(app, "com.example.gamea") == null);
    }

    @Test
    public void availableRewardsAndServerTimeComeFromTheAdList() throws Exception {
        List<Map<RewardType, Integer>> rewards = new ArrayList<>();
        Vellezo.availableRewardList(map -> {
            rewards.add(map);
            return Unit.INSTANCE;
        });
        waitUntil(() -> !rewards.isEmpty());

        Map<String, Integer> byName = new java.util.HashMap<>();
        rewards.get(0).forEach((type, points) -> byName.put(type.getName(), points));
        // Quiz D can't be joined now, so only 100 + 50 cash and 30 points remain.
        assertEquals(Map.of("캐시", 150, "포인트", 30), byName);
        // The server's clock is CLOCK_OFFSET ahead of the device's, within a minute.
        long gap = Vellezo.getServerTime() - System.currentTimeMillis();
        assertTrue("gap " + gap, Math.abs(gap - CLOCK_OFFSET) < 60_000);

        List<Integer> first = new ArrayList<>();
        Vellezo.availableReward((name, unit, points) -> {
            first.add(points);
            return Unit.INSTANCE;
        });
        waitUntil(() -> !first.isEmpty());
        // The first points reported are 150, the 캐시 total, whose reward type has priority 2
        // against 1 for 포인트.
        assertEquals(List.of(150), first);
    }

    @Test
    public void showHelpOpensTheSupportPage() throws Exception {
        Vellezo.setUid("user-6");
        VellezoConfig config = new VellezoConfig();
        config.setHelpTitleBar("고객센터");
        // The help title bar text set in VellezoConfig reaches both the intent and the support
        // screen's action bar.
        Vellezo.setConfig(config);
        Vellezo.showHelp();
        Intent help = nextStarted();
        assertEquals(OfwSupportActivity.class.getName(), help.getComponent().getClassName());
        // The support page opens at the server's contact URL, which may carry extra text after it.
        assertTrue(help.getStringExtra("url").startsWith(adServer.urls().getContactUrl()));
        assertEquals("고객센터", help.getStringExtra("title"));
        OfwSupportActivity activity = Robolectric.buildActivity(OfwSupportActivity.class, help).setup().get();
        assertEquals("고객센터", activity.getSupportActionBar().getTitle());
    }
}
