/*
 * Gathers the entities from each ads block into one list, then wraps it with the optional paging
 * key in an AdsResponse on build.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdEntity
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse

class AdsResponseBuilder {

    private val adEntities: MutableList<AdEntity> = mutableListOf()
    var pagingKey: String? = null

    fun ads( block: Ads.() -> Unit) {
        adEntities += Ads().apply(block)
    }

    fun build(): AdsResponse {
        return AdsResponse(adEntities, pagingKey)
    }
}
