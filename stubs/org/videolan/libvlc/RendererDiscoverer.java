// Plain stand-in of LibVLC's RendererDiscoverer (VideoLAN's media engine), not the real one.
package org.videolan.libvlc;

/**
 * Looks for cast targets with a discovery service. The stand-in has no network discovery: it
 * starts and stops and finds no renderer.
 */
public class RendererDiscoverer {
    public static class Event {
        public static final int ItemAdded = 0x502;
        public static final int ItemDeleted = 0x503;

        public final int type;
        private final RendererItem item;

        public Event(int type, RendererItem item) {
            this.type = type;
            this.item = item;
        }

        public RendererItem getItem() {
            return item;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final LibVLC libVLC;
    private final String name;
    private EventListener listener;
    private boolean started;

    public RendererDiscoverer(LibVLC libVLC, String name) {
        this.libVLC = libVLC;
        this.name = name;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        started = !libVLC.isReleased();
        return started;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        stop();
        listener = null;
    }
}
