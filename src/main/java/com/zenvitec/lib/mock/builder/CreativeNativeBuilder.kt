package com.zenvitec.lib.mock.builder

/** A native creative as the ad service's JSON ("type" NATIVE); unset values are left out. */
class CreativeNativeBuilder {
    var title: String? = null
    var description: String? = null
    var videoId: String? = null

    fun build(): Map<String, Any> = buildMap {
        put("type", "NATIVE")
        title?.let { put("title", it) }
        description?.let { put("description", it) }
        videoId?.let { put("video_id", it) }
    }
}
