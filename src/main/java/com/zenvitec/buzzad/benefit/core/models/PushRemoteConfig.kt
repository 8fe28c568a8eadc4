package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * The push server's config: one notification entry per hour of the day it is sent at.
 */
data class PushRemoteConfig(
    @SerializedName("configs")
    val configs: List<PushRemoteConfigEntry>? = null
) {
    /**
     * The entry scheduled at that hour (0-23), null if none is.
     */
    fun getPushRemoteConfigEntity(hour: Int): PushRemoteConfigEntry? =
        configs?.firstOrNull { it.hour == hour }
}
