package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject

internal object PostbackApi : AbstractApi() {
    /**
     * The service is bound to postbackUrl on first use and is never rebuilt, even after
     * LogicApi.reInit.
     */
    private val service: PostbackService by lazy {
        ApiClient.create(PostbackService::class.java, VellezoInternal.serverInfo.postbackUrl)
    }

    fun postback(clickKey: String): Observable<Unit> {
        val body = RequestBody.create(
            LogicApi.JSON,
            JSONObject().apply {
                put("click_key", clickKey)
            }.toString()
        )
        return service
            .postback(body)
            .compose(transformerIoMainThread())
    }
}
