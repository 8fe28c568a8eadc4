package com.zenvitec.lib.config.domain.model

/**
 * The remote config entries, by key.
 */
data class Config(val configs: Map<String, String>) {
    fun getValue(key: String): String? = configs[key]
}
