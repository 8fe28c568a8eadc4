/*
 * A test builder that wraps the ads response of an AdsResponseBuilder block in a ResponseRaw;
 * without that block the ResponseRaw holds null.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import com.zenvitec.lib.apiclient.model.ResponseRaw

class ResponseRawBuilder {
    private var adsResponse: AdsResponse? = null

    fun adsResponse(block: AdsResponseBuilder.() -> Unit) {
        adsResponse = AdsResponseBuilder().apply(block).build()
    }

    fun build(): ResponseRaw<AdsResponse> = ResponseRaw(adsResponse)
}
