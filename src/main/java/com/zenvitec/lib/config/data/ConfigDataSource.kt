/*
 * Source of the whole remote config, its replacement and lookups of single keys.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Single

interface ConfigDataSource {
    fun getAllConfig(): Single<Config>
    fun updateConfig(config: Config)
    fun getValue(key: String): String?
}
