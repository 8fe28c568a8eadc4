package com.weltabex.common;

/**
 * How the player repeats: not at all, the current media, or the whole list.
 */
public enum RepeatType {
    None, Once, All
}
