/*
 * Holds the Gson-mapped video_ad_key, pcode and category fields as a CreativeVideo subtype; only
 * videoAdKey may be absent.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class CreativeVideoSdkCovi(
    @SerializedName("video_ad_key")
    var videoAdKey: String? = null,

    @SerializedName("pcode")
    var pcode: String,

    @SerializedName("category")
    var category: String
) : CreativeVideo()
