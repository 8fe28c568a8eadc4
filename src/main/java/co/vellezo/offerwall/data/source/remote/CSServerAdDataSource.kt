/*
 * Fetches the ad list through LogicListApi and hands it to the callback.
 */
package co.vellezo.offerwall.data.source.remote

import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.source.AdDataSource
import retrofit2.HttpException

/** Loads the ad list from the list server and records the gap between the server's clock and ours. */
class CSServerAdDataSource : AdDataSource {
    override fun getAdList(from: String, callback: AdDataSource.LoadCallback) {
        LogicListApi.getAdList(from).subscribe({ response ->
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // A missing server_time stays 0 and leaves the stored gap untouched; e.g. server
                // 10,000 ms and local 9,400 ms store a gap of 600.
                if (body.serverTime > 0) {
                    PreferenceManager.setLong(PreferenceManager.Companion.Field.SERVER_TIME_GAP, body.serverTime - System.currentTimeMillis())
                }
                callback.onLoaded(body)
            } else {
                // A non-2xx status or an empty body is reported as an HttpException built from the
                // response.
                callback.onDataNotAvailable(HttpException(response))
            }
        }, { throwable -> callback.onDataNotAvailable(throwable) })
    }
}
