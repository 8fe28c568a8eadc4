/*
 * request() runs on a shared cached thread pool and its result is posted to the main looper. A
 * status from 200 to 299 builds a new responseType through its no-argument constructor and fills
 * it with mapper(body). Any other status first calls the verifier's action for 401, 403 or 503,
 * then returns Failure with the body's errorCode and message. Any exception is logged through
 * Settings.pixel and becomes Failure(-1, class name, message). baseUrl is shared by all instances
 * and read on each request.
 */
package com.zenrovel.cashblock.business.data.behavior.basement

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.zenrovel.cashblock.business.data.store.block.Settings
import com.zenrovel.cashblock.domain.model.basement.entity.BlockDataBehaviorVerifier
import com.zenrovel.cashblock.domain.model.basement.entity.BlockTokenType
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * One call to the cashblock server: "$baseUrl/v$version/$endpoint", signed per blockTokenType. GET
 * parameters go in the query, the others in a JSON body. The answer reaches responseCallback on
 * the main thread.
 */
internal class BehaviorExecutor<T : BehaviorFactory>(
    private val context: Context,
    private val appId: String,
    private val blockTokenType: BlockTokenType,
    private val behaviorVerifier: BlockDataBehaviorVerifier,
    private val endpoint: String,
    private val version: String,
    private val method: Method,
    private val parameter: Map<String, Any?>? = null,
    private val responseType: Class<T>,
    private val responseCallback: (BehaviorResult<T>) -> Unit,
) {
    /**
     * Its name is sent as the HTTP verb; GET alone puts the parameters in the query.
     */
    enum class Method { GET, POST, PUT, DELETE }

    companion object {
        private const val sourceName = "BehaviorExecutor"

        /** The cashblock server. */
        @Volatile
        var baseUrl: String = ""

        /**
         * Threads are created as needed and reused, so concurrent calls do not queue behind each
         * other.
         */
        private val worker = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    fun execute() {
        worker.execute {
            val result = request()
            // Success and failure both reach the callback on the main thread.
            mainHandler.post { responseCallback(result) }
        }
    }

    private fun request(): BehaviorResult<T> {
        return try {
            // A trailing slash on baseUrl is trimmed: with version "1.0.0" and endpoint "user",
            // the path becomes baseUrl + "/v1.0.0/user".
            val query = Uri.parse("${baseUrl.trimEnd('/')}/v$version/$endpoint").buildUpon()
            if (method == Method.GET) {
                // Null values are left out; the others go in as toString(), so 3 becomes "3".
                parameter?.forEach { (key, value) -> if (value != null) query.appendQueryParameter(key, value.toString()) }
            }
            val connection = URL(query.build().toString()).openConnection() as HttpURLConnection
            connection.requestMethod = method.name
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("App-Id", appId)
            connection.setRequestProperty("Authorization", authorization())
            // The header is sent only when the verifier has metadata.
            if (behaviorVerifier.metaData.isNotEmpty()) {
                connection.setRequestProperty("Meta-Data", behaviorVerifier.metaData)
            }
            // Other methods always send a JSON body; a null parameter map sends "{}".
            if (method != Method.GET) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                val body = JSONObject()
                parameter?.forEach { (key, value) -> body.put(key, toJson(value)) }
                // Kotlin's toByteArray() encodes UTF-8, matching the Content-Type header.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = connection.responseCode
            // errorStream can be null, and the ?. chain then leaves the text empty.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            connection.disconnect()
            if (status in 200..299) {
                // responseType needs a no-argument constructor; without one the exception is
                // caught below and turned into Failure(-1, ...).
                val response = responseType.getDeclaredConstructor().newInstance()
                response.mapper(text)
                BehaviorResult.Success(response)
            } else {
                failure(status, text)
            }
        } catch (e: Exception) {
            // Logged with the method and endpoint, then reported in the same shape that
            // BehaviorCall uses for mapping errors.
            Settings.pixel.error(e, sourceName) { "$method $endpoint" }
            BehaviorResult.Failure(-1, e.javaClass.simpleName, e.message ?: "")
        }
    }

    private fun authorization(): String = when (blockTokenType) {
        // NO_WRAP keeps the Base64 of "appId:appSecret" on one line, as a header value needs.
        BlockTokenType.BASIC -> "Basic " + Base64.encodeToString(
            "${behaviorVerifier.appId}:${behaviorVerifier.appSecret}".toByteArray(), Base64.NO_WRAP
        )
        BlockTokenType.BEARER -> "Bearer ${behaviorVerifier.token}"
    }

    private fun failure(status: Int, text: String): BehaviorResult<T> {
        when (status) {
            // These statuses call the verifier's action before the failure is returned; other
            // statuses only return it.
            401 -> behaviorVerifier.actionUnauthorized()
            403 -> behaviorVerifier.actionForbidden()
            503 -> behaviorVerifier.actionInspection()
        }
        // A body that is not JSON leaves error null, and both codes become empty; optString also
        // gives "" for a missing key.
        val error = runCatching { JSONObject(text) }.getOrNull()
        return BehaviorResult.Failure(
            statusCode = status,
            errorCode = error?.optString("errorCode").orEmpty(),
            message = error?.optString("message").orEmpty(),
        )
    }

    /**
     * Converts recursively: mapOf("ids" to listOf(1, null)) becomes {"ids":[1,null]}. Map keys go
     * through toString(), and null becomes JSONObject.NULL, so the key stays in the body.
     */
    private fun toJson(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), toJson(v)) } }
        is Collection<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
        else -> value
    }
}
