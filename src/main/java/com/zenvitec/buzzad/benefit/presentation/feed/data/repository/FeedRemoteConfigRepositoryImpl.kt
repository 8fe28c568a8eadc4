/*
 * Loads the feed remote config for the injected unit through three fallbacks in turn: the local
 * cache, then the remote source, then a default source. The result is mapped to the domain type.
 * load reads the cache first and fetches remotely only when the cached record is outdated or the
 * read fails. fetchRemoteConfig saves whatever record it ends up with, including a failure record
 * that keeps the previously cached config. Any error still left in the chain, including a record
 * without a config, falls back to the default source.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigReadOnlyDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigWritableDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedRemoteConfigRepository
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.Local
import com.zenvitec.dagger.base.qualifier.Remote
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig as FeedRemoteConfigDTO

class FeedRemoteConfigRepositoryImpl @Inject constructor(
    @UnitId private val unitId: String,
    private val localDataSource: FeedRemoteConfigWritableDataSource,
    @Remote private val remoteDataSource: FeedRemoteConfigReadOnlyDataSource,
    @Local private val defaultDataSource: FeedRemoteConfigReadOnlyDataSource,
    private val mapper: FeedRemoteConfigMapper,
) : FeedRemoteConfigRepository {
    companion object;

    override fun load(): Single<FeedRemoteConfig> {
        BuzzLog.d("FeedRemoteConfigRepositoryImpl", "load()")

        // Cache failures are turned into CacheResponse.Error values so that they lead to a remote
        // fetch instead of reaching the final default fallback.
        return localDataSource
            .load(unitId)
            .doOnError { BuzzLog.d("FeedRemoteConfigRepositoryImpl", "Failed to load from cache. Try to fetch from remote.") }
            .map { CacheResponse.Success(it) as CacheResponse }
            .onErrorReturn { CacheResponse.Error(it) }
            .flatMap {
                when (it) {
                    is CacheResponse.Success -> {
                        // The outdated cached config is passed to the fetch so that a failed
                        // remote call can still store and return it.
                        if (it.record.isOutdated()) {
                            // When the cache expires, fetch a Remote Config from the server.
                            fetchRemoteConfig(it.record.config)
                        } else {
                            // There is a valid cache of Remote Config.
                            Single.just(it.record)
                        }
                    }

                    is CacheResponse.Error -> {
                        // The cache load is failed.
                        fetchRemoteConfig()
                    }

                    else -> throw IllegalStateException("CacheResponse is invalid")
                }
            }
            .map { it.config!! }
            .onErrorResumeNext {
                // Catches errors from every earlier step, including the non-null assertion on a
                // record whose config is null. For example, a failed cache read followed by a
                // failed remote call produces a record with a null config, and that case ends
                // here.
                loadDefaultConfig()
            }.map { mapper.transform(it) }
    }

    /**
     * Emits a record even when the remote load fails, replacing the failure with a record that
     * holds cachedConfig. That config is null when this runs after a failed cache read. A failed
     * save is logged and ignored, and the record is emitted either way.
     */
    private fun fetchRemoteConfig(cachedConfig: FeedRemoteConfigDTO? = null): Single<FeedRemoteConfigRecord> =
        remoteDataSource
            .load()
            .doOnError { BuzzLog.d("FeedRemoteConfigRepositoryImpl", "Failed to load Remote Config from remote.") }
            .doOnSuccess { BuzzLog.d("FeedRemoteConfigRepositoryImpl", "Try to save the result of fetching Remote Config.") }
            .map { record ->
                when {
                    // When the fetched record is already outdated, reset its expiration time.
                    record.isOutdated() -> record.resetExpiresAtOnOutdated()
                    // When the lifespan of the fetched record is too long, reset its expiration time.
                    record.hasTooLongLifespan() -> record.resetExpiresAtOnLongLifespan()
                    else -> record
                }
            }
            .onErrorResumeNext {
                // Store a record with the error lifespan so that failures don't trigger repeated requests.
                Single.just(
                    FeedRemoteConfigRecord(unitId, cachedConfig)
                        .resetExpiresAtOnError(),
                )
            }.flatMap { record ->
                localDataSource
                    .save(unitId, record)
                    .doOnError { BuzzLog.d("FeedRemoteConfigRepositoryImpl", "Failed to save the fetched Remote Config.") }
                    .doOnComplete { BuzzLog.d("FeedRemoteConfigRepositoryImpl", "The result of fetched Remote Config is saved.") }
                    .onErrorComplete()
                    .toSingleDefault(record)
            }

    /**
     * Last step of load: errors from this source are not caught here, so they reach the caller of
     * load.
     */
    private fun loadDefaultConfig(): Single<FeedRemoteConfigDTO> {
        BuzzLog.d("FeedRemoteConfigRepositoryImpl", "Use the default config.")
        return defaultDataSource
            .load()
            .map { it.config }
    }
}
