/*
 * Wraps one private SharedPreferences file for the offerwall. It offers typed reads, and a put
 * that picks the editor method by the value's runtime type. A lazily created shared instance is
 * built on the application context. A nested store keeps the app's parameter map as one JSON
 * string, and companion helpers read the reward switch and the test mode flag through that shared
 * instance.
 */
package offerwall.sdk.core.util

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * The offerwall's settings, kept in shared preferences.
 */
class OfferwallPreferences(context: Context) {

    val sharedPreferences: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = sharedPreferences.getBoolean(key, false)

    /**
     * Writes are asynchronous through apply(). A value that is not a Boolean, Int, Long or Float,
     * such as a Double, is stored as its toString() text.
     */
    fun put(key: String, value: Any) {
        val editor = sharedPreferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The parameters the app set with NewspicOfferwall.setParameters. */
    class ParameterStore {
        fun save(context: Context, parameters: Map<String, String>?) {
            of(context).put(KEY_PARAMETERS, JSONObject(parameters ?: emptyMap<String, String>()).toString())
        }

        fun load(context: Context): Map<String, String> {
            // With nothing saved, the parser gets "{}", so load returns an empty map. Every value
            // comes back as a string through optString.
            val json = JSONObject(of(context).sharedPreferences.getString(KEY_PARAMETERS, null) ?: "{}")
            return json.keys().asSequence().associateWith { json.optString(it) }
        }
    }

    companion object {
        private const val NAME = "newspic_offerwall"
        private const val KEY_PARAMETERS = "parameters"

        var instance: OfferwallPreferences? = null

        val parameterStore = ParameterStore()

        private fun of(context: Context): OfferwallPreferences {
            if (instance == null) {
                instance = OfferwallPreferences(context.applicationContext)
            }
            return instance!!
        }

        /** Rewards are on unless the service's meta answer turned them off. */
        fun isEnabled(context: Context): Boolean = of(context).sharedPreferences.getBoolean("rewardEnable", true)

        fun isTestDevice(context: Context): Boolean = of(context).getBoolean("testMode")
    }
}
