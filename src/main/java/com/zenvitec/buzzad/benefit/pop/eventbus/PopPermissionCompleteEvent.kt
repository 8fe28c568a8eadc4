package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent
import kotlin.jvm.JvmOverloads

/**
 * RxEvent to send when pop permission flow completes
 *
 * @param isGrant Whether the permission was granted.
 */
data class PopPermissionCompleteEvent @JvmOverloads constructor(val isGrant: Boolean = true) : RxEvent()
