/*
 * Builds derived LiveData from other LiveData sources. Each combine overload seeds a
 * MediatorLiveData with an initial value. Whenever any source emits, it recomputes that value by
 * passing the previous result and every source's current value to block. It returns the result
 * through distinctUntilChanged, so equal results are not re-emitted. merge forwards whatever any
 * source emits, and setOnEach copies each value into a MutableLiveData.
 */
package com.tnkfactory.ad.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

public fun <T : Any, LIVE1, LIVE2, LIVE3, LIVE4, LIVE5> combine(
    initialValue: T,
    liveData1: LiveData<LIVE1>,
    liveData2: LiveData<LIVE2>,
    liveData3: LiveData<LIVE3>,
    liveData4: LiveData<LIVE4>,
    liveData5: LiveData<LIVE5>,
    block: (T, LIVE1, LIVE2, LIVE3, LIVE4, LIVE5) -> T
): LiveData<T> {
    val mediator: MediatorLiveData<T> = MediatorLiveData()
    // Seeding gives block its first accumulator and keeps the mediator's value non-null.
    mediator.value = initialValue
    listOf(liveData1, liveData2, liveData3, liveData4, liveData5).forEach {
        // Any emission recomputes from the latest values of all sources; if any source currently
        // holds null, the update is skipped and the previous result stays.
        mediator.addSource(it) {
            // The previous result feeds back in: with combine(0, a, b) { acc, x, y -> acc + x + y
            // }, a = 1 alone is skipped, then b = 2 gives 0 + 1 + 2 = 3, and a later a = 5 gives 3
            // + 5 + 2 = 10.
            mediator.value = block(
                mediator.value ?: return@addSource,
                liveData1.value ?: return@addSource,
                liveData2.value ?: return@addSource,
                liveData3.value ?: return@addSource,
                liveData4.value ?: return@addSource,
                liveData5.value ?: return@addSource
            )
        }
    }
    // Only results not equal to the last emitted one pass on.
    return mediator.distinctUntilChanged()
}

public fun <T : Any, LIVE1, LIVE2, LIVE3, LIVE4> combine(
    initialValue: T,
    liveData1: LiveData<LIVE1>,
    liveData2: LiveData<LIVE2>,
    liveData3: LiveData<LIVE3>,
    liveData4: LiveData<LIVE4>,
    block: (T, LIVE1, LIVE2, LIVE3, LIVE4) -> T
): LiveData<T> {
    val mediator: MediatorLiveData<T> = MediatorLiveData()
    mediator.value = initialValue
    listOf(liveData1, liveData2, liveData3, liveData4).forEach {
        mediator.addSource(it) {
            mediator.value = block(
                mediator.value ?: return@addSource,
                liveData1.value ?: return@addSource,
                liveData2.value ?: return@addSource,
                liveData3.value ?: return@addSource,
                liveData4.value ?: return@addSource
            )
        }
    }
    return mediator.distinctUntilChanged()
}

public fun <T : Any, LIVE1, LIVE2, LIVE3> combine(
    initialValue: T,
    liveData1: LiveData<LIVE1>,
    liveData2: LiveData<LIVE2>,
    liveData3: LiveData<LIVE3>,
    block: (T, LIVE1, LIVE2, LIVE3) -> T
): LiveData<T> {
    val mediator: MediatorLiveData<T> = MediatorLiveData()
    mediator.value = initialValue
    listOf(liveData1, liveData2, liveData3).forEach {
        mediator.addSource(it) {
            mediator.value = block(
                mediator.value ?: return@addSource,
                liveData1.value ?: return@addSource,
                liveData2.value ?: return@addSource,
                liveData3.value ?: return@addSource
            )
        }
    }
    return mediator.distinctUntilChanged()
}

public fun <T : Any, LIVE1, LIVE2> combine(
    initialValue: T,
    liveData1: LiveData<LIVE1>,
    liveData2: LiveData<LIVE2>,
    block: (T, LIVE1, LIVE2) -> T
): LiveData<T> {
    val mediator: MediatorLiveData<T> = MediatorLiveData()
    mediator.value = initialValue
    listOf(liveData1, liveData2).forEach {
        mediator.addSource(it) {
            mediator.value = block(
                mediator.value ?: return@addSource,
                liveData1.value ?: return@addSource,
                liveData2.value ?: return@addSource
            )
        }
    }
    return mediator.distinctUntilChanged()
}

public fun <T : Any, LIVE1> combine(initialValue: T, liveData1: LiveData<LIVE1>, block: (T, LIVE1) -> T): LiveData<T> {
    val mediator: MediatorLiveData<T> = MediatorLiveData()
    mediator.value = initialValue
    listOf(liveData1).forEach {
        mediator.addSource(it) {
            mediator.value = block(
                mediator.value ?: return@addSource,
                liveData1.value ?: return@addSource
            )
        }
    }
    return mediator.distinctUntilChanged()
}

/**
 * Has no initial value; it holds whichever source emitted last, null included.
 */
public fun <T> merge(vararg liveDatas: LiveData<T>): LiveData<T> {
    val data: MediatorLiveData<T> = MediatorLiveData()
    // Passing the same LiveData twice makes addSource throw IllegalArgumentException.
    liveDatas.forEach { data.addSource(it) { value -> data.value = value } }
    return data
}

/**
 * Throws IllegalArgumentException while the value is unset or null.
 */
public fun <T : Any?> LiveData<T>.requireValue(): T = requireNotNull(value)

public fun <T> LiveData<T>.setOnEach(mutableLiveData: MutableLiveData<T>): LiveData<T> {
    // The copy runs only while the returned LiveData is observed, once per value, and the value
    // passes through unchanged.
    return map {
        mutableLiveData.value = it
        it
    }
}
