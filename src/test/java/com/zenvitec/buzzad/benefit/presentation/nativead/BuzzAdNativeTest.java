package com.zenvitec.buzzad.benefit.presentation.nativead;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdNativeTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AdServiceServer server;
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
    public static JSONObject ad(int id, String type, int landingReward) throws Exception {
        return new JSONObject().put("id", id).put("landing_reward", landingReward)
                .put("impression_trackers", new JSONArray().put("/events/imp/" + id))
                .put("click_trackers", new JSONArray().put("/events/click/" + id))
                .put("creative", new JSONObject().put("type", type).put("title", "Ad " + id).put("description", "About ad " + id)
                        .put("call_to_action", "Open").put("image_url", "/img/" + id + ".png").put("click_url", "https://landing.example/" + id));
    }

    private final BuzzAdNative.AdLoadListener adListener = new BuzzAdNative.AdLoadListener() {
        @Override public void onAdLoaded(NativeAd nativeAd) { results.add(nativeAd); }
        @Override public void onLoadFailed(AdError error) { results.add(error); }
    };

    /** loadAd gives the unit's first ad of the asked kinds, loadAds as many as asked; none is an EMPTY_RESPONSE error. */
    @Test
    public void loadAdAndAds() throws Exception {
        List<JSONObject> unitAds = new ArrayList<>();
        unitAds.add(ad(1, "IMAGE", 10));
        unitAds.add(ad(2, "NATIVE", 20));
        unitAds.add(ad(3, "NATIVE", 30));
        server.ads.put("41", unitAds);
        server.ads.put("42", List.of(ad(4, "IMAGE", 10)));

        new BuzzAdNative("41").loadAd(new NativeAdRequest.Builder().build(), adListener);
        FeedToolbarTest.await(() -> results.size() == 1);
        NativeAd nativeAd = (NativeAd) results.get(0);
        assertEquals(2L, nativeAd.getId());
        assertEquals("41", nativeAd.getUnitId());
        assertEquals(20, nativeAd.getAvailableReward());

        new BuzzAdNative("41").loadAds(new NativeAdsRequest.Builder().adCount(2).imageTypeEnabled(true).build(),
                new BuzzAdNative.AdsLoadListener() {
                    @Override public void onAdsLoaded(List<NativeAd> ads) { results.add(ads); }
                    @Override public void onLoadFailed(AdError error) { results.add(error); }
                });
        FeedToolbarTest.await(() -> results.size() == 2);
        assertEquals(List.of(1L, 2L), ((List<?>) results.get(1)).stream().map(a -> ((NativeAd) a).getId()).collect(java.util.stream.Collectors.toList()));

        new BuzzAdNative("42").loadAd(new NativeAdRequest.Builder().build(), adListener);
        FeedToolbarTest.await(() -> results.size() == 3);
        assertEquals(AdError.AdErrorType.EMPTY_RESPONSE, ((AdError) results.get(2)).getAdErrorType());
    }
}
