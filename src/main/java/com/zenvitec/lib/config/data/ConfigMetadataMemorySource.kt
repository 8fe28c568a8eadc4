/*
 * Keeps ConfigMetadata for each ConfigParams in a process-wide concurrent map held in the
 * companion. Every instance therefore shares the same entries, and the entries last until the
 * process ends or clear() is called.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

class ConfigMetadataMemorySource @Inject constructor() : ConfigMetadataSource {
    override fun getConfigMetadata(configParams: ConfigParams): ConfigMetadata? = memory[configParams]

    override fun setConfigMetadata(configParams: ConfigParams, configMetadata: ConfigMetadata) {
        // Replaces any existing entry for equal params.
        memory[configParams] = configMetadata
    }

    companion object {
        /**
         * Every injected instance shares this map, and the map is created on first access.
         */
        private val memory: MutableMap<ConfigParams, ConfigMetadata> by lazy {
            ConcurrentHashMap<ConfigParams, ConfigMetadata>()
        }

        /**
         * Clears the entries for all instances at once.
         */
        fun clear() {
            memory.clear()
        }
    }
}
