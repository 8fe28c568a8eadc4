/*
 * Domain profile with the same fields and JSON keys as the data model, so either one can be parsed
 * from the same payload.
 */
package com.zenvitec.buzzad.benefit.externalprofile.domain.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class ExternalProfile(
        @SerializedName("external_id") val externalId: String,
        @SerializedName("app_key") val appKey: String,
        @SerializedName("extra") val extra: JsonElement
)
