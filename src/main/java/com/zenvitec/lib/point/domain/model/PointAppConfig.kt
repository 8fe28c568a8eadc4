/*
 * Point settings returned by the app-config request.
 */
package com.zenvitec.lib.point.domain.model

data class PointAppConfig (
        val minRedeemAmount: Int,
        val autoRedeem: Boolean,
        val pointRate: Int
)
