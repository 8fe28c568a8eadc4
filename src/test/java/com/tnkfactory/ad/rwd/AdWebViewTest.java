package com.tnkfactory.ad.rwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tnkfactory.ad.off.TnkAdItemRepository;
import com.tnkfactory.ad.off.data.AdListVo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
    /**
     * Counts completion callbacks across every popup in a test: 1 after the store link, 3 after
     * the third popup.
     */
    private final int[] completed = {0};
    private FrameLayout root, content;

    /**
     * Opens a popup over content with the title "Landing"; root and content must already be set.
     */
    private void popup(String url) {
        AdWebView.Companion.popup("Landing", url, content, () -> completed[0]++, true, false);
    }

    @Test
    public void popupShowsTheLandingPageAndHandlesStoreIntentAndCloseLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        content = new FrameLayout(activity);
        root.addView(content);
        activity.setContentView(root);

        popup("https://landing.example/page");
        AdWebView view = AdWebView.Companion.getCurrentAdWebView(activity);
        WebView web = (WebView) view.findChildView(10);
        // The popup is attached to root, the parent of the content view passed in, not to content
        // itself.
        assertSame(root, view.getParent());
        assertEquals("https://landing.example/page", shadowOf(web).getLastLoadedUrl());
        assertEquals("Landing", ((TextView) view.findChildView(1)).getText().toString());
        assertEquals(View.VISIBLE, view.findChildView(1013).getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://landing.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.game"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertNull(view.getParent());
        assertEquals(1, completed[0]);

        // This URL is handled as the popup opens: the launched intent keeps the package, loses its
        // component and gains the browsable category, and nothing with id 95 is left in root.
        popup("intent://open#Intent;scheme=game;package=com.example.game;component=com.example.game/.Secret;end");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.game", launched.getPackage());
        assertNull(launched.getComponent());
        assertTrue(launched.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(root.findViewById(95));

        popup("close://");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(root.findViewById(95));
        assertEquals(3, completed[0]);
    }

    @Test
    public void removeCurrentAdWebViewDoesNothingWhileNoPopupIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWebView.Companion.removeCurrentAdWebView(activity);
        assertNull(AdWebView.Companion.getCurrentAdWebView(activity));
    }

    @Test
    public void repositoryListFlowHoldsTheSameListWhilePubInfoFlowKeepsItsFirstValue() {
        TnkAdItemRepository repository = TnkAdItemRepository.INSTANCE;
        AdListVo ad = new AdListVo();
        // Adding through get_adList shows up in getAdList's value, so both expose the same list.
        repository.get_adList().add(ad);
        assertSame(ad, repository.getAdList().getValue().get(0));

        PubInfo first = repository.get_pubInfo();
        // Setting a new PubInfo leaves getPubInfo's value as the first object.
        repository.set_pubInfo(new PubInfo());
        assertSame(first, repository.getPubInfo().getValue());

        ArrayList<BannerItem> banners = new ArrayList<>();
        banners.add(new BannerItem());
        repository.getBannerList().setValue(banners);
        assertEquals(1, repository.getBannerList().getValue().size());
    }
}
