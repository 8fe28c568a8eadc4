package com.zenvitec.buzzad.benefit.core.models

/**
 * What the SDK's notifications share: how loudly one is shown (its channel on Android O and later,
 * its priority before).
 */
class Notification {
    enum class Importance {
        High,
        Default,
        Low,
    }
}
