/*
 * Binds the injected pop unit id to the repository and exposes the operations the preview message
 * UI needs. updateConfig is the one method with its own logic: it fetches only when
 * repository.shouldUpdate is true and stores whatever the callback delivers. Every other method
 * forwards straight to the repository, so rules on periods, capping and counts live there.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import javax.inject.Inject

class CustomPreviewMessageUseCase @Inject constructor(
    @PopUnitId private val unitId: String,
    private val repository: CustomPreviewMessageRepository
) {
    val TAG = "CustomPreviewMsgApiUseCase"

    /**
     * No fetch happens when shouldUpdate is false, and the currently saved config stays as it is.
     */
    fun updateConfig() {
        if (repository.shouldUpdate()) {
            repository.fetchConfig(unitId, object : CustomPreviewMessageRepository.OnFetchedListener {
                override fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
                    // Saves the result even when it is null; what a null config means for storage
                    // is left to the repository.
                    repository.saveConfig(customPreviewMessageConfig)
                }
            })
        }
    }

    fun getCustomPreviewMessageConfig() = repository.customPreviewMessageConfig

    fun getLandingUrl() = repository.landingUrl

    fun getMessage() = repository.message

    fun getIconUrl() = repository.iconUrl

    fun resetFrequencyCappingCountIfNeeded() {
        repository.resetFrequencyCappingCountIfNeeded()
    }

    fun canShowCustomPreviewMessage(timestampInMillis: Long) = repository.canShowCustomPreviewMessage(timestampInMillis)

    fun setLastShownTime(lastShownTime: Long) {
        repository.saveLastShownTime(lastShownTime)
    }

    /**
     * Takes the config explicitly, so callers can check a config they already hold against a
     * timestamp in milliseconds.
     */
    fun isValidPeriodAndTime(timestampInMillis: Long, customPreviewMessageConfig: CustomPreviewMessageConfig) =
        repository.isValidPeriodAndTime(timestampInMillis, customPreviewMessageConfig)

    fun increaseImpressionCount() {
        repository.increaseImpressionCount()
    }

    fun increaseClickCount() {
        repository.increaseClickCount()
    }
}
