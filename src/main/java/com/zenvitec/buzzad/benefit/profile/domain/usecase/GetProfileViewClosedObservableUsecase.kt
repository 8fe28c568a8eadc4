/*
 * Exposes profile-view-closed events from the RxBus object, which is the same bus and event type
 * that SetProfileViewClosedUsecase publishes on.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.domain.model.RxBusEventProfileViewClosed
import com.zenvitec.lib.rxbus.RxBus

import io.reactivex.Observable

class GetProfileViewClosedObservableUsecase(
    private val rxBus: RxBus
) {

    operator fun invoke(): Observable<RxBusEventProfileViewClosed> {
        return rxBus.register(RxBusEventProfileViewClosed::class.java)
    }
}
