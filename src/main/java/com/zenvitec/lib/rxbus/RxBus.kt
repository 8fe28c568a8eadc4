package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The SDK's in-process event bus: published events reach the subscribers of their class that are
 * registered at that moment.
 */
object RxBus {
    private val publisher = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun publish(event: Any) {
        publisher.onNext(event)
    }

    @JvmStatic
    fun <T> register(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)

    @JvmStatic
    fun <T> listen(eventType: Class<T>): Observable<T> = register(eventType)
}
