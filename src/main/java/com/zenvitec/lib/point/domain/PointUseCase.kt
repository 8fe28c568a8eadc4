/*
 * Gives callers the point balance and config from the repository, plus an activation flag derived
 * from the config.
 */
package com.zenvitec.lib.point.domain

import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.lib.point.domain.repository.PointRepository
import io.reactivex.Single
import javax.inject.Inject

class PointUseCase @Inject constructor(private val repository: PointRepository) {

    fun getBalance(): Single<Int> {
        return repository.getBalance()
    }

    fun getAppConfig(): Single<PointAppConfig> {
        return repository.getAppConfig()
    }

    /**
     * False only when minRedeemAmount is 1 and autoRedeem is on; for example (1, true) gives
     * false, while (1, false) or (5, true) give true.
     */
    fun isActivated(): Single<Boolean> = repository.getAppConfig()
            .map { it.minRedeemAmount != 1 || !it.autoRedeem }
}
