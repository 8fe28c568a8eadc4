/*
 * A source of the user's point balance and the app's point config.
 */
package com.zenvitec.lib.point.data.source

import com.zenvitec.lib.point.domain.model.PointAppConfig
import io.reactivex.Single

interface PointDataSource {
    fun getBalance(): Single<Int>
    fun getAppConfig(): Single<PointAppConfig>
}
