/*
 * Keeps one shared feed item repository, feed list item loader and total reward use case for each
 * feed config, filed under a string key derived from that config. The repository is the shared
 * piece: the loader and the reward use case both get it through getFeedItemRepository, so for one
 * config they use the same repository until reset drops all three entries for that key. The
 * companion holds a single, lazily created manager.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.util.Base64
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedItemRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

class FeedItemLoaderManager private constructor(private val unitManager: UnitManager) {
    private val feedListItemLoaders = mutableMapOf<String, FeedListItemLoader>()
    private val feedItemRepositories = mutableMapOf<String, FeedItemRepository>()
    private val totalRewardUseCases = mutableMapOf<String, TotalRewardUseCase>()

    // Uses the serialized config as the cache key, falling back to its hash code
    private fun buildCacheKey(feedConfig: FeedConfig): String =
        try {
            // Two distinct config instances with equal serialized state produce the same Base64
            // key and so share cached objects; if writeObject throws, for example because the
            // config is not Serializable, the key falls back to the hash code.
            ByteArrayOutputStream().use { byteArrayOutputStream ->
                ObjectOutputStream(byteArrayOutputStream).use { objectOutputStream ->
                    objectOutputStream.writeObject(feedConfig)
                    Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                }
            }
        } catch (e: Exception) {
            feedConfig.hashCode().toString()
        }

    fun getFeedItemRepository(feedConfig: FeedConfig): FeedItemRepository =
        feedItemRepositories.getOrPut(buildCacheKey(feedConfig)) {
            // A new repository pairs a fresh in-memory cache source with a remote source built
            // from this config and the unit manager.
            FeedItemRepositoryImpl(
                CacheFeedItemDataSource(),
                RemoteFeedItemDataSource(feedConfig, unitManager),
            )
        }

    fun getFeedListItemLoader(feedConfig: FeedConfig): FeedListItemLoader =
        feedListItemLoaders.getOrPut(buildCacheKey(feedConfig)) {
            // Built on the repository cached under the same key, so it shares that repository's
            // cache with the reward use case.
            FeedListItemLoader(
                getFeedItemRepository(feedConfig = feedConfig),
            )
        }

    fun getTotalRewardUseCase(feedConfig: FeedConfig): TotalRewardUseCase =
        totalRewardUseCases.getOrPut(buildCacheKey(feedConfig)) {
            // loadRepository looks the repository up again on every call, so after reset it gets a
            // newly built repository rather than the one that was dropped.
            TotalRewardUseCase(object : TotalRewardUseCase.FeedItemRepositoryLoader {
                override fun loadRepository(): FeedItemRepository = getFeedItemRepository(feedConfig)
            })
        }

    fun reset(feedConfig: FeedConfig) {
        // The key is rebuilt from the config's current state, so a config changed after caching
        // yields a different key and leaves the old entries in place.
        val feedHash = buildCacheKey(feedConfig)
        feedListItemLoaders.remove(feedHash)
        feedItemRepositories.remove(feedHash)
        totalRewardUseCases.remove(feedHash)
    }

    companion object {
        private var instance: FeedItemLoaderManager? = null

        /**
         * The unitManager argument is used only on the first call; later calls return the existing
         * manager unchanged.
         */
        fun getInstance(unitManager: UnitManager) =
            instance ?: FeedItemLoaderManager(unitManager).also { instance = it }

        fun reset(feedConfig: FeedConfig) {
            // Does nothing if no manager has been created yet.
            instance?.reset(feedConfig)
        }
    }
}
