package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * The push notifications the ad service schedules for the app, one entry a time of day.
 */
data class PushRemoteConfig(@SerializedName("configs") val configs: List<PushRemoteConfigEntry>?)
