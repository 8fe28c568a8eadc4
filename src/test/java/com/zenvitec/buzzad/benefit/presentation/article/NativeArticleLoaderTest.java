/*
 * Robolectric test of NativeArticleLoader paging against a local AdServiceServer. setUp starts the
 * server and the SDK, then sets a user id on the current profile. The listener adds one entry to
 * results per callback: either the list of article titles or the error type. Because load waits
 * until results grows, each load's outcome lands at a known index, and the test compares the whole
 * list at once.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NativeArticleLoaderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AdServiceServer server;
    /**
     * Holds either a List of titles or an AdErrorType, in callback order.
     */
    private final List<Object> results = new ArrayList<>();

    private final NativeArticleLoader.OnArticlesLoadedListener listener = new NativeArticleLoader.OnArticlesLoadedListener() {
        @Override
        public void onArticlesLoaded(Collection<NativeArticle> articles) {
            results.add(articles.stream().map(a -> a.getArticle().getTitle()).collect(Collectors.toList()));
        }

        @Override
        public void onLoadError(AdError error) {
            results.add(error.getAdErrorType());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(context);
        // Copies the current profile and only sets the user id on the copy.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-1").build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks for 2 articles per page, with null as the third argument. The refresh flag picks
     * between starting over and fetching the next page. It then blocks until a callback has added
     * an entry.
     */
    private void load(NativeArticleLoader loader, boolean refresh) throws InterruptedException {
        int before = results.size();
        loader.loadArticles(listener, 2, null, refresh);
        FeedToolbarTest.await(() -> results.size() > before);
    }

    /** The feed's articles come page after page; a refresh starts over; none left is EMPTY_RESPONSE. */
    @Test
    public void pages() throws Exception {
        List<JSONObject> articles = new ArrayList<>();
        // Three articles with a page size of 2 give a full first page and a second page of one.
        for (int i = 1; i <= 3; i++) {
            articles.add(new JSONObject().put("id", "a" + i).put("title", "Article " + i).put("landing_url", "https://example.com/" + i));
        }
        server.articles.put("61", articles);
        NativeArticleLoader loader = new NativeArticleLoader("61");
        load(loader, true);
        load(loader, false);
        load(loader, true);
        // First refresh gives Article 1 and 2, the next page gives Article 3, and the second
        // refresh starts over at Article 1 and 2.
        assertEquals(List.of(List.of("Article 1", "Article 2"), List.of("Article 3"), List.of("Article 1", "Article 2")), results);

        server.articles.put("62", List.of());
        load(new NativeArticleLoader("62"), true);
        // Three entries came before, so the empty unit's error sits at index 3.
        assertEquals(AdError.AdErrorType.EMPTY_RESPONSE, results.get(3));
    }
}
