/*
 * Keeps one native ad bound to a set of view components: it fetches the ad from a pool and
 * re-fetches when the view says it is ready for the next one. It also relays ad and state events
 * to registered listeners. bind() asks the pool for an ad, and each ad that arrives goes through
 * bindNativeAdRecursive. That method unbinds and detaches the previous ad, wraps the new one, and
 * installs a view listener whose readyForLoadNextAd call may refresh and repeat the cycle. The
 * current NativeAd2 is the shared state the event adapter reads, every listener callback is posted
 * to the main looper, and dispose() ends subscriptions and empties both listener lists.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import android.os.Handler
import android.os.Looper

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2EventListener
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2StateChangedListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.lib.BuzzLog

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

internal class NativeAd2ViewModel {

    /**
     * Collects the subscription from bind() and from every refresh, so dispose() cancels any
     * pending fetch at once.
     */
    internal val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Wrapper of the ad currently bound; it is null before the first ad arrives and between
     * clearCurrentNativeAd and createNativeAd2.
     */
    private var nativeAd2: NativeAd2? = null
    private val nativeAd2EventListeners = arrayListOf<NativeAd2EventListener>()
    private val nativeAd2StateChangedListeners = arrayListOf<NativeAd2StateChangedListener>()

    /**
     * Registered on each new ad in createNativeAd2 and removed in clearCurrentNativeAd, so only
     * the bound ad's events reach NativeAd2 listeners, reported with the current wrapper rather
     * than the ad that fired.
     */
    private val nativeAdEventListenerAdapter: NativeAdEventListener = object : NativeAdEventListener {
        override fun onClicked(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                // The field is read when the posted runnable runs, not when the event fired, so an
                // event is dropped if no ad is bound by then.
                nativeAd2?.let { nativeAd2 ->
                    for (listener in nativeAd2EventListeners) {
                        listener.onClicked(nativeAd2)
                    }
                }
            }
        }

        override fun onImpressed(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    for (listener in nativeAd2EventListeners) {
                        listener.onImpressed(nativeAd2)
                    }
                }
            }
        }

        override fun onParticipated(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    for (listener in nativeAd2EventListeners) {
                        listener.onParticipated(nativeAd2)
                    }
                }
            }
        }

        override fun onRewardRequested(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    for (listener in nativeAd2EventListeners) {
                        listener.onRewardRequested(nativeAd2)
                    }
                }
            }
        }

        override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    for (listener in nativeAd2EventListeners) {
                        // A null result is reported as UNKNOWN_ERROR, so listeners always receive
                        // a non-null RewardResult.
                        listener.onRewarded(nativeAd2, nativeAdRewardResult ?: RewardResult.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    fun addNativeAd2EventListener(nativeAd2EventListener: NativeAd2EventListener) {
        nativeAd2EventListeners.add(nativeAd2EventListener)
    }

    fun addNativeAd2StateChangedListener(nativeAd2StateChangedListener: NativeAd2StateChangedListener) {
        nativeAd2StateChangedListeners.add(nativeAd2StateChangedListener)
    }

    /**
     * State listeners get onRequested before the fetch starts; on failure they get onError, and no
     * onComplete follows.
     */
    fun bind(pool: NativeAd2PoolInternal, adKey: Int, nativeAd2ViewComponents: NativeAd2ViewComponents) {
        notifyOnRequested()

        val disposable = pool.getNativeAd(adKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { nativeAd ->
                    bindNativeAdRecursive(pool, adKey, nativeAd, nativeAd2ViewComponents)
                },
                {
                    val adError = AdError(it)
                    BuzzLog.e(TAG, "[Native 2.0] getNativeAd() is failed. adErrorType: ${adError.adErrorType.name}")
                    notifyOnError(adError)
                }
            )
        compositeDisposable.add(disposable)
    }

    fun dispose() {
        // Listener lists are cleared after disposal, so callbacks already posted to the main
        // looper iterate empty lists and deliver nothing.
        nativeAd2?.nativeAd?.dispose()
        compositeDisposable.dispose()

        nativeAd2EventListeners.clear()
        nativeAd2StateChangedListeners.clear()
    }

    fun removeNativeAd2EventListener(nativeAd2EventListener: NativeAd2EventListener) {
        nativeAd2EventListeners.remove(nativeAd2EventListener)
    }

    fun removeNativeAd2StateChangedListener(nativeAd2StateChangedListener: NativeAd2StateChangedListener) {
        nativeAd2StateChangedListeners.remove(nativeAd2StateChangedListener)
    }

    /**
     * Does nothing when no ad is bound.
     */
    internal fun unbindView(nativeAd2ViewComponents: NativeAd2ViewComponents) {
        nativeAd2?.nativeAd?.let { nativeAd ->
            nativeAd2ViewComponents.unbindNativeAd(nativeAd)
        }
    }

    /**
     * Not stack recursion: each later call comes from a new subscription's success callback.
     * Unbinding and detaching the adapter come first, so the old ad's events stop before the new
     * ad is bound.
     */
    private fun bindNativeAdRecursive(pool: NativeAd2PoolInternal, adKey: Int, nativeAd: NativeAd, nativeAd2ViewComponents: NativeAd2ViewComponents) {
        // destroy previous native ad if exists
        unbindView(nativeAd2ViewComponents)
        clearCurrentNativeAd()

        val nativeAd2 = createNativeAd2(nativeAd2ViewComponents, nativeAd)
        nativeAd2ViewComponents.nativeAd2View.setNativeAd2ViewEventListener(object : NativeAd2ViewEventListener {

            // Each bound ad gets a fresh listener, so at most one refresh starts per ad. The flag
            // is never reset, so once a refresh for this ad fails or completes empty, later calls
            // do nothing.
            private var isLoadingNextAd = false

            override fun readyForLoadNextAd() {
                if (isLoadingNextAd) {
                    return
                }

                isLoadingNextAd = true
                val maybe = pool.isAutoRefreshEnabled()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapMaybe { isAutoRefreshEnabled ->
                        if (!isAutoRefreshEnabled) {
                            // An empty Maybe sends the subscription to its completion callback,
                            // which reports onComplete.
                            Maybe.create { emitter -> emitter.onComplete() }
                        } else {
                            // onRequested is posted only when a refresh actually starts, and
                            // before its onNext, because posted runnables run in order.
                            notifyOnRequested()
                            pool.refreshNativeAd(adKey).toMaybe()
                        }
                    }
                val disposable = maybe.subscribe({ nativeAd ->
                    bindNativeAdRecursive(pool, adKey, nativeAd, nativeAd2ViewComponents)
                }, { throwable ->
                    val adError = AdError(throwable)
                    BuzzLog.e(TAG, "[Native 2.0] refreshNativeAd() is failed. adErrorType: ${adError.adErrorType.name}")
                    // A failed refresh ends the stream with onComplete, not onError as in bind(),
                    // and the current ad stays bound.
                    notifyOnComplete()
                }, {
                    BuzzLog.d(TAG, "[Native 2.0] isAutoRefreshEnabled is false.")
                    notifyOnComplete()
                })
                compositeDisposable.add(disposable)
            }
        })
        // Posted after the view listener is set, so a listener reacting to onNext sees the new ad
        // already bound to the view.
        notifyOnNext(nativeAd2)
    }

    private fun clearCurrentNativeAd() {
        // Detaching before the field is cleared matters, because afterwards there is no reference
        // left to remove the adapter from.
        nativeAd2?.nativeAd?.removeNativeAdEventListener(nativeAdEventListenerAdapter)
        nativeAd2 = null
    }

    private fun createNativeAd2(nativeAd2ViewComponents: NativeAd2ViewComponents, nativeAd: NativeAd): NativeAd2 {
        val nativeAd2 = NativeAd2(nativeAd)
        // Set before the adapter is attached, so any event posted after binding resolves to this
        // wrapper.
        this.nativeAd2 = nativeAd2

        nativeAd.addNativeAdEventListener(nativeAdEventListenerAdapter)
        nativeAd2ViewComponents.bindNativeAd(nativeAd)
        return nativeAd2
    }

    private fun notifyOnNext(nativeAd2: NativeAd2) {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onNext")
        // Posting defers delivery even when already on the main thread; for example, bind() called
        // on the main thread returns before onRequested reaches listeners.
        Handler(Looper.getMainLooper()).post {
            for (listener in nativeAd2StateChangedListeners) {
                listener.onNext(nativeAd2)
            }
        }
    }

    private fun notifyOnError(adError: AdError) {
        // Errors are logged at error level here and also by the caller, with the same error type
        // name.
        BuzzLog.e(TAG, "[Native 2.0] NativeAd2StateChangedListener onError(${adError.adErrorType.name})")
        Handler(Looper.getMainLooper()).post {
            for (listener in nativeAd2StateChangedListeners) {
                listener.onError(adError)
            }
        }
    }

    private fun notifyOnRequested() {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onRequested")
        Handler(Looper.getMainLooper()).post {
            for (listener in nativeAd2StateChangedListeners) {
                listener.onRequested()
            }
        }
    }


    /**
     * Marks the end of the ad sequence: reached only after a refresh fails or auto refresh is off.
     */
    private fun notifyOnComplete() {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onComplete")
        Handler(Looper.getMainLooper()).post {
            for (listener in nativeAd2StateChangedListeners) {
                listener.onComplete()
            }
        }
    }

    companion object {
        private const val TAG = "NativeAd2ViewModel"
    }

}
