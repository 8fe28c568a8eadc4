package com.weltabex.listener;

/**
 * A player screen: which delay or speed setting its on-screen display is showing, and the callback
 * type it keeps for player events.
 */
public interface PlayerEventListener {
    enum OsdMode {
        OFF, AUDIO, SUBS, SPEED
    }

    interface Callback {
    }
}
