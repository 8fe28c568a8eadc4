/*
 * Declares the Retrofit endpoints for ad listing, detail, participation, opt-out and impressions,
 * with paths resolved against whichever base URL the creating client supplies. For example,
 * getDetailAd(5, "ad_list", "1") issues GET api/ads/5?from=ad_list&is_click=1.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Participate
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface LogicService {
    /**
     * Wrapping the result in Response means HTTP error statuses arrive as values rather than as
     * Observable errors.
     */
    @GET("api/ads")
    fun getAdList(
        @Query("from") from: String
    ): Observable<Response<AdList>>

    @GET("api/ads/{id}")
    fun getDetailAd(
        @Path("id") itemId: Int,
        @Query("from") from: String,
        @Query("is_click") isClick: String
    ): Observable<Ad>

    @POST("api/ads/{id}/participate")
    fun participate(
        @Path("id") itemId: Int,
        @Body body: RequestBody
    ): Observable<Participate>

    @POST("api/ads/{id}/optout")
    fun optout(
        @Path("id") itemId: Int,
        @Body body: RequestBody
    ): Observable<Unit>

    @POST("api/ads/impression")
    fun impression(
        @Body body: RequestBody
    ): Observable<Unit>
}
