/*
 * Fetches a unit's external profile directly from ExternalProfileServiceApi. It passes the unit id
 * through and returns the API's Single unchanged, so the caller subscribes and chooses the
 * threads.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.source.remote

import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi
import com.zenvitec.buzzad.benefit.externalprofile.data.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import io.reactivex.Single
import javax.inject.Inject

class ExternalProfileDataSourceRetrofit @Inject constructor(
    private val api: ExternalProfileServiceApi,
) : ExternalProfileDataSource {
    override fun getExternalProfile(unitId: String): Single<ExternalProfile> = api.getExternalProfile(unitId)
}
