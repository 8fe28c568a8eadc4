package offerwall.internal.core.network

import android.app.Activity
import kr.alreto.offerwall.NewspicOfferwall
import offerwall.sdk.internal.network.sendRequest

/**
 * Asks the offerwall service for its settings for this app (company and service name, test mode,
 * rewards on or off, the article screen's bottom margin), sending the parameters as headers. The
 * answer or the error goes to the callback on the activity's main thread.
 */
class MetaRequestRunnable(
    private val headerMap: Map<String, String>,
    private val activity: Activity,
    private val callback: (String?, Throwable?) -> Unit
) : Runnable {

    override fun run() {
        val result = runCatching { sendRequest(NewspicOfferwall.serverUrl + "/offerwall/meta", headerMap, null) }
        activity.runOnUiThread { callback(result.getOrNull(), result.exceptionOrNull()) }
    }
}
