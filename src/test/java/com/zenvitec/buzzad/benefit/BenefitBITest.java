package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.server.AdServiceServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BenefitBITest {
    private AdServiceServer server;
    private Context context;
    // The upload period (10 minutes at the least) runs on the computation scheduler.
    private final TestScheduler clock = new TestScheduler();
    // One io thread, so the saves queued before a period are done when it has run a no-op.
    private final Scheduler io = Schedulers.from(Executors.newSingleThreadExecutor());

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        context = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        for (Field field : new Field[]{BuzzAdBenefit.class.getDeclaredField("instance"), BenefitBI.class.getDeclaredField("repository")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        BuzzAdBenefitBase.instance = null;
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
    }

    /** Lets one upload period pass, off the main thread as Room wants (Volley answers on the main looper). */
    private void uploadPeriod() throws Exception {
        Completable.complete().subscribeOn(io).blockingAwait();
        Thread tick = new Thread(() -> clock.advanceTimeBy(10, TimeUnit.MINUTES));
        tick.start();
        while (tick.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            tick.join(10);
        }
    }

    /** Periods pass until the server has n uploads (the events are saved on the io thread first). */
    private void uploadPeriodUntil(int n) throws Exception {
        for (int i = 0; i < 100 && server.biUploads.size() < n; i++) {
            uploadPeriod();
            Thread.sleep(20);
        }
        assertEquals(n, server.biUploads.size());
    }

    /** A resumed activity is counted as a daily active user; the event is queued, uploaded once, then gone. */
    @Test
    public void dailyActiveUserEventIsUploadedOnce() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        uploadPeriodUntil(1);

        JSONObject upload = server.biUploads.get(0);
        assertEquals("YOUR_ZENVITEC_APP_ID", upload.getString("app_id"));
        assertFalse(upload.getString("guid").isEmpty());
        JSONArray events = upload.getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("publisher-app", events.getJSONObject(0).getString("type"));
        assertEquals("android.app.Activity", events.getJSONObject(0).getString("name"));

        // The sent events left the queue: the next period has nothing to send.
        uploadPeriod();
        assertEquals(1, server.biUploads.size());
    }

    /** A feed visit from a push sends the feed's events: its first open with the entry point, show, time on view, stay and session. */
    @Test
    public void feedVisitSendsTheFeedEvents() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedHandler("83").startFeedActivity(app, new EntryPoint(EntryPoint.Type.PUSH, "61"));
        Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
        uploadPeriodUntil(1);

        List<String> events = new ArrayList<>();
        JSONArray uploaded = server.biUploads.get(0).getJSONArray("events");
        for (int i = 0; i < uploaded.length(); i++) {
            events.add(uploaded.getJSONObject(i).getString("type") + "/" + uploaded.getJSONObject(i).getString("name"));
        }
        assertTrue(events.toString(), events.containsAll(List.of("feed_fragment_create/first_open", "feed/show",
                "feed_fragment_pause/on_view_duration", "feed_fragment_destroy/stay_duration", "feed/session")));
        assertTrue(uploaded.toString().contains("\"entry_point\":\"push\""));
    }

    /** The event types the server's answer filters out are no longer stored or sent. */
    @Test
    public void answeredFilterDropsThoseTypes() throws Exception {
        server.biFilter.add("debug");
        BenefitBI.trackEvent("", "debug", "video_click_net_err");
        BenefitBI.trackEvent("12", "feed", "show");
        uploadPeriodUntil(1);
        assertEquals(2, server.biUploads.get(0).getJSONArray("events").length());
        assertTrue(server.biUploads.get(0).getJSONArray("events").toString().contains("\"unit_id\":12"));

        BenefitBI.trackEvent("", "debug", "video_click_cache_err");
        BenefitBI.trackEvent("12", "feed", "click");
        uploadPeriodUntil(2);
        JSONArray events = server.biUploads.get(1).getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("click", events.getJSONObject(0).getString("name"));
        assertTrue(events.getJSONObject(0).has("created_at"));
    }
}
