package com.zenvitec.lib.apiclient

import com.zenvitec.lib.apiclient.feature.ad.AdServiceApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * The ad service's API client. (Its click URL encoder, see ApiClientModule_ProvideClickUrlEncoderFactory,
 * comes with the click URL builder that uses it.)
 */
@Module
class ApiClientModule {
    @Provides
    fun provideAdServiceApi(retrofit: Retrofit): AdServiceApi = retrofit.create(AdServiceApi::class.java)
}
