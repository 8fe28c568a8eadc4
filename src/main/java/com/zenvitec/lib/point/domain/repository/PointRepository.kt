/*
 * The domain's access to the point balance and the app's point config.
 */
package com.zenvitec.lib.point.domain.repository

import com.zenvitec.lib.point.domain.model.PointAppConfig
import io.reactivex.Single

interface PointRepository {
    fun getBalance(): Single<Int>
    fun getAppConfig(): Single<PointAppConfig>
}
