// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

/**
 * The engine's messenger, dispatching in process: there is no engine and no Dart program. Messages
 * are Java objects, not encoded bytes (see {@link BinaryMessenger}).
 *
 * <p>It also holds the "Dart side": a test or an example plays Dart's part with
 * {@link #invokeMethod}, {@link #listen} and {@link #cancel}. Values crossing to or from the Dart
 * side are copied the way the standard codec would decode them (Byte/Short/Integer, and Long
 * that fits, become Integer; Float becomes Double; List becomes ArrayList; Map becomes HashMap;
 * CharSequence becomes String); other objects pass unchanged.
 *
 * <p>Platform handlers run on the main thread: a call made on the main thread is dispatched at
 * once, a call made on another thread is posted to the main looper. Replies and events may come
 * later and from any thread; read them with {@link MethodReply#await} / {@link
 * EventRecorder#awaitEvents} from a thread other than the main thread, or, on the main thread
 * under Robolectric, idle the main looper first ({@code shadowOf(getMainLooper()).idle()}) and then
 * read {@link MethodReply#isDone()}.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, EventRecorder> dartReceivers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> callsToDart = new ConcurrentHashMap<>();
    private volatile String initialRoute;

    // ---- platform side -------------------------------------------------------------------

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers a platform message to the Dart side: an event envelope to the listener of the
     * channel, a method call to the calls Dart received on it ({@link #callsReceived}).
     */
    @Override
    public void send(String channel, Object message) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            List<MethodCall> calls = callsToDart.computeIfAbsent(channel, c -> new ArrayList<>());
            synchronized (calls) {
                calls.add(new MethodCall(call.method, toDart(call.arguments)));
            }
            return;
        }
        EventRecorder receiver = dartReceivers.get(channel);
        if (receiver != null) {
            receiver.onMessage(message);
        }
    }

    /** The host tells Dart which route to open first (the real host does it on the navigation channel). */
    public void setInitialRoute(String route) {
        initialRoute = route;
    }

    // ---- Dart side -----------------------------------------------------------------------

    /** The route the host told Dart to open first; null before the host started. */
    public String getInitialRoute() {
        return initialRoute;
    }

    /**
     * Sends a method call on a channel as Dart's MethodChannel.invokeMethod does, and returns the
     * reply, which may still be pending. With no handler on the channel the reply is "not
     * implemented" (Dart's MissingPluginException).
     */
    public MethodReply invokeMethod(final String channel, String method, Object arguments) {
        final MethodReply reply = new MethodReply(channel, method);
        final MethodCall call = new MethodCall(method, toDart(arguments));
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            dispatch(channel, call, reply);
        } else {
            new Handler(main).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(channel, call, reply);
                }
            });
        }
        return reply;
    }

    /** The method calls the platform made on a channel (MethodChannel.invokeMethod), in order. */
    public List<MethodCall> callsReceived(String channel) {
        List<MethodCall> calls = callsToDart.computeIfAbsent(channel, c -> new ArrayList<>());
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * Sends a message on a BasicMessageChannel as Dart's BasicMessageChannel.send does (Pigeon's
     * calls), and returns the reply, which may still be pending; its result is the reply message.
     */
    public MethodReply sendMessage(final String channel, Object message) {
        final MethodReply reply = new MethodReply(channel, "send");
        final Object dartMessage = toDart(message);
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            dispatch(channel, dartMessage, reply);
        } else {
            new Handler(main).post(() -> dispatch(channel, dartMessage, reply));
        }
        return reply;
    }

    /**
     * Listens on an EventChannel as Dart's receiveBroadcastStream does: registers a recorder for
     * the channel's events, then sends "listen" with the arguments (the StreamHandler's onListen).
     */
    public EventRecorder listen(String channel, Object arguments) {
        EventRecorder recorder = new EventRecorder(this, channel, arguments);
        dartReceivers.put(channel, recorder);
        recorder.listenReply = invokeMethod(channel, "listen", arguments);
        return recorder;
    }

    /**
     * Stops listening on an EventChannel: no more events are recorded, and "cancel" is sent with
     * the arguments (the StreamHandler's onCancel).
     */
    public MethodReply cancel(String channel, Object arguments) {
        dartReceivers.remove(channel);
        return invokeMethod(channel, "cancel", arguments);
    }

    private void dispatch(String channel, Object call, MethodReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.noHandler = true;
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(call, reply);
        } catch (Exception e) {
            // As in the real messenger: logged, and Dart gets an empty reply if none was sent.
            Log.e(TAG, "Uncaught exception in binary message listener of " + channel, e);
            if (!reply.isDone()) {
                reply.reply(null);
            }
        }
    }

    private static Object toDart(Object value) {
        if (value instanceof Byte || value instanceof Short) {
            return ((Number) value).intValue();
        } else if (value instanceof Long) {
            long l = (Long) value;
            return (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) ? Integer.valueOf((int) l) : value;
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof CharSequence && !(value instanceof String)) {
            return value.toString();
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            ArrayList<Object> copy = new ArrayList<>(list.size());
            for (Object item : list) {
                copy.add(toDart(item));
            }
            return copy;
        } else if (value instanceof Map) {
            HashMap<Object, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(toDart(entry.getKey()), toDart(entry.getValue()));
            }
            return copy;
        }
        return value;
    }

    /** Dart's view of the answer to one method call. */
    public static final class MethodReply implements BinaryReply {
        private final String channel;
        private final String method;
        private final CountDownLatch latch = new CountDownLatch(1);
        private final AtomicBoolean submitted = new AtomicBoolean(false);
        private volatile boolean noHandler;
        private volatile boolean success;
        private volatile boolean error;
        private volatile Object result;
        private volatile String errorCode;
        private volatile String errorMessage;
        private volatile Object errorDetails;

        MethodReply(String channel, String method) {
            this.channel = channel;
            this.method = method;
        }

        /** Called by the platform side with the reply envelope; a second reply throws. */
        @Override
        public void reply(Object envelope) {
            if (submitted.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (envelope instanceof Object[] && ((Object[]) envelope).length == 1) {
                result = toDart(((Object[]) envelope)[0]);
                success = true;
            } else if (envelope instanceof Object[] && ((Object[]) envelope).length == 3) {
                Object[] e = (Object[]) envelope;
                errorCode = (String) e[0];
                errorMessage = (String) e[1];
                errorDetails = toDart(e[2]);
                error = true;
            }
            latch.countDown();
        }

        /** Whether the reply has come. */
        public boolean isDone() {
            return latch.getCount() == 0;
        }

        /** Waits up to timeoutMillis for the reply; true when it has come. */
        public boolean await(long timeoutMillis) {
            try {
                return latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return isDone();
            }
        }

        /** The platform answered result.success(...). */
        public boolean isSuccess() {
            return isDone() && success;
        }

        /** The platform answered result.error(...). */
        public boolean isError() {
            return isDone() && error;
        }

        /** The platform answered result.notImplemented(), or no handler was on the channel. */
        public boolean isNotImplemented() {
            return isDone() && !success && !error;
        }

        /** The success value (null otherwise). */
        public Object result() {
            return result;
        }

        public String errorCode() {
            return errorCode;
        }

        public String errorMessage() {
            return errorMessage;
        }

        public Object errorDetails() {
            return errorDetails;
        }

        @Override
        public String toString() {
            String head = channel + "#" + method + ": ";
            if (!isDone()) {
                return head + "pending";
            } else if (success) {
                return head + "success(" + result + ")";
            } else if (error) {
                return head + "error(" + errorCode + ", " + errorMessage + ", " + errorDetails + ")";
            }
            return head + (noHandler ? "no handler on the channel" : "not implemented");
        }
    }

    /** One event Dart got on an EventChannel: a value, an error, or the end of the stream. */
    public static final class Event {
        private final boolean isError;
        private final boolean isEnd;
        private final Object value;
        private final String errorCode;
        private final String errorMessage;
        private final Object errorDetails;

        Event(boolean isError, boolean isEnd, Object value, String errorCode, String errorMessage,
                Object errorDetails) {
            this.isError = isError;
            this.isEnd = isEnd;
            this.value = value;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        public boolean isSuccess() {
            return !isError && !isEnd;
        }

        public boolean isError() {
            return isError;
        }

        public boolean isEndOfStream() {
            return isEnd;
        }

        /** The value of a success event. */
        public Object value() {
            return value;
        }

        public String errorCode() {
            return errorCode;
        }

        public String errorMessage() {
            return errorMessage;
        }

        public Object errorDetails() {
            return errorDetails;
        }

        @Override
        public String toString() {
            if (isEnd) {
                return "endOfStream";
            }
            return isError ? "error(" + errorCode + ", " + errorMessage + ", " + errorDetails + ")"
                    : "success(" + value + ")";
        }
    }

    /** Records what Dart receives on one EventChannel after {@link DartExecutor#listen}. */
    public static final class EventRecorder {
        private final DartExecutor executor;
        private final String channel;
        private final Object arguments;
        private final List<Event> events = new ArrayList<>();
        private volatile MethodReply listenReply;

        EventRecorder(DartExecutor executor, String channel, Object arguments) {
            this.executor = executor;
            this.channel = channel;
            this.arguments = arguments;
        }

        synchronized void onMessage(Object envelope) {
            if (envelope instanceof Object[] && ((Object[]) envelope).length == 3) {
                Object[] e = (Object[]) envelope;
                events.add(new Event(true, false, null, (String) e[0], (String) e[1], toDart(e[2])));
            } else if (envelope instanceof Object[]) {
                events.add(new Event(false, false, toDart(((Object[]) envelope)[0]), null, null, null));
            } else {
                events.add(new Event(false, true, null, null, null, null));
            }
            notifyAll();
        }

        /** The reply to "listen": success(null), or the error onListen threw. */
        public MethodReply listenReply() {
            return listenReply;
        }

        /** All events so far, in order. */
        public synchronized List<Event> events() {
            return new ArrayList<>(events);
        }

        /** The values of the success events so far, in order. */
        public synchronized List<Object> values() {
            List<Object> values = new ArrayList<>();
            for (Event event : events) {
                if (event.isSuccess()) {
                    values.add(event.value());
                }
            }
            return values;
        }

        /** Whether the platform ended the stream. */
        public synchronized boolean isEnded() {
            for (Event event : events) {
                if (event.isEndOfStream()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Waits up to timeoutMillis until at least count events are recorded (or the stream ended);
         * true when count events are there.
         */
        public synchronized boolean awaitEvents(int count, long timeoutMillis) {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (events.size() < count && !isEnded()) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return events.size() >= count;
        }

        /** Cancels this subscription with the arguments it listened with, as Dart does. */
        public MethodReply cancel() {
            executor.dartReceivers.remove(channel, this);
            return executor.invokeMethod(channel, "cancel", arguments);
        }
    }
}
