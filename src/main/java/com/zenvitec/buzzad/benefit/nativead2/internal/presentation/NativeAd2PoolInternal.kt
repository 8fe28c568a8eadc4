/*
 * Ties one ad unit's view models to a native ad service. Each integer key gets its own
 * NativeAd2ViewModel, and the pool's listener, bind and unbind calls are forwarded to that key's
 * view model. The constructor wires one NativeAdServiceImpl, backed by a repository for the same
 * unit id, into the load, get and refresh use cases, so all three share its per-key map and
 * preload queue. The auto-refresh lookup goes to a NativeRemoteConfig instead. A view model is
 * created the first time any key-based call touches its key, and dispose tears down every view
 * model before clearing the service's cached ads.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import com.zenvitec.buzzad.benefit.nativead.infrastructure.NativeRemoteConfig
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2EventListener
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2StateChangedListener
import com.zenvitec.buzzad.benefit.nativead2.internal.application.GetNativeAdUseCase
import com.zenvitec.buzzad.benefit.nativead2.internal.application.IsAutoRefreshEnabledOnUseCase
import com.zenvitec.buzzad.benefit.nativead2.internal.application.LoadAdsUseCase
import com.zenvitec.buzzad.benefit.nativead2.internal.application.RefreshNativeAdUseCase
import com.zenvitec.buzzad.benefit.nativead2.internal.data.repository.NativeAdRepositoryImpl
import com.zenvitec.buzzad.benefit.nativead2.internal.data.service.NativeAdServiceImpl
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

class NativeAd2PoolInternal(unitId: String) {

    companion object {
        const val MAX_AD_COUNT = 10
    }

    /**
     * Keyed by adKey and filled on demand by getViewModel, or by moveViewModelsTo on the receiving
     * pool.
     */
    private val nativeAd2ViewModels = HashMap<Int, NativeAd2ViewModel>()
    private val nativeAdService: NativeAdServiceImpl
    private val loadAdsUseCase: LoadAdsUseCase
    private val getNativeAdUseCase: GetNativeAdUseCase
    private val isAutoRefreshEnabledOnUseCase: IsAutoRefreshEnabledOnUseCase
    private val refreshNativeAdUseCase: RefreshNativeAdUseCase

    init {
        val nativeRemoteConfig = NativeRemoteConfig(unitId)

        // One service instance is shared by the load, get and refresh use cases, so an ad
        // preloaded through loadAds can later be handed out by getNativeAd.
        nativeAdService = NativeAdServiceImpl(NativeAdRepositoryImpl(unitId))
        loadAdsUseCase = LoadAdsUseCase(nativeAdService)
        getNativeAdUseCase = GetNativeAdUseCase(nativeAdService)
        isAutoRefreshEnabledOnUseCase = IsAutoRefreshEnabledOnUseCase(nativeRemoteConfig)
        refreshNativeAdUseCase = RefreshNativeAdUseCase(nativeAdService)
    }

    private fun putViewModel(adKey: Int, nativeAd2ViewModel: NativeAd2ViewModel) {
        nativeAd2ViewModels[adKey] = nativeAd2ViewModel
    }

    internal fun addNativeAd2EventListener(adKey: Int, listener: NativeAd2EventListener) {
        getViewModel(adKey).addNativeAd2EventListener(listener)
    }

    internal fun addNativeAd2StateChangedListener(
        adKey: Int,
        listener: NativeAd2StateChangedListener
    ) {
        getViewModel(adKey).addNativeAd2StateChangedListener(listener)
    }

    internal fun bind(adKey: Int, nativeAd2ViewComponents: NativeAd2ViewComponents) {
        getViewModel(adKey).bind(this, adKey, nativeAd2ViewComponents)
    }

    /**
     * View models are disposed first, then the service's map and queue are emptied. The view model
     * map itself is left as it is.
     */
    internal fun dispose() {
        nativeAd2ViewModels.values.forEach {
            it.dispose()
        }
        nativeAdService.dispose()
    }

    internal fun getNativeAd(adKey: Int): Single<NativeAd> {
        return getNativeAdUseCase.invoke(adKey)
    }

    internal fun getViewModelsSize(): Int {
        return nativeAd2ViewModels.size
    }

    internal fun isAutoRefreshEnabled(): Single<Boolean> {
        return isAutoRefreshEnabledOnUseCase.invoke()
    }

    internal fun loadAds(requestAdCount: Int): Single<Int> {
        return loadAdsUseCase.invoke(requestAdCount)
    }

    /**
     * Each view model is put into other under the same adKey, so every put overwrites the previous
     * one and other keeps only the last one iterated. For example, with view models under keys 1
     * and 2, other ends with a single entry at adKey. This pool's map is then emptied.
     */
    internal fun moveViewModelsTo(adKey: Int, other: NativeAd2PoolInternal) {
        nativeAd2ViewModels.values.forEach {
            other.putViewModel(adKey, it)
        }
        nativeAd2ViewModels.clear()
    }

    internal fun refreshNativeAd(adKey: Int): Single<NativeAd> {
        return refreshNativeAdUseCase.invoke(adKey)
    }

    internal fun removeNativeAd2EventListener(adKey: Int, listener: NativeAd2EventListener) {
        getViewModel(adKey).removeNativeAd2EventListener(listener)
    }

    internal fun removeNativeAd2StateChangedListener(
        adKey: Int,
        listener: NativeAd2StateChangedListener
    ) {
        getViewModel(adKey).removeNativeAd2StateChangedListener(listener)
    }

    internal fun unbind(adKey: Int, nativeAd2ViewComponents: NativeAd2ViewComponents) {
        getViewModel(adKey).unbindView(nativeAd2ViewComponents)
    }

    // Returns the view model for the key, creating and registering one if absent
    private fun getViewModel(adKey: Int): NativeAd2ViewModel {
        // Because a miss creates an entry, even removing a listener or unbinding on an unseen key
        // registers a new view model and raises getViewModelsSize.
        if (nativeAd2ViewModels.containsKey(adKey)) {
            return nativeAd2ViewModels[adKey]!!
        }
        return NativeAd2ViewModel().also {
            putViewModel(adKey, it)
        }
    }
}
