/*
 * Passes balance and app-config requests straight through to the injected data source, so the
 * repository adds no caching or transformation of its own.
 */
package com.zenvitec.lib.point.data.repository

import com.zenvitec.lib.point.data.source.PointDataSource
import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.lib.point.domain.repository.PointRepository
import io.reactivex.Single

class PointRepositoryImpl(private val pointDataSource: PointDataSource) : PointRepository {

    override fun getBalance(): Single<Int> {
        return pointDataSource.getBalance()
    }

    override fun getAppConfig(): Single<PointAppConfig> {
        return pointDataSource.getAppConfig()
    }
}
