package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's small SharedPreferences helpers: a named preferences file and a write.
 */
object PreferenceHelper {
    @JvmStatic
    fun getPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun setValue(prefs: SharedPreferences, key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
