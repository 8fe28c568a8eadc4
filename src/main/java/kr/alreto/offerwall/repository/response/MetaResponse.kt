/*
 * Holds service metadata read from a JSON string. parse fills only the keys that are present, and
 * the two flag checks turn the Y/N strings into booleans.
 */
package kr.alreto.offerwall.repository.response

import org.json.JSONObject

class MetaResponse() : NetworkResponse() {

    var companyName: String? = null
    var serviceName: String? = null

    var testYn: String? = null
    var rewardYn: String? = null
    var articleViewBottomMargin: Int = 0

    /**
     * Reward is on by default: null, empty or any value other than "N" (in any case) gives true,
     * so only "n" or "N" turns it off.
     */
    fun isRewardEnable(): Boolean {
        return rewardYn.isNullOrEmpty() || rewardYn?.uppercase() != "N"
    }

    fun isTestMode(): Boolean {
        return testYn?.uppercase() == "Y"
    }

    /**
     * Fields are set one at a time, so malformed JSON or a wrongly typed value stops parsing at
     * that point. The fields already set are kept, and this is still returned.
     */
    fun parse(jsonString: String?): MetaResponse {
        return runCatching {

            val jsonObject = JSONObject(jsonString)
            if (jsonObject.has("companyName")) {
                companyName = jsonObject.getString("companyName")
            }
            if (jsonObject.has("serviceName")) {
                serviceName = jsonObject.getString("serviceName")
            }
            if (jsonObject.has("testYn")) {
                testYn = jsonObject.getString("testYn")
            }
            if (jsonObject.has("rewardYn")) {
                rewardYn = jsonObject.getString("rewardYn")
            }
            if (jsonObject.has("articleViewBottomMargin")) {
                articleViewBottomMargin = jsonObject.getInt("articleViewBottomMargin")
            }

            this
        }.getOrDefault(this)
    }
}
