package com.zenvitec.buzzad.benefit.core.models

/**
 * When a video creative plays by itself: always, never (a tap plays it), or on Wi-Fi only.
 */
enum class AutoplayType {
    ENABLED,
    DISABLED,
    ON_WIFI,
}
