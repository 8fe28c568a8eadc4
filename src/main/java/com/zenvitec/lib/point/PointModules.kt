/*
 * Dagger module that builds the point feature's object chain: a PointServiceApi client carrying
 * the SDK headers and the POINT server base URL, then a remote data source, a repository and a use
 * case on top of it. Each provider calls the one below it directly rather than through Dagger, so
 * every call creates a fresh chain down to a new API client. Headers are built from pointParams at
 * that moment, so a later change to its authToken affects only chains built after it.
 */
package com.zenvitec.lib.point

import android.content.Context
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.header.HeaderBuilder
import com.zenvitec.lib.point.data.repository.PointRepositoryImpl
import com.zenvitec.lib.point.data.source.PointDataSource
import com.zenvitec.lib.point.data.source.PointRemoteDataSource
import com.zenvitec.lib.point.domain.PointUseCase
import com.zenvitec.lib.point.domain.repository.PointRepository
import com.zenvitec.point.api.PointServiceApi
import dagger.Module
import dagger.Provides

@Module
open class PointModules(
    private val context: Context,
    private val pointParams: PointParams,
) {
    @Provides
    fun providesPointServiceApi(): PointServiceApi {
        val pointServiceApi = PointServiceApi()
        // Every header becomes a default header on the client, so each request made through this
        // API sends it.
        provideHeader().forEach {
            pointServiceApi.apiClient.addDefaultHeader(it.key, it.value)
        }
        // The base URL is looked up when the provider runs, not when the module is created.
        pointServiceApi.apiClient.basePath = ServerUrlSettings.get(ServerDomain.POINT).url
        return pointServiceApi
    }

    private fun provideHeader(): Map<String, String> {
        // Unset name and version fall back to fixed defaults, so HeaderBuilder never gets null for
        // these two.
        val sdkName = pointParams.sdkName ?: "point"
        val sdkVersion = pointParams.sdkVersion ?: "2.11.0"
        val headerBuilder = HeaderBuilder(pointParams.appId, sdkName, sdkVersion, pointParams.sdkVersionCode)
        val authToken = pointParams.authToken

        // Without a token only the default headers are sent; with one, HeaderBuilder adds the
        // token to them.
        if (authToken == null) {
            return headerBuilder.buildDefaultHeaders(context)
        }

        return headerBuilder.buildHeadersWithAuthToken(context, authToken)
    }

    @Provides
    fun providesPointDataSource(): PointDataSource {
        // The data source gets the token directly as well, with null replaced so it always
        // receives a non-null String.
        return PointRemoteDataSource(providesPointServiceApi(), pointParams.authToken ?: "")
    }

    @Provides
    fun providesPointRepository(): PointRepository {
        return PointRepositoryImpl(providesPointDataSource())
    }

    @Provides
    fun providesPointUseCase(): PointUseCase {
        return PointUseCase(providesPointRepository())
    }
}
