/*
 * Makes overlapping run calls share one execution of work. The first caller starts work on the
 * single scheduler, which feeds an AsyncSubject. Later callers subscribe to that same subject
 * until work finishes. Then the subject is cleared so the next run starts fresh.
 */
package com.zenvitec.lib.config.data.worker

import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject

class ConcurrentOneWorker<T : Any> : DefaultWorker<T> {
    companion object {
        private const val TAG = "ConcurrentOneWorker"
    }

    /**
     * This is non-null only while a run is in flight. AsyncSubject gives its final value to late
     * subscribers too.
     */
    private var worker: AsyncSubject<T>? = null

    constructor(work: () -> T) : super(work)

    override fun run(): Single<T> {
        return Single.create<T> ec@{ emitter ->
            if (worker == null) {
                val subject = AsyncSubject.create<T>()
                // This is scheduled on the same single thread as the current block, so work cannot
                // start before worker is assigned below.
                Completable.fromCallable work@{
                    subject.onNext(work())
                    subject.onComplete()
                }.doFinally {
                    // Clearing here, on success or failure, lets a later run refetch rather than
                    // replay the old result.
                    worker = null
                }.subscribeOn(Schedulers.single())
                        .subscribe(
                                {
                                    BuzzLog.d(TAG, "Work is completed")
                                }
                        ) {
                            BuzzLog.d(TAG, "Work is failed")
                            // The failure reaches every caller waiting on this subject.
                            subject.onError(it)
                        }
                worker = subject
            }

            worker!!.subscribeOn(Schedulers.single())
                    .subscribe(emitter::onSuccess, emitter::tryOnError)
        }.subscribeOn(Schedulers.single())
    }
}
