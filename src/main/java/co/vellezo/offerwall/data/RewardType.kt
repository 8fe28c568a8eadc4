/*
 * Reward currency as sent by the server; as a data class, instances with equal fields are equal
 * map keys.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

data class RewardType(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("unit") val unit: String = "",
    @SerializedName("priority") val priority: Int = 0
)
