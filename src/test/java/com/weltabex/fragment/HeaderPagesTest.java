/*
 * Each test puts entries into the shared TvBoxControler list by programme id, then shows a header
 * page fragment for one id in a bare FragmentActivity and checks its views and what a tap or play
 * does. A VendorServer started with useAsProxy before each test records the requests the video
 * pages send to /TvBox, which waitForLogs polls for. The programme helper gives the server an HLS
 * playlist, adds a TvBoxEntry pointing at it and returns the URL the controller derives, so the
 * player intent can be compared with it. Every page goes through show, which replaces the page in
 * one container and idles the main looper.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kmp.libviewpagerheader.listener.ViewPagerHeaderWatcher;
import com.tnkfactory.ad.NativeAdItem;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.ExternalVideoChannelPlayerActivity;
import com.weltabex.controler.TvBoxControler;
import com.weltabex.model.HouseEventEntry;
import com.weltabex.model.HouseNativeAdEntry;
import com.weltabex.model.TnkNativeAdEntry;
import com.weltabex.model.TvBoxEntry;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The main screen's header pages, each shown by a host screen the way the header pager shows them. */
@RunWith(RobolectricTestRunner.class)
public class HeaderPagesTest {
    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test keeps the recorded /TvBox calls to that test's own.
        server = new VendorServer().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void houseAdPageShowsItsAdAndOpensItsLinkUnlessAnEventIsNotClickable() {
        HouseNativeAdEntry ad = new HouseNativeAdEntry();
        ad.setPrgId("H1");
        ad.setTitle("Sale");
        // A description with a line break, to check the page joins its lines with a space.
        ad.setDescription("big\nsale");
        // The link the page opens with ACTION_VIEW when tapped.
        ad.setClick("http://shop.example/x");
        TvBoxControler.INSTANCE.addTvBoxEntry(ad);
        HouseEventEntry event = new HouseEventEntry();
        event.setPrgId("E1");
        event.setTitle("Event");
        event.setDescription("soon");
        // An event entry with no click link; its page's root must get no click listener.
        TvBoxControler.INSTANCE.addTvBoxEntry(event);

        FragmentActivity host = host();
        View page = show(host, ViewPagerHeaderHouseAdFragment.newInstance("H1", 1));
        assertEquals("Sale", ((TextView) page.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("big sale", ((TextView) page.findViewById(R.id.native_ad_desc)).getText().toString());
        // No icon is set on the ad, so the icon view is gone.
        assertEquals(View.GONE, page.findViewById(R.id.native_ad_icon).getVisibility());
        page.findViewById(R.id.root).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://shop.example/x", open.getDataString());

        View eventPage = show(host, ViewPagerHeaderHouseAdFragment.newInstance("E1", 2));
        assertFalse(eventPage.findViewById(R.id.root).hasOnClickListeners());
        // A programme id the TV box list lacks leaves the page empty.
        assertNull(show(host, ViewPagerHeaderHouseAdFragment.newInstance("none", 3)));
    }

    @Test
    public void tnkAdPageFillsItsLayoutFromTheAdAndHandsItToTheAd() {
        // Holds the layout handed to the ad, so the test can check it is the page's own view.
        final AtomicReference<View> attached = new AtomicReference<>();
        TnkNativeAdEntry entry = new TnkNativeAdEntry();
        entry.setPrgId("T1");
        // Overrides only the title and attachLayout, the two parts the page is checked to use.
        entry.setNativeAd(new NativeAdItem() {
            @Override
            public String getTitle() {
                return "Tnk title";
            }

            @Override
            public void attachLayout(android.view.ViewGroup layout) {
                attached.set(layout);
            }
        });
        TvBoxControler.INSTANCE.addTvBoxEntry(entry);
        // An entry with no ad set, whose page must stay empty.
        TnkNativeAdEntry empty = new TnkNativeAdEntry();
        empty.setPrgId("T2");
        TvBoxControler.INSTANCE.addTvBoxEntry(empty);

        FragmentActivity host = host();
        View page = show(host, ViewPagerHeaderTnkAdFragment.newInstance("T1", 0));
        assertEquals("Tnk title", ((TextView) page.findViewById(R.id.native_ad_title)).getText().toString());
        // The very same view object must be handed to the ad, not just an equal one.
        assertTrue(attached.get() == page);
        // Without its ad, or for another kind of entry, the page stays empty.
        assertNull(show(host, ViewPagerHeaderTnkAdFragment.newInstance("T2", 1)));
        assertNull(show(host, ViewPagerHeaderTnkAdFragment.newInstance("H1", 2)));
    }

    @Test
    public void videoPagePlaysItsProgrammeWhenShownWithAutoPlayAndATapOpensThePlayer() throws Exception {
        String url = programme("P1");
        // Auto play is on, so the page plays once it becomes the current header page.
        GlobalApplication.setAutoPlayOnTvBox(true);
        FragmentActivity host = host();
        ViewPagerHeaderVideoFragment fragment = ViewPagerHeaderVideoFragment.newInstance("P1", 2);
        View page = show(host, fragment);

        // Resuming for position 1 while the page was created with 2 must send nothing; 200 ms of
        // looper time lets any request go out before the count is checked.
        fragment.onResumeFragment(1);
        idle(200);
        assertEquals(0, server.callsTo("/TvBox").size());
        // Resuming at its own position 2 starts play, which sends two /TvBox calls: code L first,
        // then N with the programme id.
        fragment.onResumeFragment(2);
        List<VendorServer.Call> logs = waitForLogs(2);
        assertEquals("L", logs.get(0).params.get("code"));
        assertEquals("N", logs.get(1).params.get("code"));
        assertEquals("P1", logs.get(1).params.get("prg_id"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        page.findViewById(R.id.root).performClick();
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(ExternalVideoChannelPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the controller's streaming URL for P1 and a send_biglog_tv_box flag set
        // to true.
        assertEquals(url, player.getDataString());
        assertTrue(player.getBooleanExtra("send_biglog_tv_box", false));
    }

    @Test
    public void videoPlayPageStartsOnPlayAndStopsWhenTheFullPlayerEnds() throws Exception {
        programme("P2");
        FragmentActivity host = host();
        ViewPagerHeaderVideoPlayFragment fragment = ViewPagerHeaderVideoPlayFragment.newInstance("P2", 4);
        final AtomicReference<Boolean> playing = new AtomicReference<>();
        show(host, fragment);
        // Set after show, so it hears only changes from clickPlay on.
        fragment.setPlayStateChangedListener(new ViewPagerHeaderVideoPlayFragment.PlayStateChangedListener() {
            @Override
            public void PlayStateChanged(boolean isPlaying) {
                playing.set(isPlaying);
            }
        });

        // clickPlay reports playing at once, while its /TvBox calls arrive later and are waited
        // for.
        fragment.clickPlay();
        assertEquals(Boolean.TRUE, playing.get());
        List<VendorServer.Call> logs = waitForLogs(2);
        assertEquals("N", logs.get(1).params.get("code"));
        assertEquals("P2", logs.get(1).params.get("prg_id"));

        // Another page's player ending leaves this one playing.
        ViewPagerHeaderWatcher.INSTANCE.generatePlayerActivityStopVideoNotify(3, 5000L);
        assertEquals(Boolean.TRUE, playing.get());
        // A stop notice for position 4, the one this page was created with, stops it and reports
        // false.
        ViewPagerHeaderWatcher.INSTANCE.generatePlayerActivityStopVideoNotify(4, 5000L);
        assertEquals(Boolean.FALSE, playing.get());
    }

    /** A programme of the TV box list whose stream (hd) the stand-in server holds. */
    private String programme(String prgId) {
        // A two-segment playlist of 10-second segments with an end tag, served at /hd/prog.m3u8
        // with the HLS MIME type.
        server.putFile("/hd/prog.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n"
                + "#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        TvBoxEntry entry = new TvBoxEntry();
        entry.setPrgId(prgId);
        entry.setTitle("News");
        entry.setMultibit("H");
        // Hurl1 points at the server's port on the loopback address; the URL returned below is
        // whatever the controller builds from these fields.
        entry.setHurl1("127.0.0.1:" + server.getListeningPort());
        entry.setHurl2("/prog.m3u8");
        entry.setHparam("k=1");
        TvBoxControler.INSTANCE.addTvBoxEntry(entry);
        // Returned so a test can compare it with the player intent's data.
        return TvBoxControler.INSTANCE.extractTvBoxStreamingUrl(prgId);
    }

    private List<VendorServer.Call> waitForLogs(int count) throws InterruptedException {
        // Polls up to 200 rounds of 20 ms sleep plus 50 ms of looper time until count calls are
        // recorded; the assertion then fails on too few or too many.
        for (int i = 0; i < 200 && server.callsTo("/TvBox").size() < count; i++) {
            Thread.sleep(20);
            idle(50);
        }
        List<VendorServer.Call> logs = server.callsTo("/TvBox");
        assertEquals(count, logs.size());
        return logs;
    }

    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A container with the id main_fragment, the one show replaces each page into.
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.main_fragment);
        host.setContentView(container);
        return host;
    }

    private static View show(FragmentActivity host, Fragment page) {
        // replace drops the previous page, so one page is attached at a time; commitNow makes the
        // view exist on return.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, page).commitNow();
        idle(0);
        // Null when the page made no view, which the tests take as an empty page.
        return page.getView();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
