/*
 * Wraps the Retrofit call from CustomPreviewMessageHttpClient and maps its outcome to the
 * listener's two callbacks. A successful response passes its body to onSuccess, a 404 passes null,
 * and any other code or a transport error calls onFail. The store methods throw
 * IllegalStateException, so this class serves only as a fetch source.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.remote

import com.zenvitec.buzzad.benefit.pop.preview.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject

/**
 * Fetches the unit's config from the server; it keeps nothing, so the store calls throw. A unit
 * with no message (404) fetches as null.
 */
class CustomPreviewMessageConfigRemoteDataSource @Inject constructor(
    private val httpClient: CustomPreviewMessageHttpClient,
) : CustomPreviewMessageConfigDataSource {

    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig) {
        throw IllegalStateException("Can't saveConfig")
    }

    override fun loadConfig(): CustomPreviewMessageConfig? {
        throw IllegalStateException("Can't loadConfig")
    }

    override fun deleteConfig() {
        throw IllegalStateException("Can't deleteConfig")
    }

    override fun fetchConfig(unitId: String, onUpdatedListener: CustomPreviewMessageConfigDataSource.OnFetchedListener) {
        httpClient.fetchConfig(unitId).enqueue(object : Callback<CustomPreviewMessageConfig> {
            override fun onResponse(call: Call<CustomPreviewMessageConfig>, response: Response<CustomPreviewMessageConfig>) {
                when {
                    // A successful response may still carry a null body, which reaches the
                    // listener as null, the same as a 404.
                    response.isSuccessful -> onUpdatedListener.onSuccess(response.body())
                    response.code() == 404 -> onUpdatedListener.onSuccess(null)
                    else -> onUpdatedListener.onFail()
                }
            }

            override fun onFailure(call: Call<CustomPreviewMessageConfig>, t: Throwable) {
                // Reached when no response arrives, such as on a network error, so no status code
                // is checked.
                onUpdatedListener.onFail()
            }
        })
    }
}
