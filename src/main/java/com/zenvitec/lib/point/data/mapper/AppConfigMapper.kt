/*
 * Turns the point API's app config response into the domain PointAppConfig, converting both
 * numeric fields to Int with toInt().
 */
package com.zenvitec.lib.point.data.mapper

import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.point.model.V1GetAppConfigResponse

class AppConfigMapper {
    fun transformFrom(response: V1GetAppConfigResponse): PointAppConfig {
        return PointAppConfig(
            minRedeemAmount = response.minRedeemAmount.toInt(),
            autoRedeem = response.isAutoRedeem,
            pointRate = response.pointRate.toInt()
        )
    }
}
