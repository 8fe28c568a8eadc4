/*
 * Persists SDK settings in one private SharedPreferences file, keyed by the Field enum's string
 * values, behind synchronized static accessors. initialize must run before any setter, because
 * setters dereference the preferences with !! while getters fall back to null or the caller's
 * default. Maps are flattened to a JSON string on write and parsed back on read, and reset clears
 * every stored key.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

internal class PreferenceManager {
    companion object {
        val PREFS_FILENAME = "co.vellezo.prefs"

        /**
         * Each value is the literal preference key, so renaming one leaves data already stored
         * under the old key unreachable.
         */
        enum class Field(val value: String) {
            SERVER_TIME_GAP("server_time_gap"),
            AD_LIST_EXPIRED_AT("ad_list_expired_at"),
            TOOL_TIP_EXPIRED_AT("tool_tip_expired_at"),
            USER_ID("user_id"),
            GENDER("gender"),
            BIRTH_YEAR("birth_year"),
            TOTAL_VALID_REWARDS("total_valid_rewards")
        }

        /**
         * Null until initialize gets a non-null Context; volatile so reset, which is not
         * synchronized, reads the latest assignment.
         */
        @Volatile private var preferences: SharedPreferences? = null

        @Synchronized
        fun setString(field: Field, value: String?) {
            val editor = preferences!!.edit()
            editor.putString(field.value, value);
            editor.apply();
        }

        @Synchronized
        fun getHashMap(field: Field): HashMap<String, Any?> {
            val hash = HashMap<String, Any?>()
            try {
                preferences?.let {
                    // A value stored under this key as an int or long makes getString throw
                    // ClassCastException, which is caught below so the caller gets an empty map.
                    it.getString(field.value, null)?.let {
                        // Text that is not valid JSON also yields an empty map rather than an
                        // error.
                        val json = try {
                            JSONObject(it)
                        } catch (e: JSONException) {
                            null
                        }
                        json?.let {
                            json.keys().forEach {
                                // For example, the stored text {"a":1,"b":"x"} becomes a map
                                // holding a→1 and b→"x".
                                hash.put(it, json.get(it))
                            }
                        }
                    }
                }
            } catch (e: ClassCastException) {
            }
            return hash
        }

        @Synchronized
        fun getString(field: Field): String? {
            preferences?.let {
                return it.getString(field.value, null)
            }
            return null
        }

        @Synchronized
        fun setInt(field: Field, value: Int) {
            val editor = preferences!!.edit()
            editor.putInt(field.value, value);
            editor.apply();
        }

        @Synchronized
        fun getInt(field: Field, default: Int): Int {
            preferences?.let {
                return it.getInt(field.value, default)
            }
            return default
        }

        @Synchronized
        fun setLong(field: Field, value: Long) {
            val editor = preferences!!.edit()
            editor.putLong(field.value, value);
            editor.apply();
        }

        @Synchronized
        fun getLong(field: Field, default: Long): Long {
            preferences?.let {
                return it.getLong(field.value, default)
            }
            return default
        }

        @Synchronized
        fun setHashMap(field: Field, hashMap: HashMap<String, Any?>) {
            val editor = preferences!!.edit()
            val json = JSONObject()
            hashMap.keys.forEach {
                json.put(it, hashMap.get(it))
            }
            // An empty map stores null instead of "{}", so a later getHashMap finds no string and
            // returns an empty map.
            if (!hashMap.isEmpty())
                editor.putString(field.value, json.toString())
            else
                editor.putString(field.value, null)
            editor.apply()
        }

        @JvmStatic
        @Synchronized
        fun initialize(context: Context?) {
            preferences?.let {}
            // A null context sets preferences back to null, after which setters throw and getters
            // return their defaults.
            preferences = context?.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
        }

        fun reset() {
            preferences?.let {
                it.edit()?.clear()?.apply()
            }
        }
    }
}
