package com.zenvitec.bi.data.repository.event.remote

import android.os.Build

/**
 * The device parameters sent with each BI upload.
 */
internal class ParamsBuilder(val version: String, private val packageName: String) {
    fun build(): Map<String, Any> = mapOf(
        "package_name" to packageName,
        "os_version" to Build.VERSION.SDK_INT,
        "device_name" to (Build.MODEL ?: ""),
    )
}
