package com.zenrovel.cashblock.business.data.behavior.basement

import com.zenrovel.cashblock.domain.support.extension.until
import org.json.JSONArray
import org.json.JSONObject

/**
 * A response type: BehaviorExecutor makes one per answer and hands it the body to map.
 */
abstract class BehaviorFactory {
    abstract fun mapper(responseValue: String)

    /** For calls whose answer carries nothing. */
    class None : BehaviorFactory() {
        override fun mapper(responseValue: String) = Unit
    }

    /** An answer that is one JSON object. */
    class Object : BehaviorFactory() {
        var result: JSONObject = JSONObject()
            private set

        override fun mapper(responseValue: String) {
            result = JSONObject(responseValue)
        }
    }

    /** An answer that is a JSON array of objects. */
    class Array : BehaviorFactory() {
        val result: MutableList<JSONObject> = mutableListOf()

        override fun mapper(responseValue: String) {
            JSONArray(responseValue).until { result.add(it) }
        }
    }
}
