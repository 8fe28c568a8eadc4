/*
 * Declares how a custom preview message config is saved, read, deleted and fetched for an ad unit.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig

interface CustomPreviewMessageConfigDataSource {
    fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig)

    /**
     * Null when no config is stored.
     */
    fun loadConfig(): CustomPreviewMessageConfig?

    fun deleteConfig()

    interface OnFetchedListener {
        fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?)

        fun onFail()
    }

    /**
     * The result comes back through the listener, as onSuccess with a config that may be null, or
     * as onFail.
     */
    fun fetchConfig(unitId: String, onUpdatedListener: OnFetchedListener)
}
