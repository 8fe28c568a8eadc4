/*
 * Publishes a profile-view-closed event on the RxBus object. Nothing happens until subscription,
 * and each subscription publishes one event and then completes.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.domain.model.RxBusEventProfileViewClosed
import com.zenvitec.lib.rxbus.RxBus

import io.reactivex.Completable

class SetProfileViewClosedUsecase(
    private val rxBus: RxBus
) {

    operator fun invoke(): Completable {
        return Completable.create { emitter ->
            rxBus.publish(RxBusEventProfileViewClosed())
            emitter.onComplete()
        }
    }
}
