/*
 * Tests NativeAd2ViewBinder with real views in a Robolectric activity and a local server that
 * serves three native ads for unit 81. The listener field turns each state callback into a string
 * in states, so the tests can assert the exact order of requested, ad, error and complete events.
 * Views builds one NativeAd2View holding media, title, description, icon and CTA, plus a builder
 * wired to those views. Its tapAndReturn acts out a click followed by the window going away and
 * coming back. One test covers binding, refresh after a tap, and dispose. The other covers a pool
 * shared by two binders, a unit with no ads, and a builder with no view.
 */
package com.zenvitec.buzzad.benefit.nativead2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2;
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2Pool;
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2StateChangedListener;
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2View;
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2ViewBinder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAd2ViewBinderTest {
    /**
     * Created during field initialisation, before setUp runs, because setUp passes it to
     * FeedToolbarTest.startSdk.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> states = new ArrayList<>();
    private AdServiceServer server;

    private final NativeAd2StateChangedListener listener = new NativeAd2StateChangedListener() {
        @Override public void onRequested() { states.add("requested"); }
        // Records the ad id, for example ad 1, which the tests compare with the title text Ad 1.
        @Override public void onNext(NativeAd2 nativeAd2) { states.add("ad " + nativeAd2.getNativeAd().getId()); }
        // Errors are recorded by their type name, such as EMPTY_RESPONSE.
        @Override public void onError(AdError adError) { states.add(adError.getAdErrorType().name()); }
        @Override public void onComplete() { states.add("complete"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(activity);
        // Unit 81 gets three native ads with ids 1, 2 and 3; the titles checked below are Ad
        // followed by the id.
        server.ads.put("81", List.of(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10), BuzzAdNativeTest.ad(server, 2, "NATIVE", 20),
                BuzzAdNativeTest.ad(server, 3, "NATIVE", 30)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static class Views {
        final NativeAd2View view;
        final TextView title;
        final DefaultCtaView cta;
        final NativeAd2ViewBinder.Builder builder;

        Views(Activity activity) {
            view = new NativeAd2View(activity);
            LinearLayout content = new LinearLayout(activity);
            MediaView media = new MediaView(activity);
            title = new TextView(activity);
            TextView description = new TextView(activity);
            ImageView icon = new ImageView(activity);
            cta = new DefaultCtaView(activity);
            // Each part is added to the content layout at 100 by 40 pixels.
            for (View part : new View[] {media, title, description, icon, cta}) {
                content.addView(part, 100, 40);
            }
            view.addView(content);
            // build needs the nativeAd2View set; the last test shows that a builder without it
            // fails.
            builder = new NativeAd2ViewBinder.Builder().nativeAd2View(view).mediaView(media).ctaView(cta)
                    .titleTextView(title).descriptionTextView(description).iconImageView(icon);
        }

        /** The user taps the ad and comes back to it. */
        void tapAndReturn() {
            cta.performClick();
            // GONE then VISIBLE acts out leaving after the click and coming back, which is the
            // point at which auto refresh asks for the next ad.
            view.dispatchWindowVisibilityChanged(View.GONE);
            view.dispatchWindowVisibilityChanged(View.VISIBLE);
        }
    }


    /**
     * bind shows the unit's first ad; once it was tapped and the view shows again, the next ad
     * replaces it while auto refresh is on, and the sequence completes once no next ad comes. dispose
     * clears the view.
     */
    @Test
    public void bindRefreshAndDispose() throws Exception {
        // Auto refresh is turned on through the app's remote config entry; the refresh steps below
        // depend on it.
        server.configs.put("YOUR_ZENVITEC_APP_ID", Map.of("native_auto_refresh_enabled", "true"));
        FeedToolbarTest.signIn();
        Views views = new Views(activity);
        NativeAd2ViewBinder binder = views.builder.build("81");
        binder.addNativeAd2StateChangedListener(listener);
        binder.bind();
        // Binding reports requested and then the first ad, so the test waits for both entries.
        FeedToolbarTest.await(() -> states.size() == 2);
        assertEquals(List.of("requested", "ad 1"), states);
        assertEquals("Ad 1", views.title.getText().toString());

        views.tapAndReturn();
        FeedToolbarTest.await(() -> states.size() == 4);
        assertEquals("requested", states.get(2));
        // Only a change of ad is asserted, not whether ad 2 or ad 3 came.
        assertNotEquals("ad 1", states.get(3));
        // The title follows the new ad; for example, state ad 2 must show the title Ad 2.
        assertEquals(states.get(3).replace("ad", "Ad"), views.title.getText().toString());

        // With the unit emptied, the next refresh finds no ad, and the sequence ends with complete
        // instead of a new ad.
        server.ads.put("81", List.of());
        views.tapAndReturn();
        FeedToolbarTest.await(() -> states.size() == 6);
        assertEquals(List.of("requested", "complete"), states.subList(4, 6));

        binder.dispose();
        assertNull(views.view.getNativeAd());
    }

    /** Binders that share a pool show one ad each; a unit with no ads reports the error; a missing view fails build. */
    @Test
    public void sharedPoolEmptyUnitAndMissingView() throws Exception {
        // One pool for unit 81 is shared by two binders at positions 0 and 1, and each binder
        // binds its own position.
        NativeAd2Pool pool = new NativeAd2Pool("81");
        Views first = new Views(activity);
        Views second = new Views(activity);
        NativeAd2ViewBinder firstBinder = first.builder.build("81");
        NativeAd2ViewBinder secondBinder = second.builder.build("81");
        firstBinder.setPool(0, pool);
        secondBinder.setPool(1, pool);
        firstBinder.bind(0);
        FeedToolbarTest.await(() -> first.view.getNativeAd() != null);
        // The second bind starts only after the first view shows an ad, so the inequality below
        // shows that the pool gave the second position a different ad.
        secondBinder.bind(1);
        FeedToolbarTest.await(() -> second.view.getNativeAd() != null);
        assertNotEquals(first.view.getNativeAd().getId(), second.view.getNativeAd().getId());

        server.ads.put("82", List.of());
        // states is still empty here, because the pool binders had no listener, so the two
        // expected entries come only from this binder.
        NativeAd2ViewBinder empty = new Views(activity).builder.build("82");
        empty.addNativeAd2StateChangedListener(listener);
        empty.bind();
        FeedToolbarTest.await(() -> states.size() == 2);
        assertEquals(List.of("requested", "EMPTY_RESPONSE"), states);

        // A builder with no NativeAd2View throws on build, with exactly this message.
        Exception missing = assertThrows(Exception.class, () -> new NativeAd2ViewBinder.Builder().build("81"));
        assertEquals("NativeAd2View is not bound.", missing.getMessage());
    }
}
