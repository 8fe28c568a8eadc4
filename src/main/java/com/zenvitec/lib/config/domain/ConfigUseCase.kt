/*
 * Wraps ConfigRepository, running updates only when the repository says they are required and
 * turning raw string values into typed results with caller-supplied defaults.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single
import java.lang.NumberFormatException
import javax.inject.Inject

class ConfigUseCase @Inject constructor(private val repository: ConfigRepository) {

    /**
     * When no update is needed this completes at once, so subscribers cannot tell a skipped update
     * from a finished one.
     */
    fun update(configParams: ConfigParams): Completable {
        if (repository.isUpdateRequired(configParams)) {
            return repository.update(configParams)
        }
        return Completable.complete()
    }

    fun fetchConfigs(): Single<Config> {
        return repository.fetchConfigs()
    }

    fun isUpdateRequired(configParams: ConfigParams): Boolean {
        return repository.isUpdateRequired(configParams)
    }

    fun getString(key: String, defaultValue: String): String {
        return repository.getConfig(key) ?: defaultValue
    }

    /**
     * A missing key returns the default silently; a stored value such as "1.5" throws on parsing,
     * is logged and also falls back to the default.
     */
    fun getLong(key: String, defaultValue: Long): Long {
        try {
            return repository.getConfig(key)?.toLong() ?: defaultValue
        } catch (numberFormatException: NumberFormatException) {
            BuzzLog.e(
                TAG,
                "Failed to parse long",
                numberFormatException
            )
        }
        return defaultValue
    }

    /**
     * Same fallback rules as getLong: a missing key or a value like "abc" yields the default.
     */
    fun getDouble(key: String, defaultValue: Double): Double {
        try {
            return repository.getConfig(key)?.toDouble() ?: defaultValue
        } catch (numberFormatException: NumberFormatException) {
            BuzzLog.e(
                TAG,
                "Failed to parse double",
                numberFormatException
            )
        }
        return defaultValue
    }

    /**
     * A present value is true only for "true" in any letter case; any other value, such as "yes",
     * gives false rather than the default.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return repository.getConfig(key)?.toBoolean() ?: defaultValue
    }

    companion object {
        private const val TAG = "ConfigUseCase"
    }
}
