/*
 * Combines an in-memory cache and the server source behind callback methods. Each load asks the
 * cache first and calls the server only when nothing is cached or the cache is dirty. A server
 * result is cached and its reward types published before the caller hears of it. getCachedAdList
 * reads memory only, and setCacheIsDirty forces the next load to the server.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.data.source.remote.CSServerAdDataSource
import co.vellezo.offerwall.utils.RewardTypeManager

/** The ad list from the memory cache while it is clean, else from the server. */
class AdRepository(private val cache: MemoryCacheAdDataSource, private val remote: CSServerAdDataSource) {

    private fun load(from: String, callback: AdDataSource.LoadCallback) {
        cache.getAdList(from, object : AdDataSource.LoadCallback {
            override fun onLoaded(adList: AdList) = callback.onLoaded(adList)

            override fun onDataNotAvailable(throwable: Throwable) {
                remote.getAdList(from, object : AdDataSource.LoadCallback {
                    override fun onLoaded(adList: AdList) {
                        // Saving also clears the dirty flag, so later loads are served from memory
                        // until it is marked dirty again.
                        cache.save(adList)
                        // Must run before the callback, because getTotalValidRewards looks reward
                        // types up through RewardTypeManager.
                        RewardTypeManager.rewardTypes = adList.rewardTypes
                        callback.onLoaded(adList)
                    }

                    override fun onDataNotAvailable(throwable: Throwable) = callback.onDataNotAvailable(throwable)
                })
            }
        })
    }

    fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        load(from, object : AdDataSource.LoadCallback {
            override fun onLoaded(adList: AdList) = callback.onAdListLoaded(adList.ads, adList.tabs)
            override fun onDataNotAvailable(throwable: Throwable) = callback.onDataNotAvailable(throwable)
        })
    }

    /** The cached ads of one tab ("all": every ad) and the tags those ads carry. */
    fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadAdListCallback2) {
        // Reads the cached list directly, even when it is marked dirty; fails only when nothing is
        // cached.
        val adList = cache.adList ?: return callback.onDataNotAvailable(IllegalStateException("no cached ad list"))
        val ads = if (tabSlug == "all") adList.ads else adList.ads.filter { tabSlug in it.tabSlugs }
        // A set of tag ids, e.g. ads tagged [1,2] and [2,3] give {1,2,3}; only tags in it are
        // passed on.
        val tagIds = ads.flatMap { it.tagIds }.toSet()
        callback.onAdListLoaded(ads, adList.tags.filter { it.id in tagIds })
    }

    /** The rewards still to be earned, per reward type. */
    fun getTotalValidRewards(callback: (Map<RewardType, Int>) -> Unit) {
        load("ad_list", object : AdDataSource.LoadCallback {
            override fun onLoaded(adList: AdList) {
                val totals = LinkedHashMap<RewardType, Int>()
                // Counts only offers that are not completed, attendable by status and have
                // call-to-action enabled; offers whose reward type is unknown are skipped.
                adList.ads.filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled }
                    .forEach { ad ->
                        RewardTypeManager.getRewardTypeWithId(ad.rewardTypeId)?.let { totals[it] = (totals[it] ?: 0) + ad.accumulableReward }
                    }
                callback(totals)
            }

            // On failure the callback is not called at all.
            override fun onDataNotAvailable(throwable: Throwable) {}
        })
    }

    fun setCacheIsDirty(dirty: Boolean) {
        cache.isDirty = dirty
    }

    fun clearAll() {
        cache.clear()
    }
}
