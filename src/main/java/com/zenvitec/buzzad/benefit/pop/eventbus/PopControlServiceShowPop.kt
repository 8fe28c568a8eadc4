/*
 * Rx bus event that carries PopParams; as a data class, events with equal params compare equal.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import androidx.annotation.RestrictTo
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.lib.rxbus.RxEvent

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
data class PopControlServiceShowPop(val popParams: PopParams) : RxEvent()
