/*
 * Source of the ad list, delivered through callbacks with separate success and failure paths.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag

interface AdDataSource {
    /**
     * Receives ads together with their tabs; the repository splits a loaded AdList into these two
     * parts.
     */
    interface LoadAdListCallback {
        fun onAdListLoaded(adList: List<Ad>, tabList: MutableList<Tab>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    /**
     * Variant that carries tags instead of tabs, used for one tab's cached ads.
     */
    interface LoadAdListCallback2 {
        fun onAdListLoaded(adList: List<Ad>, tagList: List<Tag>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    interface LoadCallback {
        fun onLoaded(adList: AdList)
        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getAdList(from: String, callback: LoadCallback)
}
