/*
 * Gson model for app config JSON, reading the snake_case keys into Kotlin properties.
 */
package com.zenvitec.lib.point.data.model

import com.google.gson.annotations.SerializedName

data class AppConfigEntity(
    @SerializedName("min_redeem_amount")
    val minRedeemAmount: Int,

    @SerializedName("auto_redeem")
    val autoRedeem: Boolean
)
