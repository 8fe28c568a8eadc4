/*
 * Exercises the feed's handling of ad-network ads when no network fills them. fetchFeed puts three
 * ads on the server for a unit (native, SDK and large SDK banner) and loads them through
 * FeedItemLoaderManager, giving feed items in the same order. FeedSdkAdsLoader and
 * FeedBannerProviderLoader are then run on those items. The tests check the listener events, the
 * loaders' memory of attempted ads, and that the adapters hide unfilled rows.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.adnadloader.SdkBannerProviderFactory;
import com.zenvitec.adnadloader.SdkRendererFactory;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The feed's ad network (SDK) ads and banners, loaded as the feed's ad view model makes its loaders. */
@RunWith(RobolectricTestRunner.class)
public class FeedSdkAdsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AdServiceServer server;
    /**
     * Collects listener and banner callbacks in arrival order; each test starts with it empty
     * since JUnit makes a new instance per test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each callback becomes a short string, so whole event sequences can be compared with List.of.
     */
    private final FeedSdkAdsLoader.SdkLoadEventListener listener = new FeedSdkAdsLoader.SdkLoadEventListener() {
        @Override public void onNotifyItemChanged(int itemIndex) { events.add("changed " + itemIndex); }
        @Override public void onSdkAdsNoFill() { events.add("no fill"); }
        @Override public void onComplete() { events.add("complete"); }
    };

    @SuppressWarnings("unchecked")
    private List<FeedListItem> fetchFeed(String unitId) throws Exception {
        List<JSONObject> ads = new ArrayList<>();
        ads.add(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10));
        JSONObject sdkAd = BuzzAdNativeTest.ad(server, 2, "SDK", 0);
        // The creative's load data string is set here and checked at 496 to come through mapping
        // unchanged.
        sdkAd.getJSONObject("creative").put("adn_ad_load_data", "{\"network\":\"adfit\"}");
        ads.add(sdkAd);
        ads.add(BuzzAdNativeTest.ad(server, 3, "SDK_BANNER_LARGE", 0));
        // Ads are stored per unit id, and each test uses its own unit so none sees another's ads.
        server.ads.put(unitId, ads);
        AtomicReference<Object> result = new AtomicReference<>();
        FeedItemLoaderManager.Companion.getInstance(BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().unitManager())
                .getFeedListItemLoader(new FeedConfig.Builder(unitId).build())
                .fetch(true, null, null, null, false).subscribe(result::set, result::set);
        FeedToolbarTest.await(() -> result.get() != null);
        return (List<FeedListItem>) result.get();
    }

    /** No ad network fills the feed's SDK ad: the loader reports its row and the no fill once, tries it no more, and the row collapses. */
    @Test
    public void anUnfilledSdkAdCollapsesItsRow() throws Exception {
        List<FeedListItem> items = fetchFeed("91");
        assertTrue(items.get(1) instanceof FeedListItem.SdkAd);
        NativeAd sdkAd = ((FeedListItem.SdkAd) items.get(1)).getNativeAd();
        assertEquals("{\"network\":\"adfit\"}", ((CreativeSdk) sdkAd.getAd().getCreative()).getAdnAdLoadData());

        FeedSdkAdsLoader loader = new FeedSdkAdsLoader(new SdkRendererFactory(context));
        loader.loadAds(items, listener);
        FeedToolbarTest.await(() -> events.contains("no fill"));
        // The first load reports the SDK item's index 1 as changed and then the no fill, with no
        // completion yet.
        assertEquals(List.of("changed 1", "no fill"), events);
        // The loader keeps the ad as attempted, which is what makes the second loadAds skip it.
        assertTrue(loader.hasAdLoadAttempted(sdkAd));
        assertFalse(loader.isAdnFilled());

        loader.loadAds(items, listener); // tried before: not loaded again
        // With its only SDK ad already tried, the second call just completes.
        assertEquals(List.of("changed 1", "no fill", "complete"), events);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        SdkAdsAdapter adapter = new SdkAdsAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binding the renderer the loader holds for the unfilled ad collapses the row: GONE and
        // zero height.
        adapter.onBindViewHolder(holder, loader.getSdkRenderer(sdkAd), sdkAd);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        assertEquals(0, holder.itemView.getLayoutParams().height);
    }

    /** A page without SDK ads completes the batch, so the next page's SDK ad is still loaded. */
    @Test
    public void aPageWithoutSdkAdsLetsTheNextPageLoad() throws Exception {
        List<FeedListItem> items = fetchFeed("93");
        FeedSdkAdsLoader loader = new FeedSdkAdsLoader(new SdkRendererFactory(context));
        // The sublist holds only the native ad, and completion is asserted with no wait, so a
        // batch without SDK ads completes at once.
        loader.loadAds(items.subList(0, 1), listener);
        assertEquals(List.of("complete"), events);

        // The full list then still loads the SDK ad at index 1, so the earlier empty batch did not
        // block later ones.
        loader.loadAds(items, listener);
        FeedToolbarTest.await(() -> events.contains("no fill"));
        assertEquals(List.of("complete", "changed 1", "no fill"), events);
    }

    /** An unfilled SDK banner fails, the next load answers no fill from that attempt, and its row is hidden with an error. */
    @Test
    public void anUnfilledSdkBannerHidesItsRow() throws Exception {
        NativeAd banner = ((FeedListItem.SdkBanner) fetchFeed("92").get(2)).getNativeAd();
        FeedBannerProviderLoader loader = new FeedBannerProviderLoader(new SdkBannerProviderFactory());
        AtomicReference<Object> result = new AtomicReference<>();
        // The first banner load fails, so the reference holds a Throwable.
        loader.loadBannerProvider(context, banner).subscribe(result::set, result::set);
        FeedToolbarTest.await(() -> result.get() != null);
        assertTrue(result.get() instanceof Throwable);
        assertTrue(loader.hasAttemptedBannerLoad(banner));
        // The retry fails at once with the message "No fill", taken from the recorded attempt.
        loader.loadBannerProvider(context, banner).test().assertError(e -> "No fill".equals(e.getMessage()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBannerAdsAdapter adapter = new SdkBannerAdsAdapter();
        SdkBannerAdsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding with the provider from the failed load reports onError only and hides the row.
        adapter.onBindViewHolder(holder, banner, loader.getBannerProvider(banner), new SdkBannerAdsAdapter.SdkBannerRequestListener() {
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onError() { events.add("error"); }
        });
        assertEquals(View.GONE, holder.itemView.getVisibility());
        assertEquals(List.of("error"), events);
    }
}
