/*
 * Robolectric tests of SplashActivity, which plays a Lottie animation and then starts MainActivity
 * with a "route" extra. playUntilNextActivity makes the window visible and advances time until
 * that next activity is started. Each test then checks what the outgoing intent carries: the
 * default "/splash" route and the no-animation flag, a torrent route with the launch data moved
 * into an extra, or a notification's action and payload. handlers checks the intent filters as
 * another app would see them. The last test shows that a splash which is not the task root
 * finishes at once.
 */
package com.weltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewRootImpl;
import com.airbnb.lottie.LottieAnimationView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Shows the window (Robolectric leaves it hidden, and Lottie plays only when shown), then lets the
     * animation play until SplashActivity starts the next activity.
     */
    private static Intent playUntilNextActivity(SplashActivity activity) throws InterruptedException {
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // The loop runs up to 200 rounds of a 10 ms real sleep plus 100 ms of main-looper time,
        // about 20 s of looper time, and returns null if nothing is started.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    @Test
    public void launchPlaysTheAnimationThenStartsMainActivityWithTheSplashRoute() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LottieAnimationView animation = activity.findViewById(R.id.animationView);
        assertNotNull(animation);

        Intent next = playUntilNextActivity(activity);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/splash", next.getStringExtra("route"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        // Another second of looper time lets the splash finish itself after it has started
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void torrentRouteAndDataArePassedOn() throws Exception {
        Uri magnet = Uri.parse("magnet:?xt=urn:btih:0123456789abcdef");
        Intent launch = new Intent(Intent.ACTION_VIEW, magnet).putExtra("route", "torrent");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = playUntilNextActivity(activity);
        // The bare "torrent" route gains a leading slash, and the launch URI moves into the
        // "torrent" extra. The splash's own intent then has no data.
        assertEquals("/torrent", next.getStringExtra("route"));
        assertEquals(magnet, next.getParcelableExtra("torrent"));
        assertNull(activity.getIntent().getData());
    }

    /** The app's exported activities that the package manager offers another app for the intent. */
    private static List<String> handlers(Intent intent) {
        List<String> names = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only filters that accept the default category, as startActivity
        // needs. Unexported activities are dropped because another app could not start them.
        for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (info.activityInfo.exported) {
                names.add(info.activityInfo.name);
            }
        }
        return names;
    }

    @Test
    public void otherAppsLinksAndFilesReachTheSplashAndSharesMainActivity() throws Exception {
        Uri magnet = Uri.parse("magnet:?xt=urn:btih:0123456789abcdef");
        Intent view = new Intent(Intent.ACTION_VIEW, magnet);
        // Magnet links and bittorrent files resolve only to the splash, and mp4 files at least
        // include it. Shared text goes straight to MainActivity.
        assertEquals(List.of(SplashActivity.class.getName()), handlers(view));
        Uri download = Uri.parse("content://downloads/public/7");
        assertEquals(List.of(SplashActivity.class.getName()),
                handlers(new Intent(Intent.ACTION_VIEW).setDataAndType(download, "application/x-bittorrent")));
        assertTrue(handlers(new Intent(Intent.ACTION_VIEW).setDataAndType(download, "video/mp4"))
                .contains(SplashActivity.class.getName()));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, magnet.toString());
        assertEquals(List.of(MainActivity.class.getName()), handlers(send));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        Intent next = playUntilNextActivity(splash);
        // The splash's outgoing intent then starts MainActivity, whose "weltabex.com/messages"
        // channel answers getInitialText with the magnet link's text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(magnet.toString(), main.getFlutterEngine().getDartExecutor()
                .invokeMethod("weltabex.com/messages", "getInitialText", null).result());
    }

    @Test
    public void notificationTapForwardsTheIncomingIntent() throws Exception {
        Intent launch = new Intent("SELECT_NOTIFICATION").putExtra("payload", "p1");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = playUntilNextActivity(activity);
        // The notification's action and payload are copied onto the MainActivity intent, which
        // still gets the "/splash" route.
        assertEquals("SELECT_NOTIFICATION", next.getAction());
        assertEquals("p1", next.getStringExtra("payload"));
        assertEquals("/splash", next.getStringExtra("route"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchThatIsNotTaskRootJustFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // The task-root flag is set before create runs onCreate, so the splash finishes without
        // starting anything.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity activity = controller.create().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
