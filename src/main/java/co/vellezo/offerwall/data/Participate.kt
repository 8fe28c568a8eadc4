/*
 * Gson model of a participation response: the landing URL to open, plus the click key and package
 * name stored for install offers.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

class Participate {
    @SerializedName("landing_url") var landingUrl: String = ""
    @SerializedName("click_key") var clickKey: String? = null
    @SerializedName("package_name") var packageName: String? = null
    /** Seconds */
    @SerializedName("complete_delay_time") var completeDelayTime: Long? = null
}
