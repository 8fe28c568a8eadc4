/*
 * Stores values as JSON strings in private shared preferences through Gson. Writes use apply, so
 * they reach disk asynchronously.
 */
package com.zenvitec.buzzad.benefit.core.io

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * A DataStore in the shared preferences file `name`; values are kept as JSON.
 */
class PreferenceStore(context: Context, name: String) : DataStore {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val gson = Gson()

    override fun <T> get(key: String, type: Class<T>): T? {
        // A missing key and unparsable JSON both read as null, so callers can't tell them apart.
        val json = preferences.getString(key, null) ?: return null
        return try {
            gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    override fun set(key: String, value: Any) {
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }

    override fun delete(key: String) {
        preferences.edit().remove(key).apply()
    }
}
