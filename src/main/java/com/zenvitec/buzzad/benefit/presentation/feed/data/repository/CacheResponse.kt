/*
 * Holds the outcome of a cache read, either the loaded config record or the thrown error, so
 * callers can branch on both.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord

internal sealed class CacheResponse {
    data class Success(
        val record: FeedRemoteConfigRecord,
    ) : CacheResponse()

    data class Error(
        val t: Throwable,
    ) : CacheResponse()
}
