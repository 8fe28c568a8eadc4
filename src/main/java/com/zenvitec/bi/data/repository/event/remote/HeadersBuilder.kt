package com.zenvitec.bi.data.repository.event.remote

import com.zenvitec.bi.data.repository.app.AppInfoHolder

/**
 * The headers of a BI upload: JSON, and the app id when it is known.
 */
internal class HeadersBuilder {
    fun getHeaders(appInfo: AppInfoHolder.AppInfo?): Map<String, String> {
        val headers = mutableMapOf("Content-Type" to "application/json")
        appInfo?.let { headers["App-Id"] = it.appId }
        return headers
    }
}
