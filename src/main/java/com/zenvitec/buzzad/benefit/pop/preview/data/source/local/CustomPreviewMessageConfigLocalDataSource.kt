/*
 * Keeps one CustomPreviewMessageConfig in the shared DataStore under a single fixed key, so save
 * overwrites, load reads it back and delete clears it. It is a local source only, so its fetch
 * operation throws rather than reaching any server.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import javax.inject.Inject

class CustomPreviewMessageConfigLocalDataSource @Inject constructor(
    val dataStore: DataStore
) : CustomPreviewMessageConfigDataSource {

    companion object {
        private const val KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG"
    }

    /**
     * Returns whatever the DataStore yields for the key; the nullable type lets callers see that
     * no config has been saved yet or that it was deleted.
     */
    override fun loadConfig(): CustomPreviewMessageConfig? {
        return dataStore.get(KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG, CustomPreviewMessageConfig::class.java)
    }

    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig) {
        dataStore.set(KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG, customPreviewMessageConfig)
    }

    override fun deleteConfig() {
        dataStore.delete(KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG)
    }

    /**
     * Always throws IllegalStateException; fetching must go through a remote data source instead.
     */
    override fun fetchConfig(unitId: String, onUpdatedListener: CustomPreviewMessageConfigDataSource.OnFetchedListener) {
        throw IllegalStateException("Can't fetchConfig")
    }
}
