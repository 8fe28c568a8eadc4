/*
 * Gson-mapped ads page; JSON "cursor" fills pagingKey, and both fields are nullable.
 */
package com.zenvitec.lib.apiclient.feature.ad

import com.google.gson.annotations.SerializedName

data class AdsResponse (
        @SerializedName("ads") var ads: Collection<AdEntity>?,
        @SerializedName("cursor") var pagingKey: String?)
