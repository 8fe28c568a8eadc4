/*
 * Loads native ads for one unit id through a single NativeAdLoader created at construction. Each
 * request becomes a Single. The public override hands its arguments to a private method that fixes
 * the loader parameters, caps the wait at five seconds, runs the load on the io scheduler and
 * delivers results on the Android main thread.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.data.repository

import com.zenvitec.buzzad.benefit.nativead2.internal.domain.repository.NativeAdRepository
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NativeAdRepositoryImpl(
    unitId: String
) : NativeAdRepository {

    companion object {
        private const val TIMEOUT_MILLIS = 5000L
    }

    private val nativeAdLoader: NativeAdLoader = NativeAdLoader(unitId)

    private fun loadAds(adCount: Int?, isFirstRequest: Boolean): Single<List<NativeAd>> {
        // Only the count and the refresh flag change from call to call, and isFirstRequest is what
        // gets passed as refresh. If no result arrives within TIMEOUT_MILLIS, the Single fails
        // with a timeout error.
        return nativeAdLoader.loadAds(
            NativeAdLoaderParams.Builder()
                .count(adCount)
                .imageTypesEnabled(false)
                .sdkTypeEnabled(false)
                .sdkBannerLargeTypeEnabled(false)
                .refresh(isFirstRequest)
                .build()
        ).timeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadNativeAds(adCount: Int, isFirstRequest: Boolean): Single<List<NativeAd>> {
        return loadAds(adCount, isFirstRequest)
    }
}
