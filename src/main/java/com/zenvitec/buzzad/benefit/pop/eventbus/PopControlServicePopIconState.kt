/*
 * Rx bus event that carries a PopIconState for the pop control service.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import androidx.annotation.RestrictTo
import com.zenvitec.lib.rxbus.RxEvent

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
data class PopControlServicePopIconState(val state: PopIconState) : RxEvent()
