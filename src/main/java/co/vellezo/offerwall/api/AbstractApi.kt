/*
 * Provides a shared RxJava transformer that subscribes to an upstream call on the IO scheduler and
 * delivers its emissions on the Android main thread, so subclasses' observers can update UI
 * directly.
 */
package co.vellezo.offerwall.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal abstract class AbstractApi {
    protected fun <T> transformerIoMainThread(): ObservableTransformer<T, T>
            = object: ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
