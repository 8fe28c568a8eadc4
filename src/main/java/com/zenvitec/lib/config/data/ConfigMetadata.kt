/*
 * Records when config was last refreshed and reports whether that time is more than six hours old.
 */
package com.zenvitec.lib.config.data

data class ConfigMetadata(
        private val lastUpdated: Long = System.currentTimeMillis()
) {
    fun isOutdated(): Boolean {
        // The interval is 6*60*60*1000 = 21,600,000 ms, so an entry is outdated only when
        // lastUpdated is strictly more than that before now.
        return lastUpdated < System.currentTimeMillis() - CONFIG_UPDATE_INTERVAL
    }

    companion object {
        const val CONFIG_UPDATE_INTERVAL = 6 * 60 * 60 * 1000 // 6 hours
    }
}
