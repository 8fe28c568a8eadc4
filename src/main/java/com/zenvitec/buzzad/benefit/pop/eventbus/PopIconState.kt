package com.zenvitec.buzzad.benefit.pop.eventbus

/**
 * What the pop icon is told to do: show collapsed, hide while the content is open, or close.
 */
enum class PopIconState {
    COLLAPSE,
    HIDE,
    CLOSE,
}
