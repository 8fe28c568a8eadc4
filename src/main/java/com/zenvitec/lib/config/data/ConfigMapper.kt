/*
 * Turns the service's config entries into a Config map by key.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.config.model.V1Config
import com.zenvitec.lib.config.domain.model.Config

class ConfigMapper {
    /**
     * Entries without a key or value are dropped.
     */
    fun transform(configs: List<V1Config>?): Config {
        // A null list gives an empty Config; a repeated key keeps its last value; entries missing
        // a key or value are dropped.
        val map = HashMap<String, String>()
        configs?.forEach { config ->
            if (config.key != null && config.value != null) {
                map[config.key] = config.value
            }
        }
        return Config(map)
    }
}
