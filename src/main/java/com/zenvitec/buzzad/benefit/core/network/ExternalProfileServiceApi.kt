package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.externalprofile.data.model.ExternalProfile
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface ExternalProfileServiceApi {
    /**
     * The user's profile at the unit's external partner.
     */
    @GET("v1/external-profile")
    fun getExternalProfile(@Query("unit_id") unitId: String): Single<ExternalProfile>
}
