/*
 * Declares the Retrofit calls to the auth server's external auth endpoints and wraps them as
 * datasources for the account, its authorization state and the provider. The account and
 * authorization-state datasources turn a session string into a bearer Authorization header and
 * return the RxJava Single unchanged, so the caller chooses the threads. The provider datasource
 * runs its call synchronously and turns the HTTP status into a provider, null or an exception.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The auth server's external auth calls (ServerDomain.AUTH). */
interface ExternalAuthServiceApi {
    /**
     * Returns a Retrofit Call rather than a Single, so the caller decides how to run it;
     * getProvider below runs it synchronously with execute().
     */
    @GET("v1/extauth/provider")
    fun getProvider(@Query("app_id") appId: String): Call<ExternalAuthProvider>

    @GET("v1/extauth/account")
    fun getAccount(@Header("Authorization") authorization: String): Single<GetAccountResponse>

    @GET("v1/extauth/account/authorization-state")
    fun getAuthorizationState(@Header("Authorization") authorization: String): Single<GetAccountAuthorizationStateResponse>
}

class ExternalAuthAccountRemoteDatasource(private val api: ExternalAuthServiceApi) : ExternalAuthAccountDatasource {
    /**
     * A session "abc" is sent as the header "Bearer abc".
     */
    override fun getAccount(session: String) = api.getAccount("Bearer $session")
}

class ExternalAuthAccountAuthorizationStateRemoteDatasource(private val api: ExternalAuthServiceApi) :
    ExternalAuthAccountAuthorizationStateDatasource {
    override fun getAuthorizationState(session: String) = api.getAuthorizationState("Bearer $session")
}

/**
 * The provider the server names for the app (null when it names none). Blocking: call it off the
 * main thread.
 */
class ExternalAuthProviderRemoteDatasource(private val api: ExternalAuthServiceApi, private val appId: String) :
    ExternalAuthProviderDatasource {
    override fun getProvider(): ExternalAuthProvider? {
        val response = api.getProvider(appId).execute()
        // This check must come before isSuccessful, because a 404 is not successful and would
        // throw below. So a 404 gives null, a 500 throws, and a 200 returns the body.
        if (response.code() == 404) return null
        if (!response.isSuccessful) throw IllegalStateException("extauth provider: HTTP ${response.code()}")
        // Retrofit's body() can be null even on a successful response with no content, such as a
        // 204, and the caller then sees no provider.
        return response.body()
    }

    /**
     * Every call to this method throws, so this datasource can only be read.
     */
    override fun setProvider(provider: ExternalAuthProvider?) =
        throw UnsupportedOperationException("The server's provider is read only")
}
