package com.weltabex.exoplayer;

/** Whether the channel player's user left the programme playing or paused. */
public enum PlaybackState {
    PLAYING, PAUSED
}
