/*
 * Declares the single Retrofit POST endpoint for SDK postbacks, resolved against the postback base
 * URL.
 */
package co.vellezo.offerwall.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

internal interface PostbackService {
    @POST("api/postbacks/sdk")
    fun postback(
        @Body body: RequestBody
    ): Observable<Unit>
}
