/*
 * Checks HtmlAdView against the server. A creative that is not HTML fails with a message, and an
 * HTML creative's markup is loaded into the view's web view. Making the window visible leads to an
 * impression request and listener call, and a touch-up on the web view leads to a click request
 * and listener call. ad builds the ad JSON with BuzzAdNativeTest and overlays creative fields, and
 * called scans the server's recorded calls for a path.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zenvitec.lib.apiclient.feature.ad.AdEntity;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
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

@RunWith(RobolectricTestRunner.class)
public class HtmlAdViewTest {
    private AdServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The ad starts as an HTML ad with reward 10. The creative type is always overwritten, while
     * html, width and height are copied only if given, so the NATIVE case below carries none of
     * them.
     */
    private Ad ad(int id, JSONObject creative) throws Exception {
        JSONObject json = BuzzAdNativeTest.ad(server, id, "HTML", 10);
        json.getJSONObject("creative").put("type", creative.getString("type"));
        for (String key : new String[] {"html", "width", "height"}) {
            if (creative.has(key)) json.getJSONObject("creative").put(key, creative.get(key));
        }
        return Ad.from(new Gson().fromJson(json.toString(), AdEntity.class));
    }

    /**
     * Each recorded call is a map whose "path" entry is compared exactly, so the ad id in the path
     * must match.
     */
    private boolean called(String path) {
        return server.calls.stream().anyMatch(call -> path.equals(call.get("path")));
    }

    /** An HTML ad's creative loads into the view's web view; once shown its impression is reported, and a tap reports its click; an ad of another creative fails to show. */
    @Test
    public void showsHtmlCreative() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlAdView view = new HtmlAdView(activity);
        List<String> events = new ArrayList<>();
        view.setOnHtmlAdEventListener(new HtmlAdView.HtmlAdEventListener() {
            @Override public void onHtmlLoaded() { events.add("loaded"); }
            @Override public void onHtmlLoadFailed(Throwable throwable) { events.add("failed " + throwable.getMessage()); }
            @Override public void onImpressed() { events.add("impressed"); }
            @Override public void onClicked() { events.add("clicked"); }
        });
        // The view fills the width at a fixed 300 px height.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));

        view.show(ad(6, new JSONObject().put("type", "NATIVE")));
        // The NATIVE ad fails before loading anything, and the listener gets the message "Invalid
        // Ad type".
        assertEquals(List.of("failed Invalid Ad type"), events);

        String html = "<div><a href=\"https://landing.example/7\">Ad 7</a></div>";
        view.show(ad(7, new JSONObject().put("type", "HTML").put("html", html).put("width", 320).put("height", 100)));
        WebView webView = view.findViewById(R.id.webView);
        // The markup reaches loadDataWithBaseURL unchanged.
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Dispatching app visibility on the window's view root lets the view count as shown, and
        // the test then waits for the impression request for ad 7.
        FeedToolbarTest.await(() -> called("/events/imp/7"));
        assertTrue(events.contains("impressed"));

        long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_UP at (10, 10) whose down time is 100 ms earlier is handed straight
        // to the touch listener set on the web view, which should send the click request for ad 7
        // and make clicked the last event.
        shadowOf(webView).getOnTouchListener().onTouch(webView, MotionEvent.obtain(now - 100, now, MotionEvent.ACTION_UP, 10, 10, 0));
        FeedToolbarTest.await(() -> called("/events/click/7"));
        assertEquals("clicked", events.get(events.size() - 1));
    }
}
