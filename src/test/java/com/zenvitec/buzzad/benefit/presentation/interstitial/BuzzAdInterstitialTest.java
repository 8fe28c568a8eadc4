/*
 * Tests the interstitial ad flow under Robolectric against a local ad service server that is
 * created in setUp and stopped in tearDown. Each test builds an interstitial for a unit, loads it,
 * and waits until the shared listener has recorded an event. It then shows the interstitial from a
 * plain host activity and builds the screen activity from the captured start intent so that its
 * views can be inspected. The listener appends either "loaded" or the error type to one events
 * list. Tests clear that list between loads, because the wait only checks that the list is
 * non-empty.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog;
import com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.server.AdServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdInterstitialTest {
    /**
     * Host activity from which the interstitial screens are started. Its shadow records each start
     * intent for showLoaded to read.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private AdServiceServer server;
    /**
     * Shared by the listener and every helper. Entries are the string "loaded" or an
     * AdError.AdErrorType, in the order the callbacks fire.
     */
    private final List<Object> events = new ArrayList<>();

    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdLoadFailed(AdError adError) { events.add(adError.getAdErrorType()); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(activity);
        // Unit 51 gets two NATIVE ads with ids 1 and 2 and rewards 10 and 20. The ad helper titles
        // them "Ad 1" and "Ad 2", which titles() later reads back. The SDK is started before the
        // ads are put.
        server.ads.put("51", List.of(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10), BuzzAdNativeTest.ad(server, 2, "NATIVE", 20)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Loads, waits for the first callback, shows from the host activity, and checks that the
     * started intent targets the expected screen class. It then builds and sets up that screen
     * from the same intent and returns it, typed to the caller's class.
     */
    private <T extends Activity> T showLoaded(BuzzAdInterstitial interstitial, Class<T> screen) throws Exception {
        interstitial.load(listener);
        // Ends on the first event of either kind, so callers must clear events beforehand or a
        // stale entry ends the wait at once.
        FeedToolbarTest.await(() -> !events.isEmpty());
        interstitial.show(activity);
        // Robolectric removes this intent from the shadow's queue, so a later showLoaded sees only
        // its own start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Collects the title text of each row of the interstitialAdList container, in child order. For
     * example, the bottom sheet with both loaded ads gives ["Ad 1", "Ad 2"].
     */
    private static List<String> titles(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.interstitialAdList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
        }
        return titles;
    }

    /** The dialog shows one loaded ad, the bottom sheet all of them; closeInterstitialAd closes the screen. */
    @Test
    public void loadShowAndClose() throws Exception {
        InterstitialAdDialog dialog = showLoaded(new BuzzAdInterstitial.Builder("51").buildDialog(), InterstitialAdDialog.class);
        assertEquals(List.of("loaded"), events);
        assertEquals(List.of("Ad 1"), titles(dialog));
        // setUp configures no default feed, so the link to the feed is expected to be hidden here.
        // linkToTheFeed covers the case with one.
        assertEquals(View.GONE, dialog.findViewById(R.id.interstitialToFeed).getVisibility());
        BuzzAdInterstitial.closeInterstitialAd();
        assertTrue(dialog.isFinishing());

        // Cleared so that the second showLoaded waits for its own load callback.
        events.clear();
        InterstitialAdBottomSheet sheet = showLoaded(new BuzzAdInterstitial.Builder("51").buildBottomSheet(), InterstitialAdBottomSheet.class);
        assertEquals(List.of("Ad 1", "Ad 2"), titles(sheet));
        sheet.findViewById(R.id.interstitialCloseButton).performClick();
        assertTrue(sheet.isFinishing());
    }

    /** A second load of the same interstitial replaces the ads: the dialog shows only the newly loaded one. */
    @Test
    public void reloadShowsOnlyTheNewAd() throws Exception {
        BuzzAdInterstitial interstitial = new BuzzAdInterstitial.Builder("51").buildDialog();
        // The first screen is finished before reloading, so only the second dialog's rows are
        // read.
        showLoaded(interstitial, InterstitialAdDialog.class).finish();
        // Replaces unit 51's ads with ad 3 alone. The same interstitial object must then show "Ad
        // 3" only, not ads 1 and 2 from the earlier load.
        server.ads.put("51", List.of(BuzzAdNativeTest.ad(server, 3, "NATIVE", 30)));
        events.clear();
        assertEquals(List.of("Ad 3"), titles(showLoaded(interstitial, InterstitialAdDialog.class)));
    }

    /** With a default feed the screen links to it: a tap opens the feed and closes the screen. */
    @Test
    public void linkToTheFeed() throws Exception {
        // Restarts the SDK with unit 53 as the default feed. This is the only test in this class
        // where the interstitialToFeed link is expected to act.
        FeedToolbarTest.startSdk(activity, new com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig.Builder(activity.getApplicationContext())
                .setDefaultFeedConfig(new com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig.Builder("53").build()).build());
        InterstitialAdDialog dialog = showLoaded(new BuzzAdInterstitial.Builder("51").buildDialog(), InterstitialAdDialog.class);
        dialog.findViewById(R.id.interstitialToFeed).performClick();
        Intent feed = shadowOf(dialog).getNextStartedActivity();
        assertEquals(com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.class.getName(), feed.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    /** A unit with no ads fails the load, and show then has nothing to show. */
    @Test
    public void noAds() throws Exception {
        // Unit 52 is served an empty ad list.
        server.ads.put("52", List.of());
        BuzzAdInterstitial interstitial = new BuzzAdInterstitial.Builder("52").buildDialog();
        interstitial.load(listener);
        FeedToolbarTest.await(() -> !events.isEmpty());
        interstitial.show(activity);
        // Two errors are expected through the same listener: one from load with no ads, and one
        // from show with nothing loaded.
        assertEquals(List.of(AdError.AdErrorType.EMPTY_RESPONSE, AdError.AdErrorType.EMPTY_RESPONSE), events);
        // Show starts nothing after the failed load.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
