/*
 * Holds timing values and a reward-limit flag read from a JSON response. It also fills the
 * inherited result flag and message, which decide isSuccessful.
 */
package kr.alreto.offerwall.repository.response

import org.json.JSONObject

class OfferwallInResponse : NetworkResponse() {

    var accumulateTime: Long = 0
    var articleTime: Long = 0
    var idleTime: Long = 0
    var userTime: Long = 0
    var rewardCountLimitYn: String? = null

    /**
     * True only when rewardCountLimitYn is "Y" in any case; null or any other value gives false.
     */
    val rewardNoMore
        get() = rewardCountLimitYn?.uppercase() == "Y"

    /**
     * Only keys that are present overwrite fields, so missing ones keep their earlier values (0
     * for the times). A parse error or a non-numeric time stops the filling there, and this is
     * returned with whatever was read so far.
     */
    fun parse(jsonString: String?): OfferwallInResponse {
        return runCatching {

            val jsonObject = JSONObject(jsonString)
            if (jsonObject.has("resultYn")) {
                resultYn = jsonObject.getString("resultYn")
            }
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message")
            }
            if (jsonObject.has("articleTime")) {
                articleTime = jsonObject.getLong("articleTime")
            }
            if (jsonObject.has("idleTime")) {
                idleTime = jsonObject.getLong("idleTime")
            }
            if (jsonObject.has("accumulateTime")) {
                accumulateTime = jsonObject.getLong("accumulateTime")
            }
            if (jsonObject.has("userTime")) {
                userTime = jsonObject.getLong("userTime")
            }
            if (jsonObject.has("rewardCountLimitYn")) {
                rewardCountLimitYn = jsonObject.getString("rewardCountLimitYn")
            }

            this
        }.getOrDefault(this)
    }
}
