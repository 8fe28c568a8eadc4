/*
 * Declares a store of feed config records, keyed by unit id, that can be read back and written.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.dagger.base.qualifier.UnitId

import io.reactivex.Completable
import io.reactivex.Single

interface FeedRemoteConfigWritableDataSource {
    fun load(@UnitId unitId: String): Single<FeedRemoteConfigRecord>

    /**
     * The Completable signals only completion or failure.
     */
    fun save(@UnitId unitId: String, configRecord: FeedRemoteConfigRecord): Completable
}
