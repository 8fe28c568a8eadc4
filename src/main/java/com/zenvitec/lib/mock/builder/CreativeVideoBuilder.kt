package com.zenvitec.lib.mock.builder

/** A video creative as the ad service's JSON ("type" VIDEO); unset values are left out. */
class CreativeVideoBuilder {
    var callToAction: String? = null

    fun build(): Map<String, Any> = buildMap {
        put("type", "VIDEO")
        callToAction?.let { put("call_to_action", it) }
    }
}
