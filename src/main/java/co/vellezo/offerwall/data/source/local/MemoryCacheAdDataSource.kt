package co.vellezo.offerwall.data.source.local

import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.source.AdDataSource

/** Keeps the last ad list in memory until it is marked dirty or cleared. */
class MemoryCacheAdDataSource : AdDataSource {
    var adList: AdList? = null
    var isDirty = false

    override fun getAdList(from: String, callback: AdDataSource.LoadCallback) {
        val cached = adList
        if (cached == null || isDirty) callback.onDataNotAvailable(IllegalStateException("no cached ad list"))
        else callback.onLoaded(cached)
    }

    fun save(adList: AdList) {
        this.adList = adList
        isDirty = false
    }

    fun clear() {
        adList = null
        isDirty = false
    }
}
