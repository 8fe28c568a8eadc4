/*
 * Passes a point info to the setter it was built with, which UserContextModule supplies.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

import com.zenvitec.buzzad.benefit.core.usercontext.domain.model.PointInfo

class SetPointInfoUsecase(private val setPointInfo: (PointInfo) -> Unit) {
    fun execute(pointInfo: PointInfo) = setPointInfo(pointInfo)
}
