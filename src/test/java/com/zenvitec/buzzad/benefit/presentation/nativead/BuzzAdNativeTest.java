/*
 * Tests native ad loading and view binding against a local ad service server. The static ad()
 * builds ad JSON in the server's format, and the interstitial and push tests reuse it. Load
 * results go into one results list as NativeAd objects, lists of ads, or AdError values. Each test
 * waits on the list's size to know that the next callback has arrived. called() checks the
 * server's recorded request paths, which is how the impression and click tracker requests are
 * observed.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdNativeTest {
    /**
     * Application context under Robolectric; the SDK is started with it, not with an activity.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private AdServiceServer server;
    /**
     * Package-private and shared by both listeners. Index positions follow callback order, so each
     * await checks an exact size.
     */
    final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An ad of the ad service as it sends it. */
    public static JSONObject ad(AdServiceServer server, int id, String type, int landingReward) throws Exception {
        return new JSONObject().put("id", id).put("landing_reward", landingReward)
                .put("impression_trackers", new JSONArray().put(server.baseUrl() + "/events/imp/" + id))
                .put("click_trackers", new JSONArray().put(server.baseUrl() + "/events/click/" + id))
                .put("creative", new JSONObject().put("type", type).put("title", "Ad " + id).put("description", "About ad " + id)
                        .put("call_to_action", "Open").put("image_url", "file:///nowhere/" + id + ".png")
                        .put("icon_url", "file:///nowhere/icon" + id + ".png").put("click_url", "https://landing.example/" + id));
    }

    private final BuzzAdNative.AdLoadListener adListener = new BuzzAdNative.AdLoadListener() {
        @Override public void onAdLoaded(NativeAd nativeAd) { results.add(nativeAd); }
        @Override public void onLoadFailed(AdError error) { results.add(error); }
    };

    /** loadAd gives the unit's first ad of the asked kinds, loadAds as many as asked; none is an EMPTY_RESPONSE error. */
    @Test
    public void loadAdAndAds() throws Exception {
        List<JSONObject> unitAds = new ArrayList<>();
        // The unit's first ad is an IMAGE type. The default request is expected to skip it and
        // return ad 2, with its reward of 20.
        unitAds.add(ad(server, 1, "IMAGE", 10));
        unitAds.add(ad(server, 2, "NATIVE", 20));
        unitAds.add(ad(server, 3, "NATIVE", 30));
        server.ads.put("41", unitAds);
        // Unit 42 holds only an IMAGE ad, so a default request finds nothing it can use.
        server.ads.put("42", List.of(ad(server, 4, "IMAGE", 10)));

        new BuzzAdNative("41").loadAd(new NativeAdRequest.Builder().build(), adListener);
        FeedToolbarTest.await(() -> results.size() == 1);
        NativeAd nativeAd = (NativeAd) results.get(0);
        assertEquals(2L, nativeAd.getId());
        assertEquals("41", nativeAd.getUnitId());
        assertEquals(20, nativeAd.getAvailableReward());

        // With image types enabled and a count of 2, the expected ads are 1 and 2 in server order,
        // now including the IMAGE ad.
        new BuzzAdNative("41").loadAds(new NativeAdsRequest.Builder().adCount(2).imageTypeEnabled(true).build(),
                new BuzzAdNative.AdsLoadListener() {
                    @Override public void onAdsLoaded(List<NativeAd> ads) { results.add(ads); }
                    @Override public void onLoadFailed(AdError error) { results.add(error); }
                });
        FeedToolbarTest.await(() -> results.size() == 2);
        assertEquals(List.of(1L, 2L), ((List<?>) results.get(1)).stream().map(a -> ((NativeAd) a).getId()).collect(java.util.stream.Collectors.toList()));

        new BuzzAdNative("42").loadAd(new NativeAdRequest.Builder().build(), adListener);
        FeedToolbarTest.await(() -> results.size() == 3);
        // No ad of the requested kinds yields an EMPTY_RESPONSE error, not an empty success.
        assertEquals(AdError.AdErrorType.EMPTY_RESPONSE, ((AdError) results.get(2)).getAdErrorType());
    }

    /**
     * True if any request the server recorded has exactly this path.
     */
    private boolean called(String path) {
        return server.calls.stream().anyMatch(call -> path.equals(call.get("path")));
    }

    /** The binder fills the ad's views and CTA; the ad's impression is reported once it shows, a tap reports the click and opens the landing, after which the ad's reward is requested and, once paid, the landing ad is participated; after unbind taps do nothing. */
    @Test
    public void viewBinder() throws Exception {
        server.ads.put("43", List.of(ad(server, 5, "NATIVE", 15)));
        // Signs in before the load.
        FeedToolbarTest.signIn();
        new BuzzAdNative("43").loadAd(new NativeAdRequest.Builder().build(), adListener);
        FeedToolbarTest.await(() -> results.size() == 1);
        NativeAd nativeAd = (NativeAd) results.get(0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView nativeAdView = new NativeAdView(activity);
        LinearLayout content = new LinearLayout(activity);
        MediaView mediaView = new MediaView(activity);
        TextView title = new TextView(activity);
        TextView description = new TextView(activity);
        ImageView icon = new ImageView(activity);
        DefaultCtaView cta = new DefaultCtaView(activity);
        // Each part gets a fixed 100 by 40 size so it has area on screen once laid out.
        for (View view : new View[] {mediaView, title, description, icon, cta}) {
            content.addView(view, 100, 40);
        }
        nativeAdView.addView(content);
        List<String> events = new ArrayList<>();
        nativeAd.addNativeAdEventListener(new NativeAdEventListener() {
            @Override public void onImpressed(NativeAd ad) { events.add("impressed"); }
            @Override public void onClicked(NativeAd ad) { events.add("clicked"); }
            @Override public void onRewardRequested(NativeAd ad) { events.add("reward requested"); }
            @Override public void onRewarded(NativeAd ad, RewardResult result) { events.add("rewarded " + result); }
            @Override public void onParticipated(NativeAd ad) { events.add("participated"); }
        });
        NativeAdViewBinder binder = new NativeAdViewBinder.Builder(nativeAdView, mediaView).titleTextView(title)
                .descriptionTextView(description).iconImageView(icon).ctaView(cta).build();
        // Binding happens before the view is attached. The impression is expected only after the
        // window becomes visible.
        binder.bind(nativeAd);
        activity.setContentView(nativeAdView);
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Waits for both the impression tracker request and the icon to end up hidden, then checks
        // the text filled in by binding.
        FeedToolbarTest.await(() -> called("/events/imp/5") && icon.getVisibility() == View.GONE);
        assertEquals("Ad 5", title.getText().toString());
        assertEquals("About ad 5", description.getText().toString());
        // "+15" comes from the ad's landing_reward of 15.
        assertEquals("+15", ((TextView) cta.findViewById(R.id.textReward)).getText().toString());
        assertEquals("Open", ((TextView) cta.findViewById(R.id.textCta)).getText().toString());
        assertTrue(nativeAd.isImpressed());

        // The intent for ad 5's click_url, used only to compare its data URI with what the click
        // starts.
        Intent landing = new Intent(Intent.ACTION_VIEW, Uri.parse("https://landing.example/5"));
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Registers an activity that accepts https VIEW intents, so the click's landing intent has
        // an activity that resolves it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        cta.performClick();
        FeedToolbarTest.await(() -> called("/events/click/5"));
        // The click must report to ad 5's click tracker and start an activity for the landing URI.
        assertEquals(landing.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // After participation the available reward drops from 15 to 0.
        FeedToolbarTest.await(nativeAd::isParticipated);
        assertEquals(0, nativeAd.getAvailableReward());
        // Advances the main looper one second before the CTA text is checked against the done
        // string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.bz_cta_done), ((TextView) cta.findViewById(R.id.textCta)).getText().toString());
        // The listener must see the whole sequence exactly once, in this order.
        assertEquals(List.of("impressed", "clicked", "reward requested", "rewarded SUCCESS", "participated"), events);

        // After unbind the view holds no ad and the CTA has no click listener, so taps no longer
        // act.
        binder.unbind();
        assertNull(nativeAdView.getNativeAd());
        assertFalse(cta.hasOnClickListeners());
    }
}
