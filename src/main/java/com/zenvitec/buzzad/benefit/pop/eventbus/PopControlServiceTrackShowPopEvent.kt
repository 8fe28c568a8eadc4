package com.zenvitec.buzzad.benefit.pop.eventbus

import androidx.annotation.RestrictTo
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.lib.rxbus.RxEvent

/**
 * Rx Event Bus Event for PopControlService tracking.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
data class PopControlServiceTrackShowPopEvent(val popParams: PopParams) : RxEvent()
