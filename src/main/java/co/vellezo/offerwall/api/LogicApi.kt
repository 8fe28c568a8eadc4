/*
 * Wraps the ad-logic endpoints of LogicService. It builds JSON request bodies from the SDK's
 * global params and session, and returns observables that run on IO and emit on the main thread.
 * The Retrofit service is bound to the logic URL when the object first loads, and reInit must be
 * called after that URL changes.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

internal object LogicApi : AbstractApi() {
    private lateinit var service: LogicService
    val JSON = MediaType.parse("application/json; charset=utf-8")

    init {
        reInit()
    }

    fun reInit () {
        service = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicUrl)
    }

    fun getDetailAd(id: Int, from: String): Observable<Ad>
        = service
            .getDetailAd(id, from, if (from == "ad_list") "1" else "0")
            .compose(transformerIoMainThread())

    fun participate(id: Int): Observable<Participate> {
        val json = JSONObject(VellezoInternal.params.toHashSmall())
        // Session entries with null values are dropped, and a session key equal to a params key
        // overwrites the params value in the body.
        VellezoInternal.session.toHash()
            .filter { (_, value) -> value != null }
            .forEach { (key, value) -> json.put(key, value) }
        val body = RequestBody.create(JSON, json.toString())
        return service
            .participate(id, body)
            .compose(transformerIoMainThread())
    }

    fun optout(id: Int): Observable<Unit> {
        val json = JSONObject(VellezoInternal.params.toHashSmall())
        VellezoInternal.session.toHash()
            .filter { (_, value) -> value != null }
            .forEach { (key, value) -> json.put(key, value) }
        val body = RequestBody.create(JSON, json.toString())
        return service
            .optout(id, body)
            .compose(transformerIoMainThread())
    }

    fun impression(ads: List<JSONObject>): Observable<Unit> {
        val json = JSONObject(VellezoInternal.params.toHashSmall()).apply {
            put("request_id", VellezoInternal.session.requestId)
            val array = JSONArray()
            put("ads", array.apply {
                // map is used only for its side effect of appending each ad object to the array.
                ads.map { put(it) }
            })
        }
        val body = RequestBody.create(JSON, json.toString())
        return service
            .impression(body)
            .compose(transformerIoMainThread())
    }
}
