/*
 * Top-level Gson response of the ad list: ads, tabs, tags, reward types and the server's clock,
 * each defaulting to empty or zero.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

class AdList {
    @SerializedName("ads") var ads: List<Ad> = emptyList()
    @SerializedName("tabs") var tabs: MutableList<Tab> = mutableListOf()
    @SerializedName("tags") var tags: List<Tag> = emptyList()
    @SerializedName("reward_types") var rewardTypes: List<RewardType> = emptyList()
    /** The server's clock in ms */
    @SerializedName("server_time") var serverTime: Long = 0
}
