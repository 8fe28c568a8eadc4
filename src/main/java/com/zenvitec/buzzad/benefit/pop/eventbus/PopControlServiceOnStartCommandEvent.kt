/*
 * Rx bus event for the pop control service start; isStarted defaults to true.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import androidx.annotation.RestrictTo
import com.zenvitec.lib.rxbus.RxEvent

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
data class PopControlServiceOnStartCommandEvent(val isStarted: Boolean = true) : RxEvent()
