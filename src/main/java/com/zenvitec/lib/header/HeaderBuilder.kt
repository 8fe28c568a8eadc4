/*
 * Builds request headers from the app id, SDK name and versions given at construction, plus the
 * package name and OS API level read at call time.
 */
package com.zenvitec.lib.header

import android.content.Context
import android.os.Build

/**
 * Builds the headers every SDK request carries: the app, the SDK and the device.
 */
class HeaderBuilder(
    private val appId: String,
    private val sdkName: String,
    private val sdkVersion: String,
    private val sdkVersionCode: Int,
) {
    fun buildDefaultHeaders(context: Context): Map<String, String> = mapOf(
        "Buzz-App-ID" to appId,
        "Buzz-Sdk-Name" to sdkName,
        "Buzz-Sdk-Version" to sdkVersion,
        "Buzz-Sdk-Version-Code" to sdkVersionCode.toString(),
        "Buzz-Package-Name" to context.packageName,
        "Buzz-Os-Version" to Build.VERSION.SDK_INT.toString(),
    )

    /**
     * The + on a map gives a new map: the defaults plus the auth token.
     */
    fun buildHeadersWithAuthToken(context: Context, authToken: String): Map<String, String> =
        buildDefaultHeaders(context) + ("Buzz-Auth-Token" to authToken)
}
