/*
 * Carries a list of pedometer milestones as an event on the shared Rx bus.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import androidx.annotation.RestrictTo
import com.zenvitec.lib.rxbus.RxEvent
import com.zenvitec.pedometer.model.Milestone

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class PedometerMilestoneUpdateEvent(val milestones: List<Milestone>) : RxEvent()
