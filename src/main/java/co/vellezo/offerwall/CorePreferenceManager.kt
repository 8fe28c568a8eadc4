/*
 * Keeps launch and install values in one private SharedPreferences file, reached through a shared
 * static reference that initialize sets. Every accessor except reset is synchronized on the
 * companion. Getters tolerate a missing initialize by returning null, the given default or an
 * empty map. Setters dereference the reference with !!, so initialize must already have run with a
 * non-null context. Maps are stored as a JSON object string under the field's key.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

internal class CorePreferenceManager {

    companion object {
        /**
         * Each constant's value is the SharedPreferences key it is stored under.
         */
        enum class Field(val value: String) {
            FIRST_LAUNCH_TIME("first_launch_time"),
            FIRST_INSTALL_TIME("first_install_time"),
            LAST_UPDATE_TIME("last_update_time")
        }

        @Volatile
        private var PREFERENCES: SharedPreferences? = null

        val PREFS_FILENAME = "co.vellezo.cores"

        @Synchronized fun setString(field: Field, value: String?) {
            val editor = PREFERENCES!!.edit()
            editor.putString(field.value, value)
            editor.apply()
        }

        @Synchronized fun getString(field: Field): String? {
            return if (PREFERENCES == null) {
                null
            } else PREFERENCES!!.getString(field.value, null)
        }

        /**
         * Reads the field as a JSON object string and copies its top-level entries; nested objects
         * stay as JSONObject or JSONArray. A missing key, malformed JSON or a non-string stored
         * value each yield an empty map.
         */
        @Synchronized fun getHashMap(field: Field): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            if (PREFERENCES != null) {
                try {
                    val jsonData = PREFERENCES!!.getString(field.value, null)
                    if (jsonData != null) {
                        try {
                            val jObject = JSONObject(jsonData)
                            for (jsonIterator in jObject.keys()) {
                                val key = jsonIterator
                                val value = jObject.get(key)
                                map[key] = value
                            }
                        } catch (exception: JSONException) {
                        }
                    }
                } catch (cce: ClassCastException) {
                }

            }

            return map
        }

        @Synchronized fun setInt(field: Field, value: Int) {
            val editor = PREFERENCES!!.edit()
            editor.putInt(field.value, value)
            editor.apply()
        }

        @Synchronized fun getInt(field: Field, default: Int): Int {
            return if (PREFERENCES == null) {
                default
            } else PREFERENCES!!.getInt(field.value, default)
        }

        @Synchronized fun setLong(field: Field, value: Long) {
            val editor = PREFERENCES!!.edit()
            editor.putLong(field.value, value)
            editor.apply()
        }

        @Synchronized fun getLong(field: Field, default: Long): Long {
            return if (PREFERENCES == null) {
                default
            } else PREFERENCES!!.getLong(field.value, default)
        }

        @Throws(JSONException::class)
        @Synchronized fun setHashMap(field: Field, hashMap: HashMap<String, Any>) {
            val editor = PREFERENCES!!.edit()
            val jsonParam = JSONObject()
            for (key in hashMap.keys) {
                jsonParam.put(key, hashMap[key])
            }
            // An empty map stores null, which removes the key, so getHashMap then returns an empty
            // map.
            if (hashMap.isNotEmpty()) {
                editor.putString(field.value, jsonParam.toString())
            } else {
                editor.putString(field.value, null)
            }
            editor.apply()
        }

        /**
         * A null context sets the reference back to null, returning getters to their defaults.
         */
        @JvmStatic
        @Synchronized fun initialize(context: Context?) {
            PREFERENCES = context?.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
        }

        /**
         * Clears every key in the file; does nothing before initialize.
         */
        fun reset() {
            PREFERENCES?.edit()?.clear()?.apply()
        }
    }

}
