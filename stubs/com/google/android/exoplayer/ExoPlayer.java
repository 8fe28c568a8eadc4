// Plain stand-in of ExoPlayer r1 (Google's media player library, version 1.x, not served), not the real one.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player: renderers are prepared, then the clock runs from the position while play-when-ready
 * is set, up to the longest renderer's duration. States and listener calls as in r1, on the main
 * thread; no frames are decoded or drawn.
 */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;
    /** A renderer's track index that turns the renderer off. */
    int TRACK_DISABLED = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            // rendererCount is ignored here. Unlike ExoPlayer r1, which decodes on its own
            // playback thread, the clock player decodes nothing and only moves a position forward
            // by the uptime clock.
            return new ClockPlayer();
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    void stop();

    void release();

    /** Chooses a renderer's track; the stand-in plays no tracks, so it is only kept. */
    void setSelectedTrack(int rendererIndex, int trackIndex);

    /** Hands a message (such as a surface) to a renderer; the stand-in's renderers take none. */
    void sendMessage(TrackRenderer renderer, int messageType, Object message);

    /**
     * Here this returns at once and delivers nothing, unlike r1, where it blocks until the
     * renderer has handled the message.
     */
    void blockingSendMessage(TrackRenderer renderer, int messageType, Object message);

    /** The stand-in's clock player. */
    final class ClockPlayer implements ExoPlayer {
        private static final long TICK_MS = 200;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private long base;
        private long startedAt = -1;
        private long durationMs = UNKNOWN_TIME;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (state == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME && getCurrentPosition() >= durationMs) {
                    base = durationMs;
                    startedAt = -1;
                    setState(STATE_ENDED);
                } else if (startedAt >= 0) {
                    main.postDelayed(this, TICK_MS);
                }
            }
        };

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        @Override
        public void prepare(TrackRenderer... renderers) {
            durationMs = UNKNOWN_TIME;
            for (TrackRenderer renderer : renderers) {
                if (renderer != null && renderer.getDurationUs() >= 0) {
                    durationMs = Math.max(durationMs, renderer.getDurationUs() / 1000);
                }
            }
            setState(STATE_PREPARING);
            // The player goes straight from PREPARING to READY one main-loop turn later.
            // STATE_BUFFERING is never entered here, unlike r1.
            main.post(() -> {
                if (state == STATE_PREPARING) {
                    setState(STATE_READY);
                    run();
                }
            });
        }

        private void run() {
            main.removeCallbacks(tick);
            if (state == STATE_READY && playWhenReady) {
                startedAt = SystemClock.uptimeMillis();
                main.postDelayed(tick, TICK_MS);
            } else {
                startedAt = -1;
            }
        }

        private void setState(int newState) {
            state = newState;
            final boolean when = playWhenReady;
            for (Listener listener : listeners) {
                main.post(() -> listener.onPlayerStateChanged(when, newState));
            }
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            base = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            if (state == STATE_ENDED && playWhenReady) {
                base = 0;
                state = STATE_READY;
            }
            run();
            setState(state);
            for (Listener listener : listeners) {
                main.post(listener::onPlayWhenReadyCommitted);
            }
        }

        @Override
        public void setSelectedTrack(int rendererIndex, int trackIndex) {
        }

        @Override
        public void sendMessage(TrackRenderer renderer, int messageType, Object message) {
        }

        @Override
        public void blockingSendMessage(TrackRenderer renderer, int messageType, Object message) {
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public int getPlaybackState() {
            return state;
        }

        @Override
        public void seekTo(long positionMs) {
            base = Math.max(0, durationMs != UNKNOWN_TIME ? Math.min(positionMs, durationMs) : positionMs);
            if (startedAt >= 0) {
                startedAt = SystemClock.uptimeMillis();
            }
        }

        @Override
        public long getCurrentPosition() {
            // The position comes from the uptime clock, not from media. With base 1000 and play
            // started 500 ms ago, it reads 1500, capped at the duration.
            long position = startedAt >= 0 ? base + SystemClock.uptimeMillis() - startedAt : base;
            return durationMs != UNKNOWN_TIME ? Math.min(position, durationMs) : position;
        }

        @Override
        public long getDuration() {
            return durationMs;
        }

        @Override
        public void stop() {
            base = getCurrentPosition();
            startedAt = -1;
            main.removeCallbacks(tick);
            setState(STATE_IDLE);
        }

        @Override
        public void release() {
            startedAt = -1;
            main.removeCallbacks(tick);
            listeners.clear();
            state = STATE_IDLE;
        }
    }
}
