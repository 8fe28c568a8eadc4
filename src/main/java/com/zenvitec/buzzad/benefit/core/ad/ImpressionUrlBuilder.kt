/*
 * Fills the session id into an impression URL template. The nested Builder holds the URL and an
 * optional session id, and build swaps the placeholder token for the URL-encoded id.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.lib.BuzzLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class ImpressionUrlBuilder {
    companion object {
        const val TAG = "ImpressionUrlBuilder"
        const val KEY_SESSION_ID = "__session_id__"
    }

    class Builder(val url: String) {
        var sessionId: String? = null

        private fun encodeUrl(url: String?, defaultValue: String): String {
            var result = defaultValue
            if (null != url) {
                try {
                    // If encoding fails, the default (the placeholder itself) is returned, so
                    // build leaves the token in place.
                    result = URLEncoder.encode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    BuzzLog.e(TAG, "Failed to encode url $url", e)
                }
            }
            return result
        }

        fun build(): String {
            var resultUrl = url

            if (!sessionId.isNullOrEmpty()) {
                // Matching ignores case, so __SESSION_ID__ is also replaced; a null or empty
                // session id leaves the URL untouched.
                resultUrl = resultUrl.replace(KEY_SESSION_ID, encodeUrl(sessionId, KEY_SESSION_ID), true)
            }

            return resultUrl
        }

        fun sessionId(sessionId: String?): Builder {
            this.sessionId = sessionId
            return this
        }
    }
}
