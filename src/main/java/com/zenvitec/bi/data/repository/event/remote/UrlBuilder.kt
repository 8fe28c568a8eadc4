package com.zenvitec.bi.data.repository.event.remote

import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * The BI upload URL, read from ServerUrlSettings on each use.
 */
internal class UrlBuilder {
    val url: String
        get() = ServerUrlSettings[ServerDomain.BUZZ_API, PATH].url

    companion object {
        private const val PATH = "/bi/v1/events"
    }
}
