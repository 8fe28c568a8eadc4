/*
 * Calls each offerwall method channel registered on MainActivity's Flutter engine the way Dart
 * code would, and checks the answers, errors, started activities and event-channel messages. setUp
 * builds a fresh MainActivity per test and keeps its DartExecutor. call packs key-value pairs into
 * a map, invokes the method, drains the main looper and requires the reply to be done;
 * assertAnswer and assertError then check a success value or an error code and message. Channels
 * backed by per-process singletons have their static state cleared by reflection first, so one
 * test's initialization does not carry into the next.
 */
package com.prirovio.offerwall_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.widget.TextView;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import androidx.recyclerview.widget.RecyclerView;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTest;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyActivity;
import com.zenvitec.server.AdServiceServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import co.vellezo.offerwall.Vellezo;
import co.vellezo.offerwall.VellezoInternal;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import com.fyber.ads.ofw.OfferWallActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mitetix.nstation.ui.activity.NStationActivity;
import com.nextapps.naswall.NASWallActivity;
import com.pincrux.offerwall.PincruxOfferwallActivity;
import com.tnkfactory.ad.TnkOfferwallActivity;
import com.weltabex.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartExecutor.MethodReply;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kr.alreto.offerwall.NewspicOfferwallTutorialActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;
import offerwall.sdk.core.util.OfferwallPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each offerwall channel of OfferwallSdkPlugin, as GeneratedPluginRegistrant registers it on
 * MainActivity's engine from the start, called from the Dart side.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferwallChannelsTest {
    private Application app;
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * keysAndValues alternates keys and values, so ("appId", "app-1", "uid", "user-1") becomes
     * {appId=app-1, uid=user-1}; an odd count throws ArrayIndexOutOfBoundsException on the missing
     * value, and no pairs give an empty map rather than null.
     */
    private MethodReply call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        MethodReply reply = dart.invokeMethod(channel, method, args);
        // Draining the main looper lets handlers that answer on the main thread complete the reply
        // before isDone is checked; replies that finish later are awaited by invoking the executor
        // directly, as the feed tests below do.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reply.toString(), reply.isDone());
        return reply;
    }

    private static void assertAnswer(Object expected, MethodReply reply) {
        assertTrue(reply.toString(), reply.isSuccess());
        assertEquals(expected, reply.result());
    }

    private static void assertError(String code, String message, MethodReply reply) {
        assertTrue(reply.toString(), reply.isError());
        assertEquals(code, reply.errorCode());
        assertEquals(message, reply.errorMessage());
    }

    private String nextStartedFromActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started from the activity, so a test can tell "opened
        // nothing" apart from a wrong activity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void vellezoStartsTheSdkForTheUserAndOpensItsOfferwall() throws Exception {
        // Clears the static applicationContext by reflection so the SDK counts as uninitialized
        // even if another test in the process set it up.
        java.lang.reflect.Field context = VellezoInternal.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, null);
        String ch = "com.kmplex.plugin.vellezo_sdk";

        // Before initialize, showOfferwall answers false instead of failing.
        assertAnswer(false, call(ch, "showOfferwall"));
        assertError("1", "uid not found", call(ch, "initialize", "appId", "app-1"));
        assertAnswer(true, call(ch, "initialize", "appId", "app-1", "uid", "user-1"));
        assertEquals("user-1", Vellezo.getUid());
        assertAnswer(true, call(ch, "showOfferwall"));
        // The offerwall is started through the application, so the next started activity is read
        // from the app's shadow rather than the activity's.
        assertEquals(OfwListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertAnswer(true, call(ch, "dispose"));
        // After dispose the channel gives its uninitialized answer again.
        assertAnswer(false, call(ch, "showOfferwall"));
    }

    @Test
    public void tnkOpensItsOfferwallForTheUser() {
        String ch = "com.kmplex.plugin.tnk_sdk";

        assertError("-1", "userId not found", call(ch, "initialize"));
        assertAnswer(false, call(ch, "showOfferwall"));
        assertAnswer(true, call(ch, "initialize", "userId", "u1"));
        // A second initialize answers false and keeps the first user, as the "u1" extra below
        // shows.
        assertAnswer(false, call(ch, "initialize", "userId", "u2"));
        assertAnswer(true, call(ch, "showOfferwall"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(TnkOfferwallActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("u1", shown.getStringExtra("user_name"));
    }

    @Test
    public void commonTellsWhetherUsbDebuggingIsOn() {
        String ch = "com.kmplex.offerwall.common";

        // ADB_ENABLED is unset at first, so the answer is false; setting it to 1 turns the answer
        // true.
        assertAnswer(false, call(ch, CommonKt.IS_USB_DEBUGGING));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertAnswer(true, call(ch, CommonKt.IS_USB_DEBUGGING));
        // A method the channel does not know is answered as not implemented.
        assertTrue(call(ch, "other").isNotImplemented());
    }

    @Test
    public void nstationKeepsTheKeysAndOpensItsOfferwallOnlyOnceInitialized() {
        String ch = "com.kmplex.plugin.nstation_sdk";

        assertAnswer(false, call(ch, "showOfferwall", "userId", "u1"));
        // initialize needs both mkey and mckey; with mckey missing it answers false rather than an
        // error.
        assertAnswer(false, call(ch, "initialize", "mkey", "11"));
        assertAnswer(true, call(ch, "initialize", "mkey", "11", "mckey", "22"));
        assertAnswer(true, call(ch, "setConfig"));
        assertAnswer(true, call(ch, "showOfferwall", "userId", "u1"));
        assertEquals(NStationActivity.class.getName(), nextStartedFromActivity());
        // The keys arrive as strings, but mkey is stored as the int 11 in the "NStationSDK"
        // preferences, next to the user id passed to showOfferwall.
        assertEquals(11, app.getSharedPreferences("NStationSDK", 0).getInt("PREFER_MKEY", 0));
        assertEquals("u1", app.getSharedPreferences("NStationSDK", 0).getString("PREFER_USER_ID", null));
        assertAnswer(true, call(ch, "dispose"));
        assertAnswer(false, call(ch, "showOfferwall", "userId", "u1"));
    }

    @Test
    public void newspicNeedsItsKeysAndOpensTheTutorialFirst() {
        // Declares the WebView feature and clears the preferences singleton so initialization
        // starts from nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        OfferwallPreferences.Companion.setInstance(null);
        String ch = "com.kmplex.plugin.newspic";

        // Missing keys are reported one at a time, each as error "1".
        assertError("1", "appKey not found", call(ch, "initialize", "uid", "u1"));
        assertError("1", "uid not found", call(ch, "initialize", "appKey", "k"));
        assertAnswer(true, call(ch, "initialize", "appKey", "k", "uid", "u1"));
        assertAnswer(true, call(ch, "showOfferwall"));
        // showOfferwall opens the tutorial screen rather than the offerwall itself.
        assertEquals(NewspicOfferwallTutorialActivity.class.getName(), nextStartedFromActivity());
    }

    @Test
    public void pointclickNeedsItsKeysAndOpensItsOfferwall() {
        String ch = "com.kmplex.plugin.pointclick";

        assertError("1", "appKey not found", call(ch, "initialize", "uid", "u1"));
        assertError("1", "uid not found", call(ch, "initialize", "appKey", "k"));
        assertAnswer(true, call(ch, "initialize", "appKey", "k", "uid", "u1"));
        assertAnswer(true, call(ch, "showOfferwall"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointClickOfferwallMainActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Topaz", shown.getStringExtra("main_title"));
        // The appKey "k" is passed on as placement_uid, next to the fixed "Topaz" title.
        assertEquals("k", shown.getStringExtra("placement_uid"));
    }

    @Test
    public void adpopcornNeedsAUserIdAndOpensTheStyledOfferwall() {
        String ch = "com.kmplex.plugin.adpopcorn_sdk";
        Map<String, Object> styles = new HashMap<>();
        // 0xFF3C61E4 is above Integer.MAX_VALUE, so it is given as a Long, the type the standard
        // message codec uses for such Dart ints.
        styles.put("themeColor", 0xFF3C61E4L);

        assertError("-1", "userId not found", call(ch, "initialize"));
        // Without a prior initialize, showOfferwall fails with the same userId error as
        // initialize.
        assertError("-1", "userId not found", call(ch, "showOfferwall", "styles", styles));
        assertAnswer(true, call(ch, "initialize", "userId", "u1"));
        // Repeating initialize for the same user answers false.
        assertAnswer(false, call(ch, "initialize", "userId", "u1"));
        assertAnswer(true, call(ch, "showOfferwall", "styles", styles));
        assertAnswer(true, call(ch, "setConfig"));
        assertAnswer(true, call(ch, "dispose"));
    }

    @Test
    public void ironSourceStartsForTheUserAndReportsOnItsEventChannel() {
        String ch = "com.kmplex.plugin.ironsource";
        // Listening before any call lets the recorder capture every event from initialize on.
        DartExecutor.EventRecorder events = dart.listen("com.kmplex.plugin.event.ironsource", null);

        assertError("1", "appKey not found", call(ch, "initialize", "uid", "u1"));
        assertAnswer(true, call(ch, "initialize", "appKey", "key-1", "uid", "u1"));
        assertAnswer(false, call(ch, "rewarded_video_available"));
        assertAnswer(true, call(ch, "showVideo"));
        assertAnswer(true, call(ch, "showOfferwall"));
        // showOfferwall on this channel answers true without starting an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        List<Object> values = events.values();
        assertEquals(Map.of("event", "initialized"), values.get(0));
        assertEquals(Map.of("event", "on_rewarded_video_availability_changed", "value", false), values.get(1));
        assertEquals(Map.of("event", "on_interstitial_ad_load_failed"), values.get(2));
        assertEquals(Map.of("event", "on_rewarded_video_ad_show_failed",
                "error", Map.of("error_code", 509, "error_message", "No ads to show")), values.get(3));
        // Exactly four events are sent: initialized, availability false, a failed interstitial
        // load and a failed show with code 509.
        assertEquals(4, values.size());
    }

    @Test
    public void fyberStartsTheOfferwallForResult1234() {
        String ch = "com.kmplex.plugin.fyber_sdk";

        assertError("1", "securityToken not found", call(ch, "initialize", "appId", "a1"));
        assertAnswer(true, call(ch, "initialize", "appId", "a1", "securityToken", "t1", "uid", "u1"));
        // placementId is checked at showOfferwall, not at initialize.
        assertError("1", "placementId not found", call(ch, "showOfferwall"));
        assertAnswer(true, call(ch, "showOfferwall", "placementId", "p1"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The offerwall is started for result with request code 1234, carrying the placement id as
        // an extra.
        assertEquals(1234, started.requestCode);
        assertEquals(OfferWallActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("p1", started.intent.getStringExtra(OfferWallActivity.EXTRA_PLACEMENT_ID));
    }

    @Test
    public void pincruxNeedsItsKeysAndOpensItsOfferwall() {
        String ch = "com.kmplex.plugin.pincrux";

        assertError("1", "uid not found", call(ch, "initialize", "appKey", "k"));
        assertAnswer(true, call(ch, "initialize", "appKey", "k", "uid", "u1"));
        assertAnswer(true, call(ch, "showOfferwall"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PincruxOfferwallActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Rose", shown.getStringExtra("title"));
        // Fixed extras: title "Rose" and type 3.
        assertEquals(3, shown.getIntExtra("type", 0));
    }

    @Test
    public void mafinInitializesOnceAndOpensTheOfferwallForTheUser() {
        String ch = "com.kmplex.plugin.mafin_sdk";

        // initialize needs no keys, only an optional isDev, and a second call answers false.
        assertAnswer(true, call(ch, "initialize", "isDev", true));
        assertAnswer(false, call(ch, "initialize"));
        // userId is required at showOfferwall and is passed on as the "userId" extra.
        assertError("-1", "userId not found", call(ch, "showOfferwall"));
        assertAnswer(true, call(ch, "showOfferwall", "userId", "u1"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(NASWallActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("u1", shown.getStringExtra("userId"));
    }

    @Test
    public void admobShowsARewardedAdAndReportsLoadRewardAndDismiss() {
        String ch = "com.kmplex.plugin.admob";
        DartExecutor.EventRecorder events = dart.listen("com.kmplex.plugin.event.admob", null);

        // Without adUnitId, initialize answers false and sends no event.
        assertAnswer(false, call(ch, "initialize"));
        assertAnswer(true, call(ch, "initialize", "adUnitId", "unit-1"));
        assertEquals(List.of(Map.of("event", "initialized")), events.values());
        assertAnswer(true, call(ch, "showRewardedAd"));
        // A single showRewardedAd both loads and shows, sending load, show and impression events
        // in that order.
        assertEquals(List.of("initialized", "on_ad_loaded", "on_ad_showed_full_screen_content", "on_ad_impression"), names(events));

        // Watching to the end before closing makes the earned-reward event come first and the
        // dismiss event carry rewarded true.
        RewardedAd.getShowing().watchToEnd();
        RewardedAd.getShowing().close();
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> values = events.values();
        assertEquals(Map.of("event", "on_user_earned_reward"), values.get(4));
        assertEquals(Map.of("event", "on_ad_dismissed_full_screen_content", "result", Map.of("rewarded", true)), values.get(5));
    }

    @Test
    public void admobAnswersFalseBeforeTheSdkIsReadyAndReportsAFailedLoad() {
        String ch = "com.kmplex.plugin.admob";
        DartExecutor.EventRecorder events = dart.listen("com.kmplex.plugin.event.admob", null);

        // Invoking directly, with no looper idle in between, sends showRewardedAd before the SDK
        // is ready; it answers false even though initialize itself succeeds.
        MethodReply init = dart.invokeMethod(ch, "initialize", Map.of("adUnitId", ""));
        assertAnswer(false, dart.invokeMethod(ch, "showRewardedAd", null));
        assertAnswer(true, init);
        // After idling, showRewardedAd is accepted, but the empty adUnitId makes the load fail
        // with error code 1, the event right after initialized.
        shadowOf(Looper.getMainLooper()).idle();
        assertAnswer(true, call(ch, "showRewardedAd"));
        assertEquals(Map.of("event", "on_failed_to_load",
                "error", Map.of("error_code", 1, "error_message", "Invalid request: no ad unit id")), events.values().get(1));
    }

    @Test
    public void admobInDevModeSetsTheTestDevices() {
        assertAnswer(true, call("com.kmplex.plugin.admob", "initialize", "adUnitId", "unit-1", "isDev", true));
        // isDev true puts at least one test device id into the MobileAds request configuration.
        assertFalse(MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty());
    }

    /** The reward SDK's service stand-in, and a process with no reward SDK set up yet (BuzzAdBenefit lives per process). */
    private static AdServiceServer startRewardSdkService() throws Exception {
        // Clears both static instances of the reward SDK so each test's initialize sets it up
        // afresh.
        AdServiceServer server = new AdServiceServer().pointAll();
        Field instance = BuzzAdBenefit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BuzzAdBenefitBase.instance = null;
        return server;
    }

    /** zenvitec with consent already given: no consent screen; a feed that fails to load answers false and opens nothing. */
    @Test
    public void zenvitecAnswersFalseWhenTheFeedFailsToLoad() throws Exception {
        AdServiceServer server = startRewardSdkService();
        try {
            // An empty ad list for unit "92" makes the feed load with no ads.
            server.ads.put("92", new ArrayList<>());
            String ch = "com.kmplex.plugin.zenvitec";
            assertAnswer(true, call(ch, "initialize", "userId", "u1", "unitId", "92"));
            // Granting consent directly skips the consent screen.
            BuzzAdBenefit.getPrivacyPolicyManager().grantConsent();

            // Invoked directly because the answer comes only after the feed load, which
            // FeedToolbarTest.await waits for.
            MethodReply shown = dart.invokeMethod(ch, "showOfferwall", Map.of("title", "Points"));
            FeedToolbarTest.await(shown::isDone);
            assertAnswer(false, shown);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /** zenvitec: initialize sets up the reward SDK for the user; showOfferwall asks for consent, loads the feed and shows it with the app's toolbar, header and ad rows (CustomCtaView); dispose. */
    @Test
    public void zenvitecAsksConsentThenLoadsAndShowsTheFeed() throws Exception {
        AdServiceServer server = startRewardSdkService();
        try {
            // expires_at lies 86400 seconds, one day, after now, in seconds like currentTimeMillis
            // / 1000.
            server.feedConfigs.put("91", new JSONObject().put("expires_at", System.currentTimeMillis() / 1000 + 86400)
                    .put("config", new JSONObject().put("tabs", new JSONArray().put(new JSONObject().put("name", "Ads")))));
            // One native ad worth 1500 points.
            server.ads.put("91", new ArrayList<>(List.of(BuzzAdNativeTest.ad(server, 1, "NATIVE", 1500))));
            String ch = "com.kmplex.plugin.zenvitec";

            assertAnswer(true, call(ch, "initialize", "userId", "u1", "unitId", "91"));
            assertEquals("u1", BuzzAdBenefit.getUserProfile().getUserId());
            // A second initialize, even for another user, answers false.
            assertAnswer(false, call(ch, "initialize", "userId", "u2", "unitId", "91"));

            // The reply stays pending while consent is asked, so it is checked only after the
            // grant.
            MethodReply shown = dart.invokeMethod(ch, "showOfferwall", Map.of("title", "Points", "point_ratio", 2));
            Intent consent = shadowOf(app).getNextStartedActivity();
            assertEquals(PrivacyPolicyActivity.class.getName(), consent.getComponent().getClassName());
            Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, consent).setup().get();
            // The check box is ticked before the grant button is pressed.
            policy.findViewById(com.zenvitec.buzzad.benefit.base.R.id.privacy_policy_check_image_view).performClick();
            policy.findViewById(com.zenvitec.buzzad.benefit.base.R.id.privacy_policy_grant_button).performClick();
            FeedToolbarTest.await(shown::isDone);
            assertAnswer(true, shown);

            Intent feed = shadowOf(app).getNextStartedActivity();
            assertEquals(FeedFullscreenActivity.class.getName(), feed.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(FeedFullscreenActivity.class, feed).setup().get();
            assertEquals("Points", ((TextView) screen.findViewById(R.id.textTitle)).getText().toString());
            // point_ratio 2 turns the single ad's 1500 into the 3,000 total in the header.
            assertEquals("적립가능한 총 포인트: 3,000", ((TextView) screen.findViewById(R.id.rewardText)).getText().toString());
            RecyclerView list = BuzzAdFeedTest.find(screen.findViewById(R.id.bz_feed_container), RecyclerView.class);
            FeedToolbarTest.await(() -> list.getAdapter().getItemCount() == 1);
            // Lays the list out so its first row exists as a child view.
            BuzzAdFeedTest.layout(list);
            assertTrue(list.getChildAt(0).findViewById(R.id.ctaView) instanceof CustomCtaView);
            assertAnswer(true, call(ch, "dispose"));
        } finally {
            server.stop();
        }
    }

    private static List<Object> names(DartExecutor.EventRecorder events) {
        // Maps each recorded event map to its "event" name, keeping the order they were sent in.
        return events.values().stream().map(v -> ((Map<?, ?>) v).get("event")).collect(java.util.stream.Collectors.toList());
    }
}
