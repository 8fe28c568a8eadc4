/*
 * Persists a Config as JSON under a single SharedPreferences key and reads it back. The config
 * property re-reads and re-parses preferences on every access, so getAllConfig and getValue see
 * the latest stored string. A missing or unparseable entry yields an empty Config instead of an
 * error.
 */
package com.zenvitec.lib.config.data

import android.content.SharedPreferences
import com.zenvitec.lib.config.domain.model.Config
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import javax.inject.Inject

class ConfigLocalDataSource @Inject constructor(
    private val preferences: SharedPreferences
) : ConfigDataSource {
    /**
     * There is no caching: each access runs loadAllConfig again.
     */
    private val config: Config
        get() = loadAllConfig()

    /**
     * Single.create defers the read until subscription, so each subscriber loads the current
     * stored value.
     */
    override fun getAllConfig(): Single<Config> =
        Single.create { emitter -> emitter.onSuccess(config) }

    override fun updateConfig(config: Config) {
        val gson = Gson()
        val configToString = gson.toJson(config)
        // apply writes to disk asynchronously, but it updates the in-memory preferences
        // immediately, so the next loadAllConfig sees the new string.
        preferences.edit().putString(KEY_SHARED_PREFERENCES_CONFIGS, configToString).apply()
    }

    override fun getValue(key: String): String? {
        return config.getValue(key)
    }

    private fun loadAllConfig(): Config {
        val configsString = preferences.getString(KEY_SHARED_PREFERENCES_CONFIGS, null)
        // The TypeToken captures the full Config type for Gson's deserialization.
        val type = object : TypeToken<Config>() {}.type
        val stringToConfig: Config = if (configsString != null) {
            try {
                Gson().fromJson<Config>(configsString, type)
            } catch (e: JsonParseException) {
                Config(HashMap())
            }

        } else {
            Config(HashMap())
        }

        return stringToConfig
    }

    companion object {
        private const val KEY_SHARED_PREFERENCES_CONFIGS = "configs"
    }
}
