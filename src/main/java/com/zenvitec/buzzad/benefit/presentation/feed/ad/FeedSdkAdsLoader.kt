/*
 * Loads SDK renderers for every SdkAd item in a feed list in parallel and caches each result per
 * native ad. It reports each finished load to a listener by its list index. A BehaviorSubject acts
 * as a busy flag, so a loadAds call made while a batch is running returns at once. An
 * AtomicInteger counts the ads still pending. Whichever callback or check sees it reach zero
 * clears the flag and reports the end of the batch.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class FeedSdkAdsLoader(private val sdkRendererFactory: SdkRendererFactory) {

    /**
     * A null value marks a failed load, and a missing key marks an ad never tried.
     */
    private val sdkRendererMap = HashMap<NativeAd, SdkRenderer?>()
    /**
     * Before the first emission the value is null, which the == true check treats as not loading.
     */
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val compositeDisposable = CompositeDisposable()

    fun clear() {
        sdkRendererMap.clear()
        compositeDisposable.clear()
        // Disposed loads never count down, so without this reset every later loadAds call would
        // return early.
        loadingSubject.onNext(false)
    }

    fun getSdkRenderer(nativeAd: NativeAd) = sdkRendererMap[nativeAd]

    fun hasAdLoadAttempted(nativeAd: NativeAd) = sdkRendererMap.containsKey(nativeAd)

    fun isAdnFilled() = sdkRendererMap.values.filterNotNull().isNotEmpty()

    fun loadAds(feedListItems: List<FeedListItem>, eventListener: SdkLoadEventListener) {
        if (loadingSubject.value == true) {
            return
        }
        loadingSubject.onNext(true)

        // SDK ads keyed by their position in the feed list
        val itemsToLoad = LinkedHashMap<NativeAd, Int>()
        // The LinkedHashMap keeps list order, and if the same ad appears twice its later index
        // wins, for example indices 2 and 5 give 5.
        feedListItems.forEachIndexed { index, feedListItem ->
            if (feedListItem is FeedListItem.SdkAd) {
                itemsToLoad[feedListItem.getNativeAd()] = index
            }
        }

        // The count starts at the number of distinct ads, for example 3, and becomes 2 after one
        // cached ad is skipped.
        val itemsToLoadCount = AtomicInteger(itemsToLoad.size)

        itemsToLoad.forEach { (nativeAd, index) ->
            if (sdkRendererMap.containsKey(nativeAd)) {
                // Ads already tried, whether they loaded or failed, are never reloaded but still
                // count as done.
                itemsToLoadCount.addAndGet(-1)
                return@forEach
            }

            val adnTypeAdLoadData = (nativeAd.ad.creative as CreativeSdk).adnAdLoadData
            sdkRendererFactory.create(adnTypeAdLoadData)
                    .timeout(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ sdkRenderer ->
                        sdkRendererMap[nativeAd] = sdkRenderer
                        eventListener.onNotifyItemChanged(index)
                        // Only the callback that takes the count to zero clears the flag and calls
                        // onComplete.
                        if (itemsToLoadCount.addAndGet(-1) <= 0) {
                            loadingSubject.onNext(false)
                            eventListener.onComplete()
                        }
                    }, {
                        sdkRendererMap[nativeAd] = null
                        eventListener.onNotifyItemChanged(index)
                        if (itemsToLoadCount.addAndGet(-1) <= 0) {
                            loadingSubject.onNext(false)
                            // On the failure path onComplete is not called, and onSdkAdsNoFill
                            // fires only if no cached renderer is non-null.
                            if (!this.isAdnFilled()) {
                                eventListener.onSdkAdsNoFill()
                            }
                        }
                    }).let {
                        compositeDisposable.add(it)
                    }

            if (itemsToLoadCount.get() <= 0) {
                eventListener.onComplete()
            }
        }

        // When nothing needed loading, such as an empty list or all ads cached, no callback runs,
        // so the batch is finished here.
        if (itemsToLoadCount.get() <= 0) {
            loadingSubject.onNext(false)
            eventListener.onComplete()
        }
    }

    /**
     * Indices passed to onNotifyItemChanged are positions in the list given to loadAds.
     */
    interface SdkLoadEventListener {
        fun onNotifyItemChanged(itemIndex: Int)
        fun onSdkAdsNoFill()
        fun onComplete()
    }

    companion object
}
