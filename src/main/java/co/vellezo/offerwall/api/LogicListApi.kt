/*
 * Exposes the ad-list request against a separate base URL, logicListUrl, through the same
 * LogicService interface. The result keeps Retrofit's Response wrapper so callers can inspect
 * status codes and headers, and reInit rebinds the service after the URL changes.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.MediaType
import retrofit2.Response

internal object LogicListApi : AbstractApi() {
    private lateinit var service: LogicService
    val JSON = MediaType.parse("application/json; charset=utf-8")

    init {
        reInit()
    }

    fun reInit () {
        service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicListUrl)
    }

    fun getAdList(
        from: String
    ): Observable<Response<AdList>>
        = service
            .getAdList(from)
            .compose(transformerIoMainThread())
}
