// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) event dispatcher, not the real one.
package org.beltalio.mmengine;

import android.os.Handler;

import java.util.ArrayList;

/** The one list of handlers the engine's events go to. */
public class EventHandler {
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
}
