package com.zenvitec.buzzad.benefit.pop.eventbus

import androidx.annotation.RestrictTo
import com.zenvitec.lib.rxbus.RxEvent
import com.zenvitec.pedometer.model.Milestone

/**
 * Rx event for pedometer milestone reach
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class PedometerMilestoneReachEvent(val milestones: List<Milestone>) : RxEvent()
