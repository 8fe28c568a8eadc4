/*
 * Exercises CoviNativeAd and CoviAdPlayerView against a local VastServer, which setUp starts and
 * points VastDocument at, so every load makes a real HTTP request. Tests load a VAST through the
 * LoadListener. They then hand the VastAd to a player inside a Robolectric activity and drive the
 * main looper until listener events and tracking hits appear. The server url lives in
 * VastDocument's companion, shared by every load, so tearDown stops the server and clears that url
 * after each test.
 */
package kr.co.dorlaro.coviad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import kr.co.dorlaro.coviad.server.VastServer;
import kr.co.dorlaro.coviad.vast.VastDocument;
import kr.co.dorlaro.coviad.vast.model.VastAd;
import kr.co.dorlaro.coviad.vast.model.VastAdError;
import kr.co.dorlaro.coviad.view.CoviAdPlayerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoviNativeAdTest {
    /**
     * Created anew for each test, so queries() and hits() only hold what that test caused, and
     * index 0 of queries() is the test's first load.
     */
    private VastServer server;

    @Before
    public void setUp() throws Exception {
        server = new VastServer();
        // Must run before any CoviNativeAd loads, since loads read the url from this shared
        // setter.
        VastDocument.Companion.setServerUrl(server.getVastUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that no later test reaches this stopped server through the shared url.
        VastDocument.Companion.setServerUrl(null);
    }

    /** Lets the main looper (and with it the player's clock) run until the condition holds. */
    private static void advance(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 3000 rounds. Each round sleeps 2 ms of real time so background threads such
        // as the server can progress, then moves the looper clock 20 ms, giving the player up to
        // 60 s of simulated time.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test when the condition still does not hold after the last round, instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static CoviConfig config(String pcode, String playtype) {
        // type("prod") is required: a config built without a type makes loadAd throw
        // CoviException, as the unknown placement test shows. age 30 reaches the server as the age
        // query value.
        return new CoviConfig.Builder().type("prod").pcode(pcode).category("news").age(30).playtype(playtype).build();
    }

    /** Loads an ad and waits for the listener: the VastAd on success, else the VastAdError. */
    private static Object load(CoviConfig config) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new CoviNativeAd(config).loadAd(new CoviNativeAd.LoadListener() {
            @Override public void onLoadSuccess(VastAd vastAd) { result.set(vastAd); }
            @Override public void onLoadFailure(VastAdError adError) { result.set(adError); }
        });
        // Polls for about 3 s of real time; idling the looper runs the callbacks the loader posts
        // to the main thread. If neither callback fires, null is returned and the caller's cast
        // lets it through.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /** A player of a loaded ad, shown as the activity's content. */
    private CoviAdPlayerView shownPlayer(AppCompatActivity activity) throws Exception {
        // A 20-second ad for placement p1 in category news; config("p1", ...) with category news
        // is what selects it.
        server.addAd("p1", "news", 20, "https://landing.example/", "");
        CoviAdPlayerView player = new CoviAdPlayerView(activity);
        player.setVastAd((VastAd) load(config("p1", "atp")));
        activity.setContentView(player);
        return player;
    }

    @Test
    public void loadAdParsesTheVastOfThePlacementAndThePlayerTracksIt() throws Exception {
        int id = server.addAd("p1", "news", 20, "https://landing.example/", "");

        VastAd ad = (VastAd) load(config("p1", "atp"));
        // E000 marks success in the parsed ad; a failed load instead yields a VastAdError carrying
        // the server's code, such as E001.
        assertEquals("E000", ad.getAdError().getErrorCode());
        assertEquals(20, ad.getCreative().getDuration());
        assertEquals(1280, ad.getCreative().getMediaFile().getWidth());
        assertEquals("https://landing.example/", ad.getCreative().getVideoClicks().getClickThrough());
        // quartiles fall on quarters of the duration; sec30 is past the end and has no url
        assertEquals(10.0, ad.getCreative().getTrackEvents().get("qtr2").getOffset(), 0.001);
        assertEquals("", ad.getCreative().getTrackEvents().get("sec30").getUrl());
        assertEquals("30", server.queries().get(0).get("age"));
        // The builder never set a gender, so no gender key is sent at all.
        assertFalse(server.queries().get(0).containsKey("gender"));

        // click-to-play reports its start through the ctp url
        VastAd ctp = (VastAd) load(config("p1", "ctp"));
        // The same ad loaded with playtype ctp gets a start url ending in /track/<id>/ctp.
        assertTrue(ctp.getCreative().getTrackEvents().get("start").getUrl().endsWith("/track/" + id + "/ctp"));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoviAdPlayerView player = new CoviAdPlayerView(activity);
        List<String> events = new ArrayList<>();
        player.setAdListener(new CoviAdPlayerView.AdListener() {
            @Override public void onReadyToPlay() { events.add("ready"); }
            @Override public void onVideoStarted() { events.add("started"); }
            @Override public void onVideoEnded() { events.add("ended"); }
            @Override public void onReplay() { events.add("replay"); }
            @Override public void onLanding() { events.add("landing"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onError() { events.add("error"); }
        });
        player.setVastAd(ad);
        player.enableCheckViewability(false);
        activity.setContentView(player);
        // The player must report ready before play() is called.
        advance(player::isReadyToPlay);
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        player.pause();
        assertFalse(player.isPlaying());
        player.toggleMute();
        // fullscreen() shows a dialog fragment tagged covi_fullscreen in the activity's support
        // fragment manager; the idle lets that transaction commit.
        player.fullscreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("covi_fullscreen"));
        player.play();
        advance(() -> events.contains("ended"));
        // The order is exact: the play() after pause is reported as resume, not as a second
        // started, and toggleMute and fullscreen add no events.
        assertEquals(List.of("ready", "started", "pause", "resume", "ended"), events);
        // Tracking hits reach the server off the main thread, so qtr4 can land after ended;
        // waiting for it keeps the counts below stable.
        advance(() -> server.hits().contains(id + "/qtr4"));
        List<String> hits = server.hits();
        for (String event : new String[]{"imp", "start", "vimp", "sec15", "qtr1", "qtr2", "qtr3", "qtr4"}) {
            // Each event is hit exactly once per playback. sec15 fires because 15 s lies inside
            // the 20 s ad, while sec30 has an empty url and is never hit.
            assertEquals(event, 1, hits.stream().filter((id + "/" + event)::equals).count());
        }
        assertFalse(hits.contains(id + "/sec30"));

        // a replay sends the tracking again
        player.replay();
        // Replay sends the tracking a second time, so qtr4 reaches a count of two.
        advance(() -> server.hits().stream().filter((id + "/qtr4")::equals).count() == 2);
        assertTrue(events.contains("replay"));
    }

    @Test
    public void anAdWithoutAnImpressionUrlPlaysAndTracks() throws Exception {
        int id = server.addAd("p1", "news", 20, "https://landing.example/", "");
        VastAd ad = (VastAd) load(config("p1", "atp"));
        // a VAST without <Impression> reads as an empty impression url
        ad.getCreative().getTrackEvents().get("imp").setUrl("");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoviAdPlayerView player = new CoviAdPlayerView(activity);
        player.setVastAd(ad);
        player.enableCheckViewability(false);
        activity.setContentView(player);
        advance(player::isReadyToPlay);
        player.play();
        advance(() -> server.hits().contains(id + "/start"));
    }

    @Test
    public void aReplayOfACompletedAdStopsTheRunningViewabilityTimer() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoviAdPlayerView player = shownPlayer(activity);
        // The viewability Timer is a private field, so reflection captures it before the replay.
        java.lang.reflect.Field timer = CoviAdPlayerView.class.getDeclaredField("timer");
        timer.setAccessible(true);
        java.util.Timer old = (java.util.Timer) timer.get(player);
        player.setAdCompleted(true);
        player.replay();
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled;
            // getting past this call means the replay left the old timer running.
            old.schedule(new java.util.TimerTask() { @Override public void run() { } }, 0);
            throw new AssertionError("the old viewability timer still runs");
        } catch (IllegalStateException cancelled) {
            // The field holds a timer again, and it can't be the cancelled one since that one
            // threw.
            assertNotNull(timer.get(player));
        }
    }

    @Test
    public void aReattachedPlayerHoldsOnlyItsNewPlayerView() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoviAdPlayerView player = shownPlayer(activity);
        // Replacing the content detaches the player, and setting it again reattaches it. A single
        // child shows that reattaching does not stack a second inner player view.
        activity.setContentView(new View(activity));
        activity.setContentView(player);
        assertEquals(1, player.getChildCount());
    }

    @Test
    public void theFullscreenDialogClosesWhenItsActivityIsRecreated() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CoviAdPlayerView player = shownPlayer(controller.get());
        player.fullscreen();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one, whose fragment manager must not
        // bring the fullscreen dialog back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("covi_fullscreen"));
    }

    @Test
    public void anUnknownPlacementFailsWithTheServersCodeAndABadTypeThrows() throws Exception {
        // The server has no ad for placement nope, so the failure carries the server's E001.
        VastAdError error = (VastAdError) load(config("nope", "atp"));
        assertEquals("E001", error.getErrorCode());

        try {
            // No type is set, so loadAd throws synchronously instead of calling onLoadFailure.
            new CoviNativeAd(new CoviConfig.Builder().pcode("p").category("c").build()).loadAd(new CoviNativeAd.LoadListener() {
                @Override public void onLoadSuccess(VastAd vastAd) { }
                @Override public void onLoadFailure(VastAdError adError) { }
            });
            throw new AssertionError("expected CoviException");
        } catch (CoviException expected) {
            assertNotNull(expected.getMessage());
        }
    }

    @Test
    public void clickToPlayWithoutAnAdFailsWithTheServersCode() throws Exception {
        VastAdError error = (VastAdError) load(config("nope", "ctp"));
        assertEquals("E001", error.getErrorCode());
    }

    @Test
    public void aServerErrorStatusFailsOnTheMainThread() throws Exception {
        // Replacing the vast.do path makes the server answer with an error status, which the
        // loader reports as E999.
        VastDocument.Companion.setServerUrl(server.getVastUrl().replace("vast.do", "missing"));
        AtomicReference<String> failure = new AtomicReference<>();
        new CoviNativeAd(config("p1", "atp")).loadAd(new CoviNativeAd.LoadListener() {
            @Override public void onLoadSuccess(VastAd vastAd) { failure.set("success"); }
            @Override public void onLoadFailure(VastAdError adError) {
                // Records the code only when the callback runs on the main looper, so a callback
                // from a worker thread fails the check below.
                failure.set(Looper.myLooper() == Looper.getMainLooper() ? adError.getErrorCode() : "off the main thread");
            }
        });
        advance(() -> failure.get() != null);
        assertEquals("E999", failure.get());
    }
}
