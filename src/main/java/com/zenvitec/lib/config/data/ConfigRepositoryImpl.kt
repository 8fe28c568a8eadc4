/*
 * Coordinates the remote and local config sources with metadata that tracks freshness. update
 * pulls from remote, stores the result locally, then records new metadata. isUpdateRequired reads
 * that metadata to decide whether a refresh is due. getConfig reads from the local store only.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.ConfigRepository
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Named

class ConfigRepositoryImpl @Inject constructor(
        @Named("remote_datasource") private val configRemoteDataSource: ConfigDataSource,
        @Named("local_datasource") private val configLocalDataSource: ConfigDataSource,
        private val configMetadataSource: ConfigMetadataSource
) : ConfigRepository {
    companion object {
        const val TAG = "ConfigRepositoryImpl"
    }

    /**
     * The local write runs before the metadata is recorded, so freshness is marked only after a
     * successful store. If the remote fetch fails, neither step runs.
     */
    override fun update(configParams: ConfigParams): Completable {
        return configRemoteDataSource
                .getAllConfig()
                .doOnSuccess(configLocalDataSource::updateConfig)
                .doOnSuccess { configMetadataSource.setConfigMetadata(configParams, ConfigMetadata()) }
                .ignoreElement()
    }

    override fun fetchConfigs(): Single<Config> {
        // This skips local storage and metadata, so a fetch here does not mark the config fresh.
        return configRemoteDataSource.getAllConfig()
    }

    override fun isUpdateRequired(configParams: ConfigParams): Boolean {
        val configMetadata: ConfigMetadata? = configMetadataSource.getConfigMetadata(configParams)
        // Missing metadata, as on first run, counts as needing an update.
        return configMetadata == null || configMetadata.isOutdated()
    }

    override fun getConfig(key: String): String? {
        return configLocalDataSource.getValue(key)
    }
}
