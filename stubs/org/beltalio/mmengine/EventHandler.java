// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) event dispatcher, not the real one.
package org.beltalio.mmengine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/** The one list of handlers the engine's events go to. */
public class EventHandler {
    /** The events a handler's message carries in its data as "event" (LibVLC's numbers). */
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerEncounteredError = 0x10a;
    public static final int HardwareAccelerationError = 0x3000;

    private static final EventHandler INSTANCE = new EventHandler();
    private final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Sends the event to each handler: a message whose data carries it as "event". */
    public synchronized void callback(int event) {
        for (Handler handler : handlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message msg = Message.obtain();
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
