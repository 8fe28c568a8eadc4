package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

/**
 * The pedometer's step count of today.
 */
data class PedometerStepEvent(val count: Long) : RxEvent()
