/*
 * Calls work at once inside run and wraps the result in a Single.
 */
package com.zenvitec.lib.config.data.worker

import io.reactivex.Single

open class DefaultWorker<T> {
    protected val work: () -> T

    constructor(work: () -> T) {
        this.work = work
    }

    open fun run(): Single<T> {
        return Single.just(work())
    }
}
