/*
 * Hands out native ads per integer key and keeps each key's ad in a map, so repeat requests for a
 * key return the same ad. Ads preloaded by loadAds wait in a first-in, first-out queue and are
 * taken before any new load. When the queue is empty, one ad is fetched from the repository and
 * stored under the key. dispose empties both collections.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.data.service

import com.zenvitec.buzzad.benefit.nativead2.internal.domain.repository.NativeAdRepository
import com.zenvitec.buzzad.benefit.nativead2.internal.domain.service.NativeAdService
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

class NativeAdServiceImpl(private val nativeAdRepository: NativeAdRepository) :
    NativeAdService {

    private val usingNativeAds = HashMap<Int, NativeAd>()
    private val cachedNativeAds = ArrayDeque<NativeAd>()

    internal fun dispose() {
        cachedNativeAds.clear()
        usingNativeAds.clear()
    }

    override fun getNativeAd(adKey: Int): Single<NativeAd> {
        if (usingNativeAds.containsKey(adKey)) {
            return Single.just(usingNativeAds[adKey])
        }

        if (cachedNativeAds.isNotEmpty()) {
            usingNativeAds[adKey] = cachedNativeAds.removeFirst()
            return Single.just(usingNativeAds[adKey])
        }

        return nativeAdRepository.loadNativeAds(1, false).flatMap {
            usingNativeAds[adKey] = it.first()
            Single.just(it.first())
        }
    }

    override fun loadAds(requestAdCount: Int): Single<Int> {
        return nativeAdRepository.loadNativeAds(requestAdCount, true).flatMap {
            it.map { nativeAd ->
                cachedNativeAds.add(nativeAd)
            }
            Single.just(it.size)
        }
    }

    /**
     * Unlike getNativeAd, this skips both the map and the queue and always fetches one new ad,
     * replacing whatever the key held.
     */
    override fun refreshNativeAd(adKey: Int): Single<NativeAd> {
        return nativeAdRepository.loadNativeAds(1, false).flatMap {
            usingNativeAds[adKey] = it.first()
            Single.just(it.first())
        }
    }
}
