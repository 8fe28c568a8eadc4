/*
 * Drives a plugin through its method channel the way the Dart side would: each test builds a real
 * MainActivity with Robolectric, sends calls through the engine's DartExecutor, and inspects the
 * WebView the plugin puts first in the activity's content view. playerInit must come first, since
 * it creates the WebView and loads an HTML page into it with loadDataWithBaseURL. After that, the
 * playback calls show up as evaluated JavaScript, and the flip, mirror and scale calls show up as
 * the view's scale. Events raised by the page's JavaScript interface on another thread come back
 * on the same channel once the main looper is idled. Calls fail with an error reply when no
 * activity is attached or videoID is missing.
 */
package com.weltabex.ytplugin.yt_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.weltabex.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class YtPluginTest {
    /**
     * Every call and every entry returned by callsReceived uses this channel name, so it has to
     * match the name the plugin registers.
     */
    private static final String CHANNEL = "com.kmp.yt_plugin.channel";

    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its FlutterEngine, and
        // with it the plugin, is attached before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. args("pos", 42,
     * "allowSeekAhead", false) gives {pos=42, allowSeekAhead=false}. Keys must be Strings, and an
     * odd count throws when pairs[i + 1] runs past the end.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Fails the test unless the reply is a success, using the reply's text as the failure message,
     * and returns its result.
     */
    private Object call(String method, Map<String, Object> arguments) {
        DartExecutor.MethodReply reply = dart.invokeMethod(CHANNEL, method, arguments);
        assertTrue(reply.toString(), reply.isSuccess());
        return reply.result();
    }

    /**
     * Null means the plugin has no player in the content view, either because none was added yet
     * or because dispose removed it.
     */
    private WebView player() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0) instanceof WebView ? (WebView) content.getChildAt(0) : null;
    }

    @Test
    public void playerInitLoadsThePageAndTheCallsReachIt() {
        // startAt 30 must reach the page as 'start': 30, and mirrorMode true shows up as a
        // horizontal scale of -1.
        call("playerInit", args("videoID", "dQw4w9WgXcQ", "startAt", 30, "mirrorMode", true));
        WebView web = player();
        ShadowWebView page = shadowOf(web);
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("videoId: 'dQw4w9WgXcQ'") && html.contains("'start': 30"));
        assertEquals(-1f, web.getScaleX(), 0f);

        call("play", null);
        assertEquals("play()", page.getLastEvaluatedJavascript());
        call("pause", null);
        assertEquals("pause()", page.getLastEvaluatedJavascript());
        call("seekTo", args("pos", 42, "allowSeekAhead", false));
        assertEquals("seekTo(42, false)", page.getLastEvaluatedJavascript());
        call("rateChange", args("rate", 1.5));
        assertEquals("setPlaybackRate(1.5)", page.getLastEvaluatedJavascript());
        call("setPlaybackQuality", args("value", "hd720"));
        assertEquals("setPlaybackQuality('hd720')", page.getLastEvaluatedJavascript());

        // Vertical flip on, mirror off, then scale 2 gives scaleX 2 and scaleY -2, so a scale
        // update keeps the sign set by each flag.
        call("verticalFlip", args("isOn", true));
        call("mirrorMode", args("isOn", false));
        call("gestureScaleUpdate", args("scale", 2.0));
        assertEquals(2f, web.getScaleX(), 0f);
        assertEquals(-2f, web.getScaleY(), 0f);

        // dispose must both take the WebView out of the content view and destroy it.
        call("dispose", null);
        assertNull(player());
        assertTrue(page.wasDestroyCalled());
    }

    @Test
    public void pageEventsComeBackOnTheChannel() throws Exception {
        call("playerInit", args("videoID", "abc"));
        WebViewJavascriptInterface js =
                (WebViewJavascriptInterface) shadowOf(player()).getJavascriptInterface("yt_plugin");

        // The page calls from the WebView's own thread.
        Thread bridge = new Thread(() -> {
            // Each handler name arrives as the method name of a channel call, and the extra
            // arguments become its argument map.
            js.callHandler("Ready");
            js.callHandler("StateChange", "1");
            js.callHandler("VideoData", "{\"duration\":212,\"title\":null,\"qualitys\":[\"hd720\",\"large\"]}");
            js.callHandler("VideoTime", 12, 0.5f);
        });
        bridge.start();
        bridge.join();
        // Idling runs the channel sends that the bridge thread posted to the main looper. Joining
        // first makes sure all four are queued.
        shadowOf(Looper.getMainLooper()).idle();

        List<MethodCall> calls = dart.callsReceived(CHANNEL);
        // Ready carries an empty map, and StateChange wraps its single string under the key value.
        assertEquals("[MethodCall(Ready, {}), MethodCall(StateChange, {value=1})]", calls.subList(0, 2).toString());
        Map<?, ?> data = (Map<?, ?>) calls.get(2).arguments;
        assertEquals(212, data.get("duration"));
        // A JSON null is kept as a key with a null value, not dropped.
        assertTrue(data.containsKey("title") && data.get("title") == null);
        assertEquals(Arrays.asList("hd720", "large"), data.get("qualitys"));
        // The float 0.5f sent as VideoTime's second argument must arrive as the Double 0.5 under
        // buf, because a Float would not equal the Double in this map.
        assertEquals(args("pos", 12, "buf", 0.5), calls.get(3).arguments);
    }

    @Test
    public void withoutAnActivityEveryCallFails() {
        // A successful call first shows that the channel works before the activity is detached.
        call("play", null);
        FlutterEngine engine = activity.getFlutterEngine();
        engine.getActivityControlSurface().detachFromActivity();

        // With no activity attached, playerInit replies with error code -1 and adds no WebView.
        DartExecutor.MethodReply reply = dart.invokeMethod(CHANNEL, "playerInit", args("videoID", "abc"));
        assertEquals("-1 activity not found", reply.errorCode() + " " + reply.errorMessage());
        assertNull(player());

        engine.getActivityControlSurface().attachToActivity(activity, activity.getLifecycle());
        // Once the activity is attached again, a playerInit without videoID fails with its own
        // message under the same code.
        reply = dart.invokeMethod(CHANNEL, "playerInit", args("startAt", 3));
        assertEquals("-1 videoID not found", reply.errorCode() + " " + reply.errorMessage());
    }
}
