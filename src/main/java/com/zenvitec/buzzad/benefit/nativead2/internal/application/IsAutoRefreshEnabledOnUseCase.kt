/*
 * Answers whether auto-refresh is enabled by passing the call straight to the remote config
 * repository and returning its Single unchanged.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.application

import com.zenvitec.buzzad.benefit.nativead2.internal.domain.repository.RemoteConfigRepository
import io.reactivex.Single

class IsAutoRefreshEnabledOnUseCase(
    private val remoteConfigRepository: RemoteConfigRepository
) {
    fun invoke(): Single<Boolean> {
        return remoteConfigRepository.isAutoRefreshEnabled()
    }
}
