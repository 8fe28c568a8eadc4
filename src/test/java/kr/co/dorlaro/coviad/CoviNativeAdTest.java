package kr.co.dorlaro.coviad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.time.Duration;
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

@RunWith(RobolectricTestRunner.class)
public class CoviNativeAdTest {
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

    private static CoviConfig config(String pcode, String playtype) {
        return new CoviConfig.Builder().type("prod").pcode(pcode).category("news").age(30).playtype(playtype).build();
    }

    /** Loads an ad and waits for the listener: the VastAd on success, else the VastAdError. */
    private static Object load(CoviConfig config) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new CoviNativeAd(config).loadAd(new CoviNativeAd.LoadListener() {
            @Override public void onLoadSuccess(VastAd vastAd) { result.set(vastAd); }
            @Override public void onLoadFailure(VastAdError adError) { result.set(adError); }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void loadAdParsesTheVastOfThePlacementAndThePlayerTracksIt() throws Exception {
        int id = server.addAd("p1", "news", 20, "https://landing.example/", "");

        VastAd ad = (VastAd) load(config("p1", "atp"));
        assertEquals("E000", ad.getAdError().getErrorCode());
        assertEquals(20, ad.getCreative().getDuration());
        assertEquals(1280, ad.getCreative().getMediaFile().getWidth());
        assertEquals("https://landing.example/", ad.getCreative().getVideoClicks().getClickThrough());
        // quartiles fall on quarters of the duration; sec30 is past the end and has no url
        assertEquals(10.0, ad.getCreative().getTrackEvents().get("qtr2").getOffset(), 0.001);
        assertEquals("", ad.getCreative().getTrackEvents().get("sec30").getUrl());
        assertEquals("30", server.queries().get(0).get("age"));
        assertFalse(server.queries().get(0).containsKey("gender"));

        // click-to-play reports its start through the ctp url
        VastAd ctp = (VastAd) load(config("p1", "ctp"));
        assertTrue(ctp.getCreative().getTrackEvents().get("start").getUrl().endsWith("/track/" + id + "/ctp"));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        CoviAdPlayerView player = new CoviAdPlayerView(activity);
        player.setVastAd(ad);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.isPlaying());
        player.unmute();
        player.toggleMute();
        player.pause();
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void anUnknownPlacementFailsWithTheServersCodeAndABadTypeThrows() throws Exception {
        VastAdError error = (VastAdError) load(config("nope", "atp"));
        assertEquals("E001", error.getErrorCode());

        try {
            new CoviNativeAd(new CoviConfig.Builder().pcode("p").category("c").build()).loadAd(new CoviNativeAd.LoadListener() {
                @Override public void onLoadSuccess(VastAd vastAd) { }
                @Override public void onLoadFailure(VastAdError adError) { }
            });
            throw new AssertionError("expected CoviException");
        } catch (CoviException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
