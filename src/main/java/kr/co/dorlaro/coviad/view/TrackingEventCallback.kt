/*
 * Handles the HTTP result of one tracking request for a player event, clearing that event's entry
 * in the view's message map whether the request fails or succeeds.
 */
package kr.co.dorlaro.coviad.view

import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class TrackingEventCallback internal constructor(
    private val view: CoviAdPlayerView,
    private val event: String,
    private val positionMs: Ref.LongRef
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        view.exoPlayerMessageMap[event] = null
    }


    override fun onResponse(call: Call, response: Response) {
        // The body is never read, so closing it here releases the connection.
        response.close()
        view.exoPlayerMessageMap[event] = null
        if (view.showNetworkLog) {
            val str = ">>> 로그 전송 event = $event, positionMS = ${positionMs.element}"
        }

    }
}
