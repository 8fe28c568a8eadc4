package com.zenvitec.buzzad.benefit.core.ad

import android.net.Uri

/**
 * A campaign's click URL with what the ad service needs to credit the click: the campaign's
 * extra and payload, the app's package, the user (unit device token) and the device id. Values
 * left null are not added.
 */
class ClickUrlBuilder(private val rawClickUrl: String) {
    private val params = LinkedHashMap<String, String?>()

    fun campaignExtra(extra: String?) = apply { params["campaign_extra"] = extra }

    fun campaignPayload(payload: String?) = apply { params["campaign_payload"] = payload }

    fun packageName(packageName: String?) = apply { params["package_name"] = packageName }

    fun unitDeviceToken(unitDeviceToken: String?) = apply { params["unit_device_token"] = unitDeviceToken }

    fun deviceId(deviceId: Long) = apply { params["device_id"] = deviceId.toString() }

    fun build(): String {
        val builder = Uri.parse(rawClickUrl).buildUpon()
        params.forEach { (key, value) -> if (value != null) builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
