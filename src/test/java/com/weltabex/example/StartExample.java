package com.weltabex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewRootImpl;
import com.weltabex.MainActivity;
import com.weltabex.SplashActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as README.md runs it: the launcher SplashActivity plays its animation and
 * starts MainActivity, whose engine registers the plugins; then this example does Dart's part and no
 * more: it sends one method call on a channel and prints the reply and, for -Devents=CHANNEL, the
 * events. -Dchannel, -Dmethod and -Dargs (name=value pairs, comma separated, the call's map; a whole
 * number is an int) choose the call; -Devents=CHANNEL,ARGUMENT listens with that argument.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((ViewRootImpl) splash.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("SplashActivity started: " + next);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        DartExecutor dart = main.getFlutterEngine().getDartExecutor();
        System.out.println("MainActivity initial route: " + dart.getInitialRoute());

        String events = System.getProperty("events");
        String[] listen = events == null ? null : events.split(",", 2);
        DartExecutor.EventRecorder recorder = events == null ? null : dart.listen(listen[0], listen.length > 1 ? listen[1] : null);
        String channel = System.getProperty("channel", "weltabex.com/messages");
        String method = System.getProperty("method", "getInitialText");
        String args = System.getProperty("args");
        Map<String, Object> arguments = args == null ? null : new HashMap<>();
        for (String pair : args == null ? new String[0] : args.split(",")) {
            String[] nameValue = pair.split("=", 2);
            arguments.put(nameValue[0], nameValue[1].matches("-?\\d+") ? (Object) Integer.valueOf(nameValue[1]) : nameValue[1]);
        }
        System.out.println("sent: " + channel + " " + method + " " + arguments);
        DartExecutor.MethodReply reply = dart.invokeMethod(channel, method, arguments);
        for (int i = 0; i < 100 && !reply.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            reply.await(20);
        }
        System.out.println("got back: " + reply);
        if (recorder != null) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("events on " + listen[0] + ": " + recorder.events());
        }
    }
}
