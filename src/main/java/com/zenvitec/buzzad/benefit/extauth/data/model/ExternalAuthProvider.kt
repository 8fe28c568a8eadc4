package com.zenvitec.buzzad.benefit.extauth.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The external auth provider the app's users link (id as BuzzAdBenefitExternalAuthProvider names
 * it) and the name of its points.
 */
@Keep
data class ExternalAuthProvider(
    @SerializedName("id") val id: String,
    @SerializedName("point_name") val pointName: String,
)
