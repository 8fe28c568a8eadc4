/*
 * Stores one FeedRemoteConfigRecord per unit ID in DataStore and reads it back as Rx types. Both
 * load and save do their work only when subscribed. A missing record fails load with an error
 * instead of emitting null. Save writes only records that are not outdated.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.dagger.base.qualifier.UnitId
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import javax.inject.Inject

@BuzzAdBenefitScope
internal class FeedRemoteConfigCacheDataSource @Inject constructor(private val dataStore: DataStore) : FeedRemoteConfigWritableDataSource {
    override fun load(@UnitId unitId: String): Single<FeedRemoteConfigRecord> {
        // The DataStore read happens on each subscription, so every subscriber sees the current
        // stored value.
        return Single.create { emitter: SingleEmitter<FeedRemoteConfigRecord> ->
            val configRecord: FeedRemoteConfigRecord? = dataStore.get(getKey(unitId),
                FeedRemoteConfigRecord::class.java)
            // tryOnError does not forward the error if the subscriber has already disposed.
            if (configRecord == null) emitter.tryOnError(Throwable("There is no config for the unit ID"))
            else emitter.onSuccess(configRecord)
        }
    }

    /**
     * Outdated records are rejected before writing, so they never overwrite a stored one.
     */
    override fun save(@UnitId unitId: String, configRecord: FeedRemoteConfigRecord): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            if (configRecord.isOutdated()) emitter.tryOnError(Throwable("The configRecord is outdated"))
            else {
                // The write replaces any record stored under the same key.
                dataStore.set(getKey(unitId), configRecord)
                emitter.onComplete()
            }
        }
    }

    private fun getKey(@UnitId unitId: String): String {
        // Each unit ID gets its own key. For example, "abc" maps to
        // "com.zenvitec.buzzad.benefit.feed.FEED_REMOTE_CONFIG_abc".
        return "com.zenvitec.buzzad.benefit.feed.FEED_REMOTE_CONFIG_$unitId"
    }

    companion object
}
