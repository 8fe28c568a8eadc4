package com.zenvitec.buzzad.benefit.nativead.infrastructure

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.nativead2.internal.domain.repository.RemoteConfigRepository
import io.reactivex.Single

/**
 * A native unit's switches from its remote config, read after the config is brought up to date
 * (the held value when the update fails).
 */
class NativeRemoteConfig(private val unitId: String) : RemoteConfigRepository {
    override fun isAutoRefreshEnabled(): Single<Boolean> {
        val remoteConfig = BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)
        return remoteConfig.update()
            .onErrorComplete()
            .andThen(Single.fromCallable { remoteConfig.getBoolean(KEY_AUTO_REFRESH_ENABLED, false) })
    }

    companion object {
        private const val KEY_AUTO_REFRESH_ENABLED = "native_auto_refresh_enabled"
    }
}
