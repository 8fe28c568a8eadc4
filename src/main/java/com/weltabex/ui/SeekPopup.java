package com.weltabex.ui;

/** The seek popup of the player: its Listener keeps the seek the popup asks for. */
public class SeekPopup {
    public interface Listener {
    }
}
