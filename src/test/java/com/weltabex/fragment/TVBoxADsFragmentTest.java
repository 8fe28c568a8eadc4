/*
 * Tests TVBoxADsFragment placed by changeFragment into a host activity whose only content is a
 * main_fragment container. The ad request is driven through its network check and a Callback that
 * counts the results. For the video part, the test sets a URL, calls playVideo and advances the
 * main-looper clock. It then sees the controls show and hide, and the fragment remove itself at
 * the end or on close. The last test swaps in a surface view shadow to check that a VLCVideoView
 * attaches its output to a surface that already exists.
 */
package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.weltabex.R;
import com.weltabex.view.VLCVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import tv.pandora.vlcplayer.TestMedia;

/** The TV box's ad box, placed by a host screen in its container through changeFragment. */
@RunWith(RobolectricTestRunner.class)
public class TVBoxADsFragmentTest {

    /**
     * Counts each callback, so the tests can check which results arrived and how many times.
     */
    private static class Calls implements TVBoxADsFragment.Callback {
        int fail, ready, complete;

        @Override
        public void onFail() {
            fail++;
        }

        @Override
        public void onAdReady() {
            ready++;
        }

        @Override
        public void onAdVideoComplete() {
            complete++;
        }
    }

    @Test
    public void theInstreamAdIsAskedForOnlyOnWifiAndFailsWithoutAnAd() {
        FragmentActivity host = host();
        TVBoxADsFragment fragment = place(host);
        Calls calls = new Calls();

        // On mobile data the request fails immediately, inside onFacebookInstream, with no clock
        // advance needed.
        network(host, ConnectivityManager.TYPE_MOBILE);
        fragment.onFacebookInstream(calls);
        assertEquals(1, calls.fail);

        // On Wi-Fi the ad is asked for; the ad network has none, so it fails when it answers.
        network(host, ConnectivityManager.TYPE_WIFI);
        // The failure is absent after 1000 ms but present by 1600 ms, so it arrives after the 1500
        // ms given to callFacebookInstream; onAdReady never runs.
        fragment.callFacebookInstream(1500);
        idle(1000);
        assertEquals(1, calls.fail);
        idle(600);
        assertEquals(2, calls.fail);
        assertEquals(0, calls.ready);
    }

    @Test
    public void theVideoAfterTheAdPlaysInTheBoxAndItsEndRemovesTheBox() throws Exception {
        FragmentActivity host = host();
        TVBoxADsFragment fragment = place(host);
        File video = new File(host.getCacheDir(), "tvbox.avi");
        TestMedia.avi(video, "DIVX", 320, 240, 1, 150);
        fragment.setVideoUrl(Uri.fromFile(video).toString());
        View root = fragment.getView();
        FrameLayout box = (FrameLayout) root.findViewById(R.id.lay_tvbox);
        // Before playVideo the UI layer lay_ui is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.lay_ui).getVisibility());

        fragment.playVideo(640, 360);
        // A plausible ad size of 640 by 360 is used as given, so the video view's height is 360.
        assertEquals(360, box.getChildAt(0).getLayoutParams().height);
        // A width of exactly 1080 and a height of at most 1920 give the box a real size; the
        // global layout dispatch then lets the fragment react to that size and show its UI.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        box.getViewTreeObserver().dispatchOnGlobalLayout();
        idle(10);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lay_ui).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lay_dim).getVisibility());
        // The controls hide after three seconds.
        idle(3000);
        assertEquals(View.GONE, root.findViewById(R.id.lay_dim).getVisibility());

        // The play button pauses and plays again.
        root.findViewById(R.id.btn_play).performClick();
        // The play button's tag records its state: 2 after the pause, 1 while playing.
        assertEquals("2", root.findViewById(R.id.btn_play).getTag());
        root.findViewById(R.id.btn_play).performClick();
        assertEquals("1", root.findViewById(R.id.btn_play).getTag());

        // Once the clip has played to its end, the fragment has removed itself from main_fragment.
        idle(6000);
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
    }

    @Test
    public void anImplausibleAdSizeGivesTheVideoTwoThirdsOfTheScreenWidthAndCloseRemovesTheBox() {
        FragmentActivity host = host();
        TVBoxADsFragment fragment = place(host);
        fragment.setVideoUrl("file:///sdcard/none.avi");
        // 5 by 5 is treated as an implausible size, so the height falls back to two thirds of the
        // screen width, divided first: a width of 1080 gives 1080 / 3 * 2 = 720.
        fragment.playVideo(5, 5);
        int width = com.weltabex.utils.Util.getScreentSize(host)[0];
        FrameLayout box = (FrameLayout) fragment.getView().findViewById(R.id.lay_tvbox);
        assertEquals(width / 3 * 2, box.getChildAt(0).getLayoutParams().height);

        // Close removes the fragment at once, with no clock advance.
        fragment.getView().findViewById(R.id.btn_close).performClick();
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
    }

    /** A surface view whose surface is there already, as it is for a view on screen. */
    @Implements(android.view.SurfaceView.class)
    public static class ShadowShownSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, whose Surface is built over a new SurfaceTexture; the field is
         * final, so getSurface always returns the same surface object.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        /**
         * The view's holder is replaced by this one, so code asking for the surface finds it
         * present before any layout.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    @Config(shadows = ShadowShownSurfaceView.class)
    public void aVideoGivenToAViewWhoseSurfaceIsThereAlreadyIsShownInIt() throws Exception {
        FragmentActivity host = host();
        VLCVideoView view = new VLCVideoView(host);
        view.setPlay(Uri.fromFile(TestMedia.avi(new File(host.getCacheDir(), "shown.avi"), "DIVX", 320, 240, 1, 150)).toString());
        // mMediaPlayer is private, so it is read by reflection; areViewsAttached being true shows
        // that setPlay attached the player's output to the existing surface.
        Field player = VLCVideoView.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(view)).getVLCVout().areViewsAttached());
    }

    private static FragmentActivity host() {
        // The container gets the id main_fragment and becomes the whole content, so changeFragment
        // has a place for the fragment and findFragmentById can see it leave.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.main_fragment);
        host.setContentView(container);
        return host;
    }

    private static TVBoxADsFragment place(FragmentActivity host) {
        TVBoxADsFragment fragment = new TVBoxADsFragment();
        // setPActivity is called before changeFragment, and idling for 0 ms runs the pending
        // transaction without moving the clock.
        fragment.setPActivity(host);
        fragment.changeFragment(R.id.main_fragment, host.getSupportFragmentManager());
        idle(0);
        return fragment;
    }

    private static void network(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is set, so the fragment's check sees the given type as
        // connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static void idle(long ms) {
        // Advances the main-looper clock by ms and runs every task due up to then, which fires
        // delayed hides and callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
