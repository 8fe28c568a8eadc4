package offerwall.sdk.internal.network

import android.app.Activity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kr.alreto.offerwall.NewspicOfferwall
import org.json.JSONObject

/**
 * Sends a request to the offerwall service and returns the answer's body. With a body it is a
 * JSON POST, else a GET.
 */
fun sendRequest(url: String, headers: Map<String, String>, body: String?): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        }
        if (connection.responseCode !in 200..299) {
            throw IOException("HTTP " + connection.responseCode + " from " + url)
        }
        return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    } finally {
        connection.disconnect()
    }
}

/**
 * Posts the body to a path of the offerwall service (NewspicOfferwall.serverUrl) off the main
 * thread; the answer or the error goes to the callback on the activity's main thread.
 */
open class OfferwallRequest(
    private val path: String,
    private val body: JSONObject,
    private val activity: Activity,
    private val callback: (String?, Throwable?) -> Unit
) : Runnable {

    override fun run() {
        val result = runCatching { sendRequest(NewspicOfferwall.serverUrl + path, emptyMap(), body.toString()) }
        activity.runOnUiThread { callback(result.getOrNull(), result.exceptionOrNull()) }
    }
}

/** Opens a reading session for an article. */
class OfferwallInRequest(body: JSONObject, activity: Activity, callback: (String?, Throwable?) -> Unit) :
    OfferwallRequest("/offerwall/in", body, activity, callback)

/** Closes the session with the time read (article.viewTime), which earns the reward. */
class OfferwallOutRequest(body: JSONObject, activity: Activity, callback: (String?, Throwable?) -> Unit) :
    OfferwallRequest("/offerwall/out", body, activity, callback)
