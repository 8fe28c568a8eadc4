/*
 * Checks BuzzCovi's two-step flow against a local VastServer: loadAd fetches an ad under a key,
 * and loadView, even on another BuzzCovi instance, turns the ad stored under that key into a view
 * and controller. setUp points VastDocument at the server and tearDown clears it again, so no
 * later test reaches a stopped server. load waits for the load listener's result. recorder turns
 * player callbacks into strings for the tests to search.
 */
package com.zenvitec.lib.covi;

import static org.junit.Assert.assertEquals;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuzzCoviTest {
    private VastServer server;

    @Before
    public void setUp() throws Exception {
        server = new VastServer();
        VastDocument.Companion.setServerUrl(server.getVastUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        VastDocument.Companion.setServerUrl(null);
    }

    /**
     * Requests an ad with autoplay on, section "news" and a female, 31-year-old profile. It then
     * polls up to 300 times, sleeping 10 ms and running due main-looper tasks, until a callback
     * fires. It returns the loaded ad or the error, or null if neither arrived in about 3 s.
     */
    private static Object load(String key, String pcode) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        BuzzCoviConfig config = new BuzzCoviConfig(BuzzCoviConfig.AutoPlay.ENABLED, pcode, "news");
        new BuzzCovi().loadAd(key, config, new BuzzCoviProfile("ad-id", BuzzCoviProfile.Gender.FEMALE, 31),
                new BuzzCovi.BuzzCoviAdLoadListener() {
                    @Override public void onError(BuzzCoviVideoAdError videoAdError) { result.set(videoAdError); }
                    @Override public void onLoaded(BuzzCoviVideoAd videoAd) { result.set(videoAd); }
                });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private static BuzzCoviVideoAdEventListener recorder(List<String> events) {
        return new BuzzCoviVideoAdEventListener() {
            @Override public void onLanding() { events.add("landing"); }
            // The flag becomes part of the string, so "started false" marks a start that did not
            // follow an earlier end.
            @Override public void onVideoStarted(boolean wasVideoEnded) { events.add("started " + wasVideoEnded); }
            @Override public void onVideoEnded() { events.add("ended"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onReplay() { events.add("replay"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onError() { events.add("error"); }
        };
    }

    @Test
    public void aLoadedAdIsShownByAnotherBuzzCoviAndPlaysWhenVisible() throws Exception {
        // An ad for pcode p1 in the news section; the second test shows that an unknown pcode gets
        // no fill.
        server.addAd("p1", "news", 20, "https://landing.example/", "");
        BuzzCoviVideoAd ad = (BuzzCoviVideoAd) load("key1", "p1");
        assertEquals("ad 1", ad.getTitle());
        // FEMALE goes out as "F", and the profile's ad id goes out as adid.
        assertEquals("F", server.queries().get(0).get("gender"));
        assertEquals("ad-id", server.queries().get(0).get("adid"));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        AtomicReference<BuzzCoviVideoController> controller = new AtomicReference<>();
        // A new BuzzCovi instance loads the view for key1, so the ad loaded above is found by its
        // key, not by the instance.
        new BuzzCovi().loadView(activity, "key1", BuzzCoviConfig.AutoPlay.ENABLED, null, recorder(events), new BuzzCovi.BuzzCoviViewLoadListener() {
            @Override public void onLoaded(View videoView, BuzzCoviVideoController videoController) {
                activity.setContentView(videoView);
                controller.set(videoController);
            }
            @Override public void onError(BuzzCoviVideoViewError videoAdError) { events.add(videoAdError.getMessage()); }
        });
        // The controller is read right after loadView, so onLoaded must have run during that call.
        controller.get().onVisibilityChanged(true);
        // Visibility is reported again each round while the looper moves on 10 ms. The loop ends
        // at the first start without a prior end, or after 300 rounds.
        for (int i = 0; i < 300 && !events.contains("started false"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            controller.get().onVisibilityChanged(true);
        }
        assertTrue(events.toString(), events.contains("started false"));
    }

    @Test
    public void noFillAndAnUnloadedKeyAreReportedAsErrors() throws Exception {
        BuzzCoviVideoAdError error = (BuzzCoviVideoAdError) load("key2", "unknown");
        assertEquals(BuzzCoviVideoAdError.ErrorType.NO_FILL, error.getType());

        List<String> errors = new ArrayList<>();
        // The load for key2 failed above, so nothing is stored under that key and loadView has no
        // ad to show.
        new BuzzCovi().loadView(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), "key2",
                BuzzCoviConfig.AutoPlay.DISABLED, null, recorder(errors), new BuzzCovi.BuzzCoviViewLoadListener() {
                    @Override public void onLoaded(View videoView, BuzzCoviVideoController videoController) { }
                    @Override public void onError(BuzzCoviVideoViewError videoAdError) { errors.add(videoAdError.getMessage()); }
                });
        // This is checked with no looper idling. A single entry in the shared list means the error
        // was reported during loadView and no player event was added beside it.
        assertEquals(1, errors.size());
    }
}
