package com.zenrovel.cashblock.domain.support.extension

import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toStringValue(key: String, default: String = ""): String =
    if (has(key) && !isNull(key)) optString(key, default) else default

fun JSONObject.toIntValue(key: String, default: Int = 0): Int = optInt(key, default)

fun JSONObject.toBooleanValue(key: String, default: Boolean = false): Boolean = optBoolean(key, default)

fun JSONObject.toJSONArrayValue(key: String): JSONArray? = optJSONArray(key)

/**
 * An ISO-8601 date-time, or null when the key is absent or the text does not parse.
 */
fun JSONObject.toDateTimeValue(key: String): DateTime? =
    toStringValue(key).takeIf { it.isNotEmpty() }?.let { runCatching { DateTime.parse(it) }.getOrNull() }

/**
 * Runs block for each object of the array, in order; entries that are not objects are skipped.
 */
fun JSONArray.until(block: (JSONObject) -> Unit) {
    for (index in 0 until length()) {
        optJSONObject(index)?.let(block)
    }
}
