/*
 * Contract for fetching, updating and reading configuration; getConfig yields raw strings, or null
 * when absent.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single

interface ConfigRepository {
    fun fetchConfigs(): Single<Config>
    fun update(configParams: ConfigParams): Completable
    fun isUpdateRequired(configParams: ConfigParams): Boolean

    fun getConfig(key: String): String?
}
