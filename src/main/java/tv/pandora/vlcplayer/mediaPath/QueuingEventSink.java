/*
 * Stands between native code and Dart's event listener. It keeps events in a list while no
 * delegate is set and replays them in arrival order when one is set. Errors and end of stream are
 * queued as small marker objects, so they are replayed in their original place. After endOfStream,
 * enqueue ignores everything, but a delegate set later still receives what was queued before.
 */
package tv.pandora.vlcplayer.mediaPath;

import java.util.ArrayList;

import io.flutter.plugin.common.EventChannel;

/**
 * An event sink that queues events until a delegate (Dart's listener) is set, then hands them on
 * in order; events after endOfStream are dropped.
 */
public final class QueuingEventSink implements EventChannel.EventSink {
    private EventChannel.EventSink delegate;
    private final ArrayList<Object> eventQueue = new ArrayList<>();
    private boolean done = false;

    /**
     * Null pauses delivery, and setting a delegate flushes the backlog at once.
     */
    public void setDelegate(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        maybeFlush();
    }

    @Override
    public void endOfStream() {
        // The marker is queued before done is set, so the end-of-stream marker itself is kept.
        enqueue(new EndOfStreamEvent());
        maybeFlush();
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        enqueue(new ErrorEvent(code, message, details));
        maybeFlush();
    }

    @Override
    public void success(Object event) {
        enqueue(event);
        maybeFlush();
    }

    private void enqueue(Object event) {
        if (done) {
            return;
        }
        eventQueue.add(event);
    }

    /**
     * Without a delegate the queue only grows, and a flush replays it in order and then empties
     * it.
     */
    private void maybeFlush() {
        if (delegate == null) {
            return;
        }
        for (Object event : eventQueue) {
            if (event instanceof EndOfStreamEvent) {
                delegate.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) event;
                delegate.error(errorEvent.code, errorEvent.message, errorEvent.details);
            } else {
                delegate.success(event);
            }
        }
        eventQueue.clear();
    }

    private static class EndOfStreamEvent {
    }

    private static class ErrorEvent {
        final String code;
        final String message;
        final Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
