/*
 * Public entry point for remote config. Constructing it builds a Dagger component from the
 * application context and the params, injects the use case, and starts an update at once. update,
 * fetchConfigs, isUpdateRequired and the typed getters each delegate to ConfigUseCase, passing the
 * stored params where the use-case call takes them.
 */
package com.zenvitec.lib.config

import android.annotation.SuppressLint
import android.content.Context
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.domain.ConfigModule
import com.zenvitec.lib.config.domain.ConfigUseCase
import com.zenvitec.lib.config.domain.DaggerConfigComponent
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Silences lint about the Disposable from subscribe in init, which is dropped.
 */
@SuppressLint("CheckResult")
class RemoteConfig(context: Context, private val configParams: ConfigParams) {
    /**
     * Returns the same fixed version string on every read.
     */
    val sdkVersion: String
        get() = "2.11.0"

    @Inject
    internal lateinit var useCase: ConfigUseCase

    /**
     * Injection has to come first: useCase is lateinit, so calling update() before inject would
     * throw UninitializedPropertyAccessException.
     */
    init {
        DaggerConfigComponent.builder()
                .configModule(ConfigModule(
                        context = context.applicationContext,
                        configParams = configParams
                ))
                .build()
                .inject(this)

        // The empty error handler swallows failures, so they surface only through the doOnError
        // log; without an error consumer, RxJava would pass the error to its global handler.
        update().subscribe({ }, { })
    }

    /**
     * The log side effects run once for each subscription to the returned Completable.
     */
    fun update(): Completable = useCase.update(configParams)
            .doOnComplete {
                BuzzLog.i("RemoteConfig", "update remote config successfully")
            }
            .doOnError { e ->
                BuzzLog.e("RemoteConfig", "error", e)
            }

    fun fetchConfigs(): Single<Config> = useCase.fetchConfigs()
    fun isUpdateRequired(): Boolean = useCase.isUpdateRequired(configParams)

    fun getString(key: String, defaultValue: String): String = useCase.getString(key, defaultValue)
    fun getLong(key: String, defaultValue: Long): Long = useCase.getLong(key, defaultValue)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = useCase.getBoolean(key, defaultValue)
    fun getDouble(key: String, defaultValue: Double): Double = useCase.getDouble(key, defaultValue)
}
