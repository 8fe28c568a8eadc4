package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdEntity

/** The ads of an ads block, in the order of their ad blocks. */
class Ads : ArrayList<AdEntity>() {
    fun ad(block: AdBuilder.() -> Unit) {
        add(AdBuilder().apply(block).build())
    }
}
