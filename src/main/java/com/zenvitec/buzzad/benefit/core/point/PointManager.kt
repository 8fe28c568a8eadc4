package com.zenvitec.buzzad.benefit.core.point

import com.zenvitec.lib.point.domain.PointUseCase
import io.reactivex.Single

/**
 * The user's points, on the point service with the session's token (see
 * BuzzAdBenefitBaseModule.providesPointManager).
 */
class PointManager(private val pointUseCase: PointUseCase) {
    fun getBalance(): Single<Int> = pointUseCase.getBalance()
}
